/*
 * Item-click handler for the enhance list. It stores the item's type as the panel's selected type
 * and refreshes the selected item. It then applies the enhance named by the item's English name.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.photoedit.enhance.EnhanceAdapter;
import com.cydelor.advanceditor.photoedit.enhance.EnhanceItem;

class EnhanceSelectListener implements EnhanceAdapter.OnEnhanceItemClickListener {

    final EditorViewEnhance enhanceView;

    EnhanceSelectListener(EditorViewEnhance enhanceView) {
        this.enhanceView = enhanceView;
    }

    @Override
    public void onItemClick(EnhanceItem item) {
        enhanceView.selectedType = item.getType();
        enhanceView.updateSelectedItem();
        EditorViewEnhance.applyEnhance(enhanceView, item.getEnglishName());
    }
}
