package com.cydelor.advanceditor.editbase;

/**
 * Style resource ids for dialog and seekbar themes; keep them matched with the compiled resources.
 */
public final class R$style {
    public static final int AlterDialog = 2131623938;
    public static final int BalloonSeekbar = 2131623944;
    public static final int Theme_dialog = 2131624242;

    private R$style() {
    }
}
