package com.cydelor.advanceditor.editbase;

/**
 * Layout resource ids for dialogs and editor views; inflating with a stale value picks up the
 * wrong layout.
 */
public final class R$layout {
    public static final int adedit_camera_panel_progress = 2131427384;
    public static final int adedit_dialog_alter_base_new = 2131427385;
    public static final int adedit_editor_view_base = 2131427406;
    public static final int adedit_photo_edit_view_base = 2131427417;

    private R$layout() {
    }
}
