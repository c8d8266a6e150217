package com.cydelor.advanceditor.editbase.base;

/**
 * Base type passed to ResourceManager.notifyError; it declares no members.
 */
public abstract class ResourceError {
}
