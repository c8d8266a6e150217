package com.cydelor.advanceditor.photoedit;

/**
 * Resource ids of this package; each value is pinned in res/values/public.xml so that every
 * generated R agrees with it.
 */
public final class R {
    private R() {
    }

    /**
     * Holds the animation resource ids for this package. Each value is a fixed int compiled into
     * callers, so it must match the resource table packaged with the app.
     */
    public static final class anim {
        public static final int adedit_push_in = 2130771983;
        public static final int adedit_push_out = 2130771984;
        public static final int adedit_show_hide = 2130771985;

        /**
         * The private constructor keeps this holder from being instantiated; only its static fields
         * are meant to be read.
         */
        private anim() {
        }
    }

    /**
     * Holds the array resource ids for this package, read as static constants.
     */
    public static final class array {
        /**
         * Id of the array resource; its contents are read from the packaged resources at run time.
         */
        public static final int adedit_makeup_order = 2130837504;

        private array() {
        }
    }

    /**
     * Holds the attribute ids that the styleable arrays in this package refer to.
     */
    public static final class attr {
        /**
         * These ids are read through the R$styleable arrays, so each one must stay in line with the
         * index constants there.
         */
        public static final int allowSingleTap = 2130903080;
        public static final int animateOnClick = 2130903084;
        public static final int bottomOffset = 2130903107;
        public static final int checkedground = 2130903134;
        public static final int content = 2130903168;
        public static final int direction = 2130903193;
        public static final int handle = 2130903238;
        public static final int image = 2130903248;
        public static final int text = 2130903448;
        public static final int topOffset = 2130903488;
        public static final int unCheckedground = 2130903505;

        private attr() {
        }
    }

    /**
     * Holds the color resource ids. Some names point to selectors rather than single colors, so
     * callers should read them as color state lists where the name says so.
     */
    public static final class color {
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

        private color() {
        }
    }

    /**
     * Holds the dimension resource ids used by the deblemish panel and the compare label.
     */
    public static final class dimen {
        /**
         * Ids resolve to pixel sizes only through the packaged resources, so the numbers here carry no
         * size.
         */
        public static final int edit_compare_text_size = 2131100145;
        public static final int editor_deblemish_marginleft = 2131100146;
        public static final int editor_deblemish_seekbar_marginleft = 2131100147;
        public static final int editor_deblemish_seekbar_paddingleft = 2131100148;
        public static final int editor_deblemish_seekbar_paddingright = 2131100149;
        public static final int editor_deblemish_seekbar_paddingtop = 2131100150;
        public static final int editor_deblemish_textsize = 2131100151;
        public static final int editor_deblemish_undobn_leftmargin = 2131100152;

        private dimen() {
        }
    }

    /**
     * Holds the drawable resource ids. Many features come in _nor/_pre or _normal/_pressed pairs with
     * a _selector that picks between them by state.
     */
    public static final class drawable {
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

        private drawable() {
        }
    }

