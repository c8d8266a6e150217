package com.cydelor.advanceditor.editbase;

/**
 * Color resource ids; each value has to line up with the compiled resources, or lookups resolve to
 * the wrong entry.
 */
public final class R$color {
    public static final int adedit_bg_dialog_window = 2131034138;
    public static final int adedit_collage_textcolor_selector = 2131034139;
    public static final int adedit_color_text_dialog_button_disable = 2131034140;
    public static final int adedit_color_text_dialog_button_normal = 2131034141;
    public static final int adedit_color_text_dialog_button_pressed = 2131034142;
    public static final int adedit_color_text_white_background_disable = 2131034143;
    public static final int adedit_color_text_white_background_normal = 2131034144;
    public static final int adedit_color_text_white_background_pressed = 2131034145;
    public static final int adedit_dialog_buttom_text = 2131034148;
    public static final int adedit_dialog_txt_selector = 2131034149;
    public static final int black = 2131034156;
    public static final int white = 2131034340;

    private R$color() {
    }
}
