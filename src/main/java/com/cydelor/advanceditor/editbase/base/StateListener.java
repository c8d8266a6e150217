/*
 * Callback pair reporting a changed category index and a selected item's page.
 */
package com.cydelor.advanceditor.editbase.base;

public interface StateListener {

    void onIndexChanged(int nCategoryIndex);
    void onItemSelected(int showPage);
}