    /**
     * Holds the view ids used to find views in this package's layouts.
     */
    public static final class id {
        /**
         * A view id only finds a view inside a layout that declares it, and a lookup with an id the
         * layout lacks returns nothing.
         */
        public static final int add_hint_view = 2131230793;
        public static final int alter_dialog_cancel = 2131230799;
        public static final int alter_dialog_confirm = 2131230800;
        public static final int alter_dialog_main_text = 2131230801;
        public static final int alter_dialog_title = 2131230802;
        public static final int base_next_iv = 2131230811;
        public static final int base_previous_iv = 2131230812;
        /**
         * bottomToTop, leftToRight, rightToLeft and topToBottom are the enum values for the direction
         * attribute of MultiDirectionSlidingDrawer.
         */
        public static final int bottomToTop = 2131230816;
        public static final int bottom_crop_bar_rl = 2131230817;
        public static final int bottom_crop_ll = 2131230818;
        public static final int bottom_filter_panel_ll = 2131230819;
        public static final int bottom_particle_bar_rl = 2131230822;
        public static final int bottom_rotate_bar_rl = 2131230823;
        public static final int bottom_rotate_rl = 2131230824;
        public static final int bottom_soften_rl = 2131230825;
        public static final int btn_crop_16_9 = 2131230838;
        public static final int btn_crop_1_1 = 2131230839;
        public static final int btn_crop_3_4 = 2131230840;
        public static final int btn_crop_4_3 = 2131230841;
        public static final int btn_crop_4_5 = 2131230842;
        public static final int btn_crop_9_16 = 2131230843;
        public static final int btn_crop_free = 2131230844;
        public static final int btn_rotate_left = 2131230847;
        public static final int btn_rotate_mirrorx = 2131230848;
        public static final int btn_rotate_mirrory = 2131230849;
        public static final int btn_rotate_right = 2131230850;
        public static final int color_seekbar = 2131230885;
        public static final int download_icon = 2131230942;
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
        public static final int editor_button_cancel = 2131230982;
        public static final int editor_button_confirm = 2131230983;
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
        public static final int editor_erase_seek = 2131231007;
        public static final int editor_filter_seek = 2131231008;
        public static final int editor_filter_seek_rl = 2131231009;
        public static final int editor_label_ba = 2131231010;
        public static final int editor_panel_bottom = 2131231014;
        public static final int editor_panel_overlay = 2131231015;
        public static final int editor_panel_top = 2131231016;
        public static final int editor_text_recyclerview = 2131231018;
        public static final int edt_font_edit_input = 2131231019;
        public static final int erase = 2131231025;
        public static final int filter_frame_fl = 2131231035;
        public static final int filter_image_new_icon = 2131231036;
        public static final int filter_item_devider = 2131231037;
        public static final int filter_item_favorite = 2131231038;
        public static final int filter_list_left_arrow = 2131231045;
        public static final int filter_list_recycler_view = 2131231046;
        public static final int filter_list_right_arrow = 2131231047;
        public static final int filter_recyclerView_view = 2131231050;
        public static final int frame_recyclerview = 2131231081;
        public static final int gl_surface_view = 2131231093;
        public static final int graffiti_layout = 2131231096;
        public static final int graffiti_next_iv = 2131231097;
        public static final int graffiti_previous_iv = 2131231098;
        public static final int graffiti_recyclerview = 2131231099;
        public static final int graffitiview = 2131231100;
        public static final int imageview = 2131231146;
        public static final int item_filter_edit_list = 2131231158;
        public static final int iv_border_red = 2131231173;
        public static final int iv_border_white = 2131231174;
        public static final int iv_download = 2131231186;
        public static final int iv_enhance = 2131231189;
        public static final int iv_erase_cancel = 2131231190;
        public static final int iv_erase_confirm = 2131231191;
        public static final int iv_eraser_guide = 2131231192;
        public static final int iv_font_edit_submit = 2131231195;
        public static final int iv_frame_edit_crop = 2131231197;
        public static final int iv_frame_edit_rotate = 2131231198;
        public static final int iv_frame_edit_x_turn = 2131231199;
        public static final int iv_frame_edit_y_turn = 2131231200;
        public static final int iv_free_image = 2131231201;
        public static final int iv_magic_cate_bk = 2131231211;
        public static final int iv_magic_cate_cover = 2131231212;
        public static final int iv_magic_cate_lock = 2131231213;
        public static final int iv_new_filter = 2131231221;
        public static final int iv_new_store = 2131231222;
        public static final int iv_point = 2131231228;
        public static final int iv_stamp_loading = 2131231233;
        public static final int iv_sticker = 2131231239;
        public static final int iv_store_more = 2131231240;
        public static final int leftToRight = 2131231264;
        /**
         * The double underscore is part of the id name and must be kept as written.
         */
        public static final int ll__previous_iv = 2131231281;
        public static final int ll_bottom = 2131231282;
        public static final int ll_bottom_blur = 2131231283;
        public static final int ll_erase_menu_layout = 2131231287;
        public static final int ll_stamp_cate_layout = 2131231292;
        public static final int ll_stamp_erase_layout = 2131231293;
        public static final int ll_store = 2131231294;
        public static final int paint_size_1 = 2131231373;
        public static final int paint_size_1_rl = 2131231374;
        public static final int paint_size_2 = 2131231375;
        public static final int paint_size_2_rl = 2131231376;
        public static final int paint_size_3 = 2131231377;
        public static final int paint_size_3_rl = 2131231378;
        public static final int paint_size_4 = 2131231379;
        public static final int paint_size_4_rl = 2131231380;
        public static final int particle_next_iv = 2131231387;
        public static final int particle_previous_iv = 2131231388;
        public static final int particle_recyclerview = 2131231389;
        public static final int progress_download = 2131231404;
        public static final int progress_layout = 2131231406;
        public static final int recyclerview_stamp_cate = 2131231412;
        public static final int rightToLeft = 2131231420;
        public static final int rl_bottom = 2131231424;
        public static final int rl_bottom_enhance = 2131231425;
        public static final int rl_bottom_enhance_control = 2131231426;
        public static final int rl_color_seekbar = 2131231428;
        public static final int rl_content = 2131231429;
        public static final int rl_enhance = 2131231430;
        public static final int rl_erase_bottom = 2131231431;
        public static final int rl_root_eraser = 2131231442;
        public static final int rl_sticker = 2131231445;
        public static final int rl_store_view = 2131231446;
        public static final int root = 2131231452;
        public static final int select_cover = 2131231484;
        public static final int stamp_cate_image = 2131231523;
        public static final int stamp_image = 2131231524;
        public static final int stamp_image_new_icon = 2131231525;
        public static final int stamp_list = 2131231526;
        public static final int tag_new = 2131231586;
        public static final int tag_new_btn_shop = 2131231587;
        public static final int textview = 2131231615;
        public static final int time_progressbar = 2131231619;
        public static final int topToBottom = 2131231629;
        public static final int top_line = 2131231635;
        public static final int tv_blur_linear = 2131231642;
        public static final int tv_blur_off = 2131231643;
        public static final int tv_blur_radial = 2131231644;
        public static final int tv_brush = 2131231647;
        public static final int tv_enhance = 2131231659;
        public static final int tv_eraser = 2131231660;
        public static final int tv_magic_cate_text = 2131231666;
        public static final int tv_subscribe_banner = 2131231688;
        public static final int v_save = 2131231712;
        public static final int v_select_erase = 2131231713;
        public static final int v_select_stick = 2131231714;
        public static final int view_font_edit_bg = 2131231742;

