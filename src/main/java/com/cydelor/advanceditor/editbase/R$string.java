package com.cydelor.advanceditor.editbase;

/**
 * String resource ids for editor labels, dialogs and messages. Values are fixed by the resource
 * build and must match the packaged string table; a mismatched id returns another string or throws
 * when the entry is missing.
 */
public final class R$string {
    public static final int adedit_Edit_Blur = 2131558428;
    public static final int adedit_Edit_Blur_Linear = 2131558429;
    public static final int adedit_Edit_Blur_Radial = 2131558430;
    public static final int adedit_Edit_Blur_off = 2131558431;
    public static final int adedit_Edit_Fade = 2131558432;
    public static final int adedit_Edit_Saturation = 2131558433;
    public static final int adedit_Edit_Sharpen = 2131558434;
    public static final int adedit_Edit_Temperature = 2131558435;
    public static final int adedit_Edit_brightness = 2131558436;
    public static final int adedit_Edit_contrast = 2131558437;
    public static final int adedit_Edit_enhance = 2131558438;
    public static final int adedit_Edit_vignette = 2131558439;
    public static final int adedit_adv_editor_crop_rect_0 = 2131558440;
    public static final int adedit_adv_editor_text_add = 2131558441;
    public static final int adedit_adv_editor_view_free = 2131558442;
    public static final int adedit_common_network_error = 2131558445;
    public static final int adedit_deblemish_info1 = 2131558446;
    public static final int adedit_deblemish_info2 = 2131558447;
    public static final int adedit_deep_colour = 2131558449;
    public static final int adedit_dialog_cancel = 2131558450;
    public static final int adedit_dialog_confirm = 2131558451;
    public static final int adedit_editbeauty_auto = 2131558453;
    public static final int adedit_editbeauty_manual = 2131558454;
    public static final int adedit_editbeauty_manual2auto_lint = 2131558455;
    public static final int adedit_editbeauty_manualcourse = 2131558456;
    public static final int adedit_editbeauty_manualeraser = 2131558457;
    public static final int adedit_editbeauty_manualmove = 2131558458;
    public static final int adedit_editbeauty_manualsmooth = 2131558459;
    public static final int adedit_editbeauty_manualsmoother = 2131558460;
    public static final int adedit_editbeauty_manualwhiteteeth = 2131558461;
    public static final int adedit_edt_dlg_wait = 2131558462;
    public static final int adedit_edt_lbl_color = 2131558466;
    public static final int adedit_edt_lbl_crop = 2131558467;
    public static final int adedit_edt_lbl_deblemish = 2131558468;
    public static final int adedit_edt_lbl_enlargeeyes = 2131558469;
    public static final int adedit_edt_lbl_facetrim = 2131558470;
    public static final int adedit_edt_lbl_filter = 2131558471;
    public static final int adedit_edt_lbl_fleckerremove = 2131558472;
    public static final int adedit_edt_lbl_graffiti = 2131558473;
    public static final int adedit_edt_lbl_noface = 2131558474;
    public static final int adedit_edt_lbl_particle = 2131558475;
    public static final int adedit_edt_lbl_reshape = 2131558476;
    public static final int adedit_edt_lbl_reshape_refine = 2131558477;
    public static final int adedit_edt_lbl_reshape_reshape = 2131558478;
    public static final int adedit_edt_lbl_rotate = 2131558479;
    public static final int adedit_edt_lbl_soften = 2131558480;
    public static final int adedit_edt_lbl_stamp = 2131558481;
    public static final int adedit_edt_lbl_text = 2131558482;
    public static final int adedit_edt_lbl_thinofwing = 2131558483;
    public static final int adedit_edt_lbl_white = 2131558484;
    public static final int adedit_edt_lnl_quitmsg = 2131558485;
    public static final int adedit_edt_tst_stamp_exceed_limit = 2131558486;
    public static final int adedit_eye_bag1 = 2131558487;
    public static final int adedit_eye_bright = 2131558488;
    public static final int adedit_file_save_failed = 2131558489;
    public static final int adedit_filter_shop_more = 2131558490;
    public static final int adedit_ligth_colour = 2131558491;
    public static final int adedit_qudou_txt = 2131558494;
    public static final int adedit_request_permission_show_title = 2131558495;
    public static final int adedit_sns_msg_network_unavailable = 2131558499;
    public static final int adedit_subscribe_guide = 2131558501;
    public static final int adedit_teeth_white = 2131558502;

    private R$string() {
    }
}
