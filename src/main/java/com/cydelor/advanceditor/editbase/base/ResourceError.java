package com.cydelor.advanceditor.editbase.base;

/**
 * Listener for one resource request that also hears about its failure; passed to
 * ResourceManager.download and notifyError.
 */
public abstract class ResourceError implements ResourceListener {
}
