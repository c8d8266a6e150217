package com.cydelor.advanceditor.photoedit;

/**
 * Holds the color resource ids. Some names point to selectors rather than single colors, so
 * callers should read them as color state lists where the name says so.
 */
public final class R$color {
    /**
     * Both adedit-prefixed and unprefixed dialog colors are listed; they are separate ids and are
     * not interchangeable.
     */
    public static final int adedit_bg_dialog_window = 2131034138;
    public static final int adedit_collage_textcolor_selector = 2131034139;
    public static final int adedit_color_text_dialog_button_disable = 2131034140;
    public static final int adedit_color_text_dialog_button_normal = 2131034141;
    public static final int adedit_color_text_dialog_button_pressed = 2131034142;
    public static final int adedit_color_text_white_background_disable = 2131034143;
    public static final int adedit_color_text_white_background_normal = 2131034144;
    public static final int adedit_color_text_white_background_pressed = 2131034145;
    public static final int adedit_color_textview = 2131034146;
    public static final int adedit_color_textview_stamp_rease = 2131034147;
    public static final int adedit_dialog_buttom_text = 2131034148;
    public static final int adedit_dialog_txt_selector = 2131034149;
    public static final int bg_dialog_window = 2131034154;
    public static final int black = 2131034156;
    public static final int color_text_dialog_button_disable = 2131034190;
    public static final int color_text_dialog_button_normal = 2131034191;
    public static final int color_text_dialog_button_pressed = 2131034192;
    public static final int none_color = 2131034286;
    public static final int selfie_main_bg = 2131034308;
    public static final int sns_common_text = 2131034310;
    public static final int white = 2131034340;

    private R$color() {
    }
}
