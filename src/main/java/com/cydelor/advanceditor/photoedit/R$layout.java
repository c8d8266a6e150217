package com.cydelor.advanceditor.photoedit;

/**
 * Holds the layout resource ids passed to inflation.
 */
public final class R$layout {
    /**
     * Ids follow the name order of the layout files, so adding a layout can shift later values
     * between builds; only the names are stable.
     */
    public static final int adedit_camera_panel_progress = 2131427384;
    public static final int adedit_dialog_alter_base_new = 2131427385;
    public static final int adedit_dialog_font_edit = 2131427386;
    public static final int adedit_dialog_stamp_eraser_course = 2131427387;
    public static final int adedit_edit_stamp_cate_item = 2131427388;
    public static final int adedit_editor_face_stamp_item = 2131427389;
    public static final int adedit_editor_graffiti_view = 2131427390;
    public static final int adedit_editor_panel_blur_bottom = 2131427391;
    public static final int adedit_editor_panel_crop_bottom = 2131427392;
    public static final int adedit_editor_panel_enhance_bottom = 2131427393;
    public static final int adedit_editor_panel_filter_bottom = 2131427394;
    public static final int adedit_editor_panel_font_bottom = 2131427395;
    public static final int adedit_editor_panel_frame_bottom = 2131427396;
    public static final int adedit_editor_panel_graffiti_bottom = 2131427397;
    public static final int adedit_editor_panel_particle_bottom = 2131427398;
    public static final int adedit_editor_panel_rotate_bottom = 2131427399;
    public static final int adedit_editor_panel_stamp_bottom = 2131427400;
    public static final int adedit_editor_panel_stamp_erase_bottom = 2131427401;
    public static final int adedit_editor_panel_stamp_list = 2131427402;
    public static final int adedit_editor_particle_view = 2131427403;
    public static final int adedit_editor_recyclerview_frame_item = 2131427404;
    public static final int adedit_editor_recyclerview_item = 2131427405;
    public static final int adedit_editor_view_base = 2131427406;
    public static final int adedit_editor_view_base_font = 2131427407;
    public static final int adedit_editor_view_base_frame = 2131427408;
    public static final int adedit_editor_view_base_stamp = 2131427409;
    public static final int adedit_enhance_edit_item = 2131427410;
    public static final int adedit_filter_edit_item = 2131427411;
    public static final int adedit_filter_edit_list = 2131427412;
    public static final int adedit_frame_edit_list = 2131427413;
    public static final int adedit_item_filter_edit_list = 2131427414;
    public static final int adedit_layout_filter_hintview = 2131427415;
    public static final int adedit_layout_rotateimagetext = 2131427416;
    public static final int adedit_photo_edit_view_base = 2131427417;
    public static final int adedit_text_recyclerview_item = 2131427418;
    public static final int adedit_touch_view = 2131427419;

    private R$layout() {
    }
}
