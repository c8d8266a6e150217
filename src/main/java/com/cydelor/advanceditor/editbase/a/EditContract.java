package com.cydelor.advanceditor.editbase.a;

/**
 * Empty marker interface; it declares no members for implementers to provide.
 */
public interface EditContract {
}
