/*
 * Receives the result of the unlock dialog raised while saving graffiti and saves the drawing only
 * when that result is true, so a false result saves nothing.
 */
package com.cydelor.advanceditor.photoedit.view;

import com.cydelor.advanceditor.editbase.base.ResourceListener;

class GraffitiSaveCallback implements ResourceListener {

    final boolean hasSingle;
    final String singleName;
    final GraffitiSaveClickListener owner;

    GraffitiSaveCallback(GraffitiSaveClickListener owner, boolean vip, String name){
        this.owner = owner;
        this.hasSingle = vip;
        this.singleName  = name;
    }

    /** Saves once the used templates are unlocked. */
    @Override
    public void onResult(boolean success) {
        if (success) {
            owner.graffiti.doSave();
        }
    }
}
