package com.cydelor.advanceditor.photoedit;

/**
 * Holds the view ids used to find views in this package's layouts.
 */
public final class R$id {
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

    private R$id() {
    }
}