        private id() {
        }
    }

    /**
     * Holds the layout resource ids passed to inflation.
     */
    public static final class layout {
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

        private layout() {
        }
    }

    /**
     * Holds the mipmap resource ids for the favourite markers and the particle shapes.
     */
    public static final class mipmap {
        /**
         * The nine favourite icons have consecutive ids, but code should pick them by name, not by
         * adding to the first id.
         */
        public static final int adedit_filter_item_fav1 = 2131492864;
        public static final int adedit_filter_item_fav2 = 2131492865;
        public static final int adedit_filter_item_fav3 = 2131492866;
        public static final int adedit_filter_item_fav4 = 2131492867;
        public static final int adedit_filter_item_fav5 = 2131492868;
        public static final int adedit_filter_item_fav6 = 2131492869;
        public static final int adedit_filter_item_fav7 = 2131492870;
        public static final int adedit_filter_item_fav8 = 2131492871;
        public static final int adedit_filter_item_fav9 = 2131492872;
        public static final int adedit_filter_item_select = 2131492873;
        public static final int particle_dot = 2131492880;
        public static final int particle_flower = 2131492881;
        public static final int particle_heart = 2131492882;
        public static final int particle_music = 2131492883;
        public static final int particle_pentagram = 2131492884;
        public static final int particle_snow = 2131492885;
        public static final int particle_star = 2131492886;

        private mipmap() {
        }
    }

    /**
     * Holds the string resource ids. The text for each id depends on the locale at run time.
     */
    public static final class string {
        /**
         * Mixed-case names such as adedit_Edit_Blur are exact resource names, and lookups are
         * case-sensitive.
         */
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
        /**
         * The lnl spelling in this name is used exactly as it stands.
         */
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
        /**
         * This entry has no adedit prefix, and its value falls in a different range from the other
         * strings.
         */
        public static final int hint_font_edit = 2131558641;

        private string() {
        }
    }

    /**
     * Holds the style and theme ids used for dialogs and the seek bar.
     */
    public static final class style {
        /**
         * Underscores in a style name stand for the dots of the XML style name, so Theme_dialog is the
         * style Theme.dialog.
         */
        public static final int AlterDialog = 2131623938;
        public static final int BalloonSeekbar = 2131623944;
        public static final int Theme_dialog = 2131624242;
        public static final int dialog_anim = 2131624330;

        private style() {
        }
    }

    /**
     * Each int array lists attribute ids in the order obtainStyledAttributes uses. The matching _name
     * constant is that attribute's index in the returned TypedArray.
     */
    public static final class styleable {
        /**
         * Index 0 is checkedground and index 1 is unCheckedground; reordering the array without
         * updating these constants would read the wrong attribute.
         */
        public static final int[] FeatureButton = { attr.checkedground, attr.unCheckedground };
        public static final int FeatureButton_checkedground = 0;
        public static final int FeatureButton_unCheckedground = 1;
        public static final int[] Item = { attr.image, attr.text };
        public static final int Item_image = 0;
        public static final int Item_text = 1;
        /**
         * Seven attributes, indexed 0 to 6 in the order listed. A new attribute inserted before the
         * end shifts every later index.
         */
        public static final int[] MultiDirectionSlidingDrawer = { attr.allowSingleTap, attr.animateOnClick, attr.bottomOffset, attr.content, attr.direction, attr.handle, attr.topOffset };
        public static final int MultiDirectionSlidingDrawer_allowSingleTap = 0;
        public static final int MultiDirectionSlidingDrawer_animateOnClick = 1;
        public static final int MultiDirectionSlidingDrawer_bottomOffset = 2;
        public static final int MultiDirectionSlidingDrawer_content = 3;
        public static final int MultiDirectionSlidingDrawer_direction = 4;
        public static final int MultiDirectionSlidingDrawer_handle = 5;
        public static final int MultiDirectionSlidingDrawer_topOffset = 6;

        private styleable() {
        }
    }
}
