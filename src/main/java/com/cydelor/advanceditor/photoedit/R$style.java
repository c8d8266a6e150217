package com.cydelor.advanceditor.photoedit;

/**
 * Holds the style and theme ids used for dialogs and the seek bar.
 */
public final class R$style {
    /**
     * Underscores in a style name stand for the dots of the XML style name, so Theme_dialog is the
     * style Theme.dialog.
     */
    public static final int AlterDialog = 2131623938;
    public static final int BalloonSeekbar = 2131623944;
    public static final int Theme_dialog = 2131624242;
    public static final int dialog_anim = 2131624330;

    private R$style() {
    }
}
