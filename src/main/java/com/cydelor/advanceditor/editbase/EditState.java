package com.cydelor.advanceditor.editbase;

/**
 * Empty state type returned by EditPage.getState.
 */
public class EditState {
}
