package com.cydelor.advanceditor.editbase;

/**
 * Resource ids of this package; each value is pinned in res/values/public.xml so that every
 * generated R agrees with it.
 */
public final class R {
    private R() {
    }

    /**
     * Resource ids for animations in this module; the values must match the packaged resource table,
     * so edit them only together with the resources.
     */
    public static final class anim {
        public static final int adedit_push_in = 2130771983;
        public static final int adedit_push_out = 2130771984;

        /**
         * The private constructor stops instantiation; only the constants are meant to be used.
         */
        private anim() {
        }
    }

    /**
     * Holds the array resource id for this module; the value is fixed by the resource build.
     */
    public static final class array {
        public static final int adedit_makeup_order = 2130837504;

        private array() {
        }
    }

    /**
     * Color resource ids; each value has to line up with the compiled resources, or lookups resolve to
     * the wrong entry.
     */
    public static final class color {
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

        private color() {
        }
    }

    /**
     * Holds the dimension resource id used by this module; change it only together with the resources.
     */
    public static final class dimen {
        public static final int edit_compare_text_size = 2131100145;

        private dimen() {
        }
    }

    /**
     * Drawable resource ids used by the editor screens. The numbers are assigned by the resource build
     * and must stay in step with the packaged drawables; a hand-edited value would load another image
     * or fail the lookup at runtime. The loading frames are listed in order from 01 to 09.
     */
    public static final class drawable {
        public static final int adedit_anim_loading = 2131165274;
        public static final int adedit_bar_thumb = 2131165300;
        public static final int adedit_but_original_disable = 2131165312;
        public static final int adedit_but_original_normal = 2131165313;
        public static final int adedit_but_original_pressed = 2131165314;
        public static final int adedit_close_normal = 2131165315;
        public static final int adedit_close_pressed = 2131165316;
        public static final int adedit_common_editpage_resource_hot = 2131165318;
        public static final int adedit_common_editpage_resource_lock = 2131165319;
        public static final int adedit_common_editpage_resource_new = 2131165320;
        public static final int adedit_common_editpage_resource_pay = 2131165321;
        public static final int adedit_common_editpage_resource_video = 2131165322;
        public static final int adedit_dialog_text_black_selector = 2131165344;
        public static final int adedit_done_normal_top = 2131165346;
        public static final int adedit_done_pressed_top = 2131165348;
        public static final int adedit_edit_tag_new = 2131165350;
        public static final int adedit_edit_tag_pro = 2131165351;
        public static final int adedit_home_new_icon = 2131165428;
        public static final int adedit_horizontal_progress_drawable = 2131165429;
        public static final int adedit_ic_course_afterbeauty = 2131165430;
        public static final int adedit_ic_course_beforebeauty = 2131165431;
        public static final int adedit_ic_loadbmp_default = 2131165432;
        public static final int adedit_ic_more_normal = 2131165433;
        public static final int adedit_ic_more_pressed = 2131165434;
        public static final int adedit_ic_more_selector = 2131165435;
        public static final int adedit_ic_play = 2131165436;
        public static final int adedit_ic_touch_whitedot = 2131165437;
        public static final int adedit_ic_yun_down = 2131165438;
        public static final int adedit_light = 2131165450;
        public static final int adedit_loading_01 = 2131165451;
        public static final int adedit_loading_02 = 2131165452;
        public static final int adedit_loading_03 = 2131165453;
        public static final int adedit_loading_04 = 2131165454;
        public static final int adedit_loading_05 = 2131165455;
        public static final int adedit_loading_06 = 2131165456;
        public static final int adedit_loading_07 = 2131165457;
        public static final int adedit_loading_08 = 2131165458;
        public static final int adedit_loading_09 = 2131165459;
        public static final int adedit_playbar_bg = 2131165477;
        public static final int adedit_resume_btn_select = 2131165478;
        public static final int adedit_ripple_bg = 2131165480;
        public static final int adedit_ripple_round_bg = 2131165481;
        public static final int adedit_ripple_round_faceditor_bg = 2131165482;
        public static final int adedit_shape_dialog_btn_red_bg = 2131165501;
        public static final int adedit_shape_dialog_btn_red_bg_pressed = 2131165502;
        public static final int adedit_shape_dialog_btn_red_bg_selector = 2131165503;
        public static final int adedit_shape_dialog_btn_white_bg = 2131165504;
        public static final int adedit_shape_dialog_btn_white_bg_pressed = 2131165505;
        public static final int adedit_shape_dialog_btn_white_bg_selector = 2131165506;
        public static final int adedit_subscribe_banner_bg = 2131165519;
        public static final int adedit_tag_new = 2131165520;
        public static final int adedit_top_cancel_slector = 2131165522;
        public static final int adedit_top_confirm_slector = 2131165525;

