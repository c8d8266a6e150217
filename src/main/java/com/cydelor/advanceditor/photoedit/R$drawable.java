package com.cydelor.advanceditor.photoedit;

/**
 * Holds the drawable resource ids. Many features come in _nor/_pre or _normal/_pressed pairs with
 * a _selector that picks between them by state.
 */
public final class R$drawable {
    /**
     * The ids run in name order and stay contiguous within one build, but code should always refer
     * to them by name and never by arithmetic on the numbers.
     */
    public static final int adedit_anim_loading = 2131165274;
    public static final int adedit_area_fill = 2131165275;
    public static final int adedit_arrow1 = 2131165276;
    /**
     * Arrow ids sort as text, so arrow10 comes right after arrow1, not after arrow9; walking the
     * arrows by id order therefore does not follow their numeric suffixes.
     */
    public static final int adedit_arrow10 = 2131165277;
    public static final int adedit_arrow11 = 2131165278;
    public static final int adedit_arrow12 = 2131165279;
    public static final int adedit_arrow13 = 2131165280;
    public static final int adedit_arrow14 = 2131165281;
    public static final int adedit_arrow15 = 2131165282;
    public static final int adedit_arrow16 = 2131165283;
    public static final int adedit_arrow17 = 2131165284;
    public static final int adedit_arrow18 = 2131165285;
    public static final int adedit_arrow19 = 2131165286;
    public static final int adedit_arrow2 = 2131165287;
    public static final int adedit_arrow20 = 2131165288;
    public static final int adedit_arrow21 = 2131165289;
    public static final int adedit_arrow22 = 2131165290;
    public static final int adedit_arrow23 = 2131165291;
    public static final int adedit_arrow24 = 2131165292;
    public static final int adedit_arrow3 = 2131165293;
    public static final int adedit_arrow4 = 2131165294;
    public static final int adedit_arrow5 = 2131165295;
    public static final int adedit_arrow6 = 2131165296;
    public static final int adedit_arrow7 = 2131165297;
    public static final int adedit_arrow8 = 2131165298;
    public static final int adedit_arrow9 = 2131165299;
    public static final int adedit_bar_thumb = 2131165300;
    public static final int adedit_blur_linear_nor = 2131165301;
    public static final int adedit_blur_linear_pre = 2131165302;
    public static final int adedit_blur_linear_selector = 2131165303;
    public static final int adedit_blur_off_nor = 2131165304;
    public static final int adedit_blur_off_pre = 2131165305;
    public static final int adedit_blur_off_selector = 2131165306;
    public static final int adedit_blur_radial_nor = 2131165307;
    public static final int adedit_blur_radial_pre = 2131165308;
    public static final int adedit_blur_radial_selector = 2131165309;
    public static final int adedit_btn_send_message = 2131165310;
    public static final int adedit_btn_send_message_press = 2131165311;
    public static final int adedit_but_original_disable = 2131165312;
    public static final int adedit_but_original_normal = 2131165313;
    public static final int adedit_but_original_pressed = 2131165314;
    public static final int adedit_close_normal = 2131165315;
    public static final int adedit_close_pressed = 2131165316;
    public static final int adedit_color_progress_drawable = 2131165317;
    public static final int adedit_common_editpage_resource_hot = 2131165318;
    public static final int adedit_common_editpage_resource_lock = 2131165319;
    public static final int adedit_common_editpage_resource_new = 2131165320;
    public static final int adedit_common_editpage_resource_pay = 2131165321;
    public static final int adedit_common_editpage_resource_video = 2131165322;
    public static final int adedit_crop_16_9_normal = 2131165323;
    public static final int adedit_crop_16_9_pressed = 2131165324;
    public static final int adedit_crop_16_9_select = 2131165325;
    public static final int adedit_crop_1_1_normal = 2131165326;
    public static final int adedit_crop_1_1_pressed = 2131165327;
    public static final int adedit_crop_1_1_select = 2131165328;
    public static final int adedit_crop_3_4_normal = 2131165329;
    public static final int adedit_crop_3_4_pressed = 2131165330;
    public static final int adedit_crop_3_4_select = 2131165331;
    public static final int adedit_crop_4_3_normal = 2131165332;
    public static final int adedit_crop_4_3_pressed = 2131165333;
    public static final int adedit_crop_4_3_select = 2131165334;
    public static final int adedit_crop_4_5_normal = 2131165335;
    public static final int adedit_crop_4_5_pressed = 2131165336;
    public static final int adedit_crop_4_5_select = 2131165337;
    public static final int adedit_crop_9_16_normal = 2131165338;
    public static final int adedit_crop_9_16_pressed = 2131165339;
    public static final int adedit_crop_9_16_select = 2131165340;
    public static final int adedit_crop_free_normal = 2131165341;
    public static final int adedit_crop_free_pressed = 2131165342;
    public static final int adedit_crop_free_select = 2131165343;
    public static final int adedit_dialog_text_black_selector = 2131165344;
    /**
     * Ids are not always consecutive; here one value is skipped between neighbouring entries, so
     * there is no fixed step from one id to the next.
     */
    public static final int adedit_done_normal_top = 2131165346;
    public static final int adedit_done_pressed_top = 2131165348;
    public static final int adedit_edit_stamp_cate_item_bg = 2131165349;
    public static final int adedit_edit_tag_new = 2131165350;
    public static final int adedit_edit_tag_pro = 2131165351;
    public static final int adedit_editor_course_normal = 2131165352;
    public static final int adedit_editor_course_pressed = 2131165353;
    public static final int adedit_editor_course_select = 2131165354;
    public static final int adedit_editor_erase_select = 2131165355;
    public static final int adedit_editor_font_loading = 2131165356;
    public static final int adedit_editor_graffiti_loading = 2131165357;
    public static final int adedit_editor_next_enable = 2131165358;
    public static final int adedit_editor_next_normal = 2131165359;
    public static final int adedit_editor_next_press = 2131165360;
    public static final int adedit_editor_next_select = 2131165361;
    public static final int adedit_editor_previous_enable = 2131165362;
    public static final int adedit_editor_previous_normal = 2131165363;
    public static final int adedit_editor_previous_press = 2131165364;
    public static final int adedit_editor_previous_select = 2131165365;
    public static final int adedit_enhance_brightness_nor = 2131165366;
    public static final int adedit_enhance_brightness_pre = 2131165367;
    public static final int adedit_enhance_brightness_selector = 2131165368;
    public static final int adedit_enhance_contrast_nor = 2131165369;
    public static final int adedit_enhance_contrast_pre = 2131165370;
    public static final int adedit_enhance_contrast_selector = 2131165371;
    public static final int adedit_enhance_fade_nor = 2131165372;
    public static final int adedit_enhance_fade_pre = 2131165373;
    public static final int adedit_enhance_fade_selector = 2131165374;
    public static final int adedit_enhance_saturation_nor = 2131165375;
    public static final int adedit_enhance_saturation_pre = 2131165376;
    public static final int adedit_enhance_saturation_selector = 2131165377;
    public static final int adedit_enhance_sharpen_nor = 2131165378;
    public static final int adedit_enhance_sharpen_pre = 2131165379;
    public static final int adedit_enhance_sharpen_selector = 2131165380;
    public static final int adedit_enhance_temperature_nor = 2131165381;
    public static final int adedit_enhance_temperature_pre = 2131165382;
    public static final int adedit_enhance_temperature_selector = 2131165383;
    public static final int adedit_enhance_vignette_nor = 2131165384;
    public static final int adedit_enhance_vignette_pre = 2131165385;
    public static final int adedit_enhance_vignette_selector = 2131165386;
    public static final int adedit_erase_normal = 2131165387;
    public static final int adedit_erase_press = 2131165388;
    public static final int adedit_fangge_normal = 2131165389;
    public static final int adedit_fangge_pressed = 2131165390;
    public static final int adedit_filter_devider = 2131165391;
    public static final int adedit_filter_item_favorite = 2131165392;
    public static final int adedit_filter_item_lock = 2131165393;
    public static final int adedit_filter_list_left = 2131165394;
    public static final int adedit_filter_list_left_light = 2131165395;
    public static final int adedit_filter_list_right = 2131165396;
    public static final int adedit_filter_manager_check = 2131165397;
    public static final int adedit_filter_manager_check_all = 2131165398;
    public static final int adedit_filter_manager_checkall_style = 2131165399;
    public static final int adedit_filter_manager_checkbox_style = 2131165400;
    public static final int adedit_filter_manager_uncheck = 2131165401;
    public static final int adedit_filter_manager_uncheck_all = 2131165402;
    public static final int adedit_float_heart = 2131165403;
    public static final int adedit_frame_back_black = 2131165404;
    public static final int adedit_frame_back_blue = 2131165405;
    public static final int adedit_frame_back_green = 2131165406;
    public static final int adedit_frame_back_grey = 2131165407;
    public static final int adedit_frame_back_red = 2131165408;
    public static final int adedit_frame_back_white = 2131165409;
    public static final int adedit_frame_back_yellow = 2131165410;
    public static final int adedit_frame_blur_normal = 2131165411;
    public static final int adedit_frame_blur_pressed = 2131165412;
    public static final int adedit_frame_color_normal = 2131165413;
    public static final int adedit_frame_color_press = 2131165414;
    public static final int adedit_frame_color_selector = 2131165415;
    public static final int adedit_frame_crop_normal = 2131165416;
    public static final int adedit_frame_crop_pressed = 2131165417;
    public static final int adedit_frame_crop_selector = 2131165418;
    public static final int adedit_frame_dot_selector = 2131165419;
    public static final int adedit_frame_fangge_selector = 2131165420;
    public static final int adedit_frame_incrop_selector = 2131165421;
    public static final int adedit_frame_maoboli_selector = 2131165422;
    public static final int adedit_frame_mohu_selector = 2131165423;
    public static final int adedit_frame_rotate_selector = 2131165424;
    public static final int adedit_frame_wave_selector = 2131165425;
    public static final int adedit_frame_x_turn_selector = 2131165426;
    public static final int adedit_frame_y_turn_selector = 2131165427;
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
    public static final int adedit_icon_copy = 2131165439;
    public static final int adedit_icon_delete = 2131165440;
    public static final int adedit_icon_rotate = 2131165441;
    public static final int adedit_icon_stick_erase = 2131165442;
    public static final int adedit_icon_sticks_scale_bottom = 2131165443;
    public static final int adedit_icon_sticks_scale_left = 2131165444;
    public static final int adedit_icon_sticks_scale_right = 2131165445;
    public static final int adedit_icon_sticks_scale_up = 2131165446;
    public static final int adedit_icon_yun_download = 2131165447;
    public static final int adedit_incrop_normal = 2131165448;
    public static final int adedit_incrop_pressed = 2131165449;
    public static final int adedit_light = 2131165450;
    /**
     * The nine loading frames have consecutive ids, but nothing here promises the order in which
     * they are played.
     */
    public static final int adedit_loading_01 = 2131165451;
    public static final int adedit_loading_02 = 2131165452;
    public static final int adedit_loading_03 = 2131165453;
    public static final int adedit_loading_04 = 2131165454;
    public static final int adedit_loading_05 = 2131165455;
    public static final int adedit_loading_06 = 2131165456;
    public static final int adedit_loading_07 = 2131165457;
    public static final int adedit_loading_08 = 2131165458;
    public static final int adedit_loading_09 = 2131165459;
    public static final int adedit_manager_filter_normal = 2131165460;
    public static final int adedit_manager_filter_pressed = 2131165461;
    public static final int adedit_maoboli_normal = 2131165462;
    public static final int adedit_maoboli_pressed = 2131165463;
    public static final int adedit_new_cornor = 2131165464;
    public static final int adedit_paint_size_1_normal = 2131165465;
    public static final int adedit_paint_size_1_pressed = 2131165466;
    public static final int adedit_paint_size_1_selector = 2131165467;
    public static final int adedit_paint_size_2_normal = 2131165468;
    public static final int adedit_paint_size_2_pressed = 2131165469;
    public static final int adedit_paint_size_2_selector = 2131165470;
    public static final int adedit_paint_size_3_normal = 2131165471;
    public static final int adedit_paint_size_3_pressed = 2131165472;
    public static final int adedit_paint_size_3_selector = 2131165473;
    public static final int adedit_paint_size_4_normal = 2131165474;
    public static final int adedit_paint_size_4_pressed = 2131165475;
    public static final int adedit_paint_size_4_selector = 2131165476;
    public static final int adedit_playbar_bg = 2131165477;
    public static final int adedit_resume_btn_select = 2131165478;
    public static final int adedit_resume_btn_selector = 2131165479;
    public static final int adedit_ripple_bg = 2131165480;
    public static final int adedit_ripple_round_bg = 2131165481;
    public static final int adedit_ripple_round_faceditor_bg = 2131165482;
    public static final int adedit_rotate_left_normal = 2131165483;
    public static final int adedit_rotate_left_press = 2131165484;
    public static final int adedit_rotate_left_selector = 2131165485;
    public static final int adedit_rotate_mirror_x_normal = 2131165486;
    public static final int adedit_rotate_mirror_x_press = 2131165487;
    public static final int adedit_rotate_mirror_x_selector = 2131165488;
    public static final int adedit_rotate_mirror_y_normal = 2131165489;
    public static final int adedit_rotate_mirror_y_press = 2131165490;
    public static final int adedit_rotate_mirror_y_selector = 2131165491;
    public static final int adedit_rotate_normal = 2131165492;
    public static final int adedit_rotate_pressed = 2131165493;
    public static final int adedit_rotate_right_normal = 2131165494;
    public static final int adedit_rotate_right_press = 2131165495;
    public static final int adedit_rotate_right_selector = 2131165496;
    public static final int adedit_selector_font_edit_send_btn = 2131165497;
    /**
     * The name is used as it stands; the id refers to a shape resource and carries no color value
     * itself.
     */
    public static final int adedit_shape_circle_r25dp_77ff7397 = 2131165498;
    public static final int adedit_shape_cover = 2131165499;
    public static final int adedit_shape_cover2 = 2131165500;
    public static final int adedit_shape_dialog_btn_red_bg = 2131165501;
    public static final int adedit_shape_dialog_btn_red_bg_pressed = 2131165502;
    public static final int adedit_shape_dialog_btn_red_bg_selector = 2131165503;
    public static final int adedit_shape_dialog_btn_white_bg = 2131165504;
    public static final int adedit_shape_dialog_btn_white_bg_pressed = 2131165505;
    public static final int adedit_shape_dialog_btn_white_bg_selector = 2131165506;
    public static final int adedit_shape_font_edit_input_bg = 2131165507;
    public static final int adedit_stamp_erase_mode_selector = 2131165508;
    public static final int adedit_stamp_eraser_course_img_0 = 2131165509;
    public static final int adedit_stamp_eraser_course_img_1 = 2131165510;
    public static final int adedit_stamp_eraser_course_img_2 = 2131165511;
    public static final int adedit_stamp_eraser_course_img_3 = 2131165512;
    public static final int adedit_stamp_eraser_course_img_4 = 2131165513;
    public static final int adedit_stamp_eraser_course_img_5 = 2131165514;
    public static final int adedit_stamp_serase_mode_select = 2131165515;
    /**
     * The thumb with a trailing underscore is a separate resource from the one without it.
     */
    public static final int adedit_sticker_default_thumb = 2131165516;
    public static final int adedit_sticker_default_thumb_ = 2131165517;
    public static final int adedit_store_filter_selector = 2131165518;
    public static final int adedit_subscribe_banner_bg = 2131165519;
    public static final int adedit_tag_new = 2131165520;
    /**
     * Both spellings of the cancel and confirm selectors exist as separate ids, and each must be
     * referenced by its exact name.
     */
    public static final int adedit_top_cancel_selector = 2131165521;
    public static final int adedit_top_cancel_slector = 2131165522;
    public static final int adedit_top_confirm_selector = 2131165524;
    public static final int adedit_top_confirm_slector = 2131165525;
    public static final int adedit_wave_normal = 2131165526;
    public static final int adedit_wave_pressed = 2131165527;
    public static final int adedit_x_turn_normal = 2131165528;
    public static final int adedit_x_turn_pressed = 2131165529;
    public static final int adedit_y_turn_normal = 2131165530;
    public static final int adedit_y_turn_pressed = 2131165531;
    public static final int adedit_yuan_normal = 2131165532;
    public static final int adedit_yuan_pressed = 2131165533;

    private R$drawable() {
    }
}