        private drawable() {
        }
    }

    /**
     * View ids used to find widgets inside the editor layouts. Each value must equal the id in the
     * compiled layouts, or findViewById returns null or the wrong view. Several ids share a prefix per
     * screen area (button, beauty manual, panel), which groups them only by name.
     */
    public static final class id {
        public static final int alter_dialog_cancel = 2131230799;
        public static final int alter_dialog_confirm = 2131230800;
        public static final int alter_dialog_main_text = 2131230801;
        public static final int alter_dialog_title = 2131230802;
        public static final int base_next_iv = 2131230811;
        public static final int base_previous_iv = 2131230812;
        public static final int editor_bar_txt = 2131230968;
        public static final int editor_beauty_manual_brighteye = 2131230969;
        public static final int editor_beauty_manual_course = 2131230970;
        public static final int editor_beauty_manual_eraser = 2131230971;
        public static final int editor_beauty_manual_move = 2131230972;
        public static final int editor_beauty_manual_refine = 2131230973;
        public static final int editor_beauty_manual_reshape = 2131230974;
        public static final int editor_beauty_manual_smooth = 2131230975;
        public static final int editor_beauty_manual_smoother = 2131230976;
        public static final int editor_beauty_manual_whiteteeth = 2131230977;
        public static final int editor_bottom_compare_rl = 2131230978;
        public static final int editor_button_ba = 2131230979;
        public static final int editor_button_beauty = 2131230980;
        public static final int editor_button_brighteyes = 2131230981;
        public static final int editor_button_crop = 2131230984;
        public static final int editor_button_deblemish = 2131230985;
        public static final int editor_button_editor = 2131230986;
        public static final int editor_button_enlargeeyes = 2131230987;
        public static final int editor_button_eyebag = 2131230988;
        public static final int editor_button_eyecircle = 2131230989;
        public static final int editor_button_face = 2131230990;
        public static final int editor_button_facecolor = 2131230991;
        public static final int editor_button_facesoften = 2131230992;
        public static final int editor_button_facetrim = 2131230993;
        public static final int editor_button_facewhiten = 2131230994;
        public static final int editor_button_filter = 2131230995;
        public static final int editor_button_fleckerremove = 2131230996;
        public static final int editor_button_frame = 2131230997;
        public static final int editor_button_graffiti = 2131230998;
        public static final int editor_button_particle = 2131230999;
        public static final int editor_button_reshape = 2131231000;
        public static final int editor_button_rotate = 2131231001;
        public static final int editor_button_stamp = 2131231002;
        public static final int editor_button_teethwhiten = 2131231003;
        public static final int editor_button_text = 2131231004;
        public static final int editor_button_thinofwing = 2131231005;
        public static final int editor_display_view = 2131231006;
        public static final int editor_filter_seek = 2131231008;
        public static final int editor_filter_seek_rl = 2131231009;
        public static final int editor_label_ba = 2131231010;
        public static final int editor_panel_bottom = 2131231014;
        public static final int editor_panel_overlay = 2131231015;
        public static final int editor_panel_top = 2131231016;
        public static final int time_progressbar = 2131231619;
        public static final int top_line = 2131231635;
        public static final int tv_subscribe_banner = 2131231688;

        private id() {
        }
    }

    /**
     * Layout resource ids for dialogs and editor views; inflating with a stale value picks up the
     * wrong layout.
     */
    public static final class layout {
        public static final int adedit_camera_panel_progress = 2131427384;
        public static final int adedit_dialog_alter_base_new = 2131427385;
        public static final int adedit_editor_view_base = 2131427406;
        public static final int adedit_photo_edit_view_base = 2131427417;

        private layout() {
        }
    }

    /**
     * String resource ids for editor labels, dialogs and messages. Values are fixed by the resource
     * build and must match the packaged string table; a mismatched id returns another string or throws
     * when the entry is missing.
     */
    public static final class string {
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

        private string() {
        }
    }

    /**
     * Style resource ids for dialog and seekbar themes; keep them matched with the compiled resources.
     */
    public static final class style {
        public static final int AlterDialog = 2131623938;
        public static final int BalloonSeekbar = 2131623944;
        public static final int Theme_dialog = 2131624242;

        private style() {
        }
    }
}
