package com.example.modoo;

public final class R {

    /**
     * Wrapper class for the resources of type drawable.
     */
    public static final class drawable {

        /**
         * The private constructor keeps this class from being instantiated. It only holds constants,
         * so code reads them as R.drawable.name and never needs an instance.
         */
        private drawable() {
        }

        /**
         * Each value packs three fields into one int as 0xPPTTEEEE: package byte, type byte, then a
         * 16-bit entry index. For example, 2131230734 is 0x7F08000E, which splits into package 0x7F,
         * type 0x08 and entry 0x000E (14). Every constant in this class has high bytes 0x7F08. The top
         * byte 0x7F keeps the signed int positive: the largest value here, 2131231742, is still below
         * Integer.MAX_VALUE (2147483647).
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131230734;

        /**
         * The values rise in the same order the names are listed, one step per entry within a run. For
         * example, this is 2131230735 (entry 0x000F), one above the entry before it.
         */
        public static final int abc_action_bar_item_background_material = 2131230735;

        public static final int abc_btn_borderless_material = 2131230736;

        public static final int abc_btn_check_material = 2131230737;

        public static final int abc_btn_check_material_anim = 2131230738;

        public static final int abc_btn_check_to_on_mtrl_000 = 2131230739;

        public static final int abc_btn_check_to_on_mtrl_015 = 2131230740;

        public static final int abc_btn_colored_material = 2131230741;

        public static final int abc_btn_default_mtrl_shape = 2131230742;

        public static final int abc_btn_radio_material = 2131230743;

        public static final int abc_btn_radio_material_anim = 2131230744;

        public static final int abc_btn_radio_to_on_mtrl_000 = 2131230745;

        public static final int abc_btn_radio_to_on_mtrl_015 = 2131230746;

        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230747;

        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230748;

        public static final int abc_cab_background_internal_bg = 2131230749;

        public static final int abc_cab_background_top_material = 2131230750;

        public static final int abc_cab_background_top_mtrl_alpha = 2131230751;

        public static final int abc_control_background_material = 2131230752;

        public static final int abc_dialog_material_background = 2131230753;

        public static final int abc_edit_text_material = 2131230754;

        public static final int abc_ic_ab_back_material = 2131230755;

        public static final int abc_ic_arrow_drop_right_black_24dp = 2131230756;

        public static final int abc_ic_clear_material = 2131230757;

        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230758;

        public static final int abc_ic_go_search_api_material = 2131230759;

        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230760;

        public static final int abc_ic_menu_cut_mtrl_alpha = 2131230761;

        public static final int abc_ic_menu_overflow_material = 2131230762;

        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230763;

        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230764;

        public static final int abc_ic_menu_share_mtrl_alpha = 2131230765;

        public static final int abc_ic_search_api_material = 2131230766;

        public static final int abc_ic_star_black_16dp = 2131230767;

        public static final int abc_ic_star_black_36dp = 2131230768;

        public static final int abc_ic_star_black_48dp = 2131230769;

        public static final int abc_ic_star_half_black_16dp = 2131230770;

        public static final int abc_ic_star_half_black_36dp = 2131230771;

        public static final int abc_ic_star_half_black_48dp = 2131230772;

        public static final int abc_ic_voice_search_api_material = 2131230773;

        public static final int abc_item_background_holo_dark = 2131230774;

        public static final int abc_item_background_holo_light = 2131230775;

        public static final int abc_list_divider_material = 2131230776;

        public static final int abc_list_divider_mtrl_alpha = 2131230777;

        public static final int abc_list_focused_holo = 2131230778;

        public static final int abc_list_longpressed_holo = 2131230779;

        public static final int abc_list_pressed_holo_dark = 2131230780;

        public static final int abc_list_pressed_holo_light = 2131230781;

        public static final int abc_list_selector_background_transition_holo_dark = 2131230782;

        public static final int abc_list_selector_background_transition_holo_light = 2131230783;

        public static final int abc_list_selector_disabled_holo_dark = 2131230784;

        public static final int abc_list_selector_disabled_holo_light = 2131230785;

        public static final int abc_list_selector_holo_dark = 2131230786;

        public static final int abc_list_selector_holo_light = 2131230787;

        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230788;

        public static final int abc_popup_background_mtrl_mult = 2131230789;

        public static final int abc_ratingbar_indicator_material = 2131230790;

        public static final int abc_ratingbar_material = 2131230791;

        public static final int abc_ratingbar_small_material = 2131230792;

        public static final int abc_scrubber_control_off_mtrl_alpha = 2131230793;

        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230794;

        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230795;

        public static final int abc_scrubber_primary_mtrl_alpha = 2131230796;

        public static final int abc_scrubber_track_mtrl_alpha = 2131230797;

        public static final int abc_seekbar_thumb_material = 2131230798;

        public static final int abc_seekbar_tick_mark_material = 2131230799;

        public static final int abc_seekbar_track_material = 2131230800;

        public static final int abc_spinner_mtrl_am_alpha = 2131230801;

        public static final int abc_spinner_textfield_background_material = 2131230802;

        public static final int abc_switch_thumb_material = 2131230803;

        public static final int abc_switch_track_mtrl_alpha = 2131230804;

        public static final int abc_tab_indicator_material = 2131230805;

        public static final int abc_tab_indicator_mtrl_alpha = 2131230806;

        public static final int abc_text_cursor_material = 2131230807;

        public static final int abc_text_select_handle_left_mtrl_dark = 2131230808;

        public static final int abc_text_select_handle_left_mtrl_light = 2131230809;

        public static final int abc_text_select_handle_middle_mtrl_dark = 2131230810;

        public static final int abc_text_select_handle_middle_mtrl_light = 2131230811;

        public static final int abc_text_select_handle_right_mtrl_dark = 2131230812;

        public static final int abc_text_select_handle_right_mtrl_light = 2131230813;

        public static final int abc_textfield_activated_mtrl_alpha = 2131230814;

        public static final int abc_textfield_default_mtrl_alpha = 2131230815;

        public static final int abc_textfield_search_activated_mtrl_alpha = 2131230816;

        public static final int abc_textfield_search_default_mtrl_alpha = 2131230817;

        public static final int abc_textfield_search_material = 2131230818;

        public static final int abc_vector_test = 2131230819;

        /**
         * The values are not contiguous. This entry is 2131230829 (entry 0x006D), 10 above
         * abc_vector_test at 2131230819 (entry 0x0063). Never compute one ID from another by adding an
         * offset; always use the named constant.
         */
        public static final int avd_hide_password = 2131230829;

        public static final int avd_show_password = 2131230830;

        public static final int bd_bg_blur_white = 2131230843;

        public static final int bd_bg_square_round_corner_blue = 2131230844;

        public static final int bd_progress_bar_horizontal_blue = 2131230845;

        public static final int bd_rsp_big_red_heart = 2131230846;

        public static final int bd_rsp_small_red_heart = 2131230847;

        /**
         * This is another break in the sequence: 2131230863 sits 16 above bd_rsp_small_red_heart at
         * 2131230847. Code that iterates over a numeric range of these IDs would hit values with no
         * constant here.
         */
        public static final int btn_checkbox_checked_mtrl = 2131230863;

        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230864;

        public static final int btn_checkbox_unchecked_mtrl = 2131230865;

        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230866;

        public static final int btn_radio_off_mtrl = 2131230867;

        public static final int btn_radio_off_to_on_mtrl_animation = 2131230868;

        public static final int btn_radio_on_mtrl = 2131230869;

        public static final int btn_radio_on_to_off_mtrl_animation = 2131230870;

        /**
         * The entry index jumps from 0x0076 (btn_radio_on_to_off_mtrl_animation, 2131230870) to 0x00F1
         * (2131230961) here. That gap of 91 is the largest so far, so the same no-arithmetic rule
         * applies.
         */
        public static final int design_bottom_navigation_item_background = 2131230961;

        public static final int design_fab_background = 2131230962;

        public static final int design_ic_visibility = 2131230963;

        public static final int design_ic_visibility_off = 2131230964;

        public static final int design_password_eye = 2131230965;

        public static final int design_snackbar_background = 2131230966;

        public static final int gdt_ic_back = 2131231001;

        public static final int gdt_ic_browse = 2131231002;

        public static final int gdt_ic_download = 2131231003;

        public static final int gdt_ic_enter_fullscreen = 2131231004;

        public static final int gdt_ic_exit_fullscreen = 2131231005;

        public static final int gdt_ic_express_back_to_port = 2131231006;

        public static final int gdt_ic_express_close = 2131231007;

        public static final int gdt_ic_express_enter_fullscreen = 2131231008;

        public static final int gdt_ic_express_pause = 2131231009;

        public static final int gdt_ic_express_play = 2131231010;

        public static final int gdt_ic_express_volume_off = 2131231011;

        public static final int gdt_ic_express_volume_on = 2131231012;

        public static final int gdt_ic_native_back = 2131231013;

        public static final int gdt_ic_native_download = 2131231014;

        public static final int gdt_ic_native_volume_off = 2131231015;

        public static final int gdt_ic_native_volume_on = 2131231016;

        public static final int gdt_ic_pause = 2131231017;

        public static final int gdt_ic_play = 2131231018;

        public static final int gdt_ic_progress_thumb_normal = 2131231019;

        public static final int gdt_ic_replay = 2131231020;

        public static final int gdt_ic_seekbar_background = 2131231021;

        public static final int gdt_ic_seekbar_progress = 2131231022;

        public static final int gdt_ic_video_detail_close = 2131231023;

        public static final int gdt_ic_volume_off = 2131231024;

        public static final int gdt_ic_volume_on = 2131231025;

        /**
         * This is entry 2131231046, 21 above gdt_ic_volume_on at 2131231025. The launcher icon's ID
         * depends on where its name falls among all drawable names, so renaming or adding drawables
         * can shift it.
         */
        public static final int ic_launcher = 2131231046;

        public static final int ic_mtrl_chip_checked_black = 2131231050;

        public static final int ic_mtrl_chip_checked_circle = 2131231051;

        public static final int ic_mtrl_chip_close_circle = 2131231052;

        public static final int ic_nath_ads_close = 2131231053;

        public static final int ic_nath_ads_feedback_back = 2131231054;

        public static final int ic_nath_ads_feedback_next = 2131231055;

        public static final int ic_nath_ads_leftback = 2131231056;

        public static final int ic_nath_ads_pause = 2131231057;

        public static final int ic_nath_ads_reload = 2131231058;

        public static final int ic_nath_ads_skip = 2131231059;

        public static final int ic_nath_ads_titlebar_close = 2131231060;

        public static final int ic_nath_ads_volume_off = 2131231061;

        public static final int ic_nath_ads_volume_on = 2131231062;

        public static final int ic_stat_bd_notif_download = 2131231068;

        public static final int ic_taurusx_ads_close = 2131231069;

        public static final int ic_taurusx_ads_comm_star = 2131231070;

        public static final int ic_taurusx_ads_comm_star_fill = 2131231071;

        public static final int ic_taurusx_ads_volume_off = 2131231072;

        public static final int ic_taurusx_ads_volume_on = 2131231073;

        public static final int ic_toutiao_pause_icon = 2131231075;

        public static final int ksad_ad_dislike_bottom = 2131231097;

        public static final int ksad_ad_dislike_gray = 2131231098;

        public static final int ksad_ad_dislike_white = 2131231099;

        public static final int ksad_ad_hand = 2131231100;

        public static final int ksad_api_default_app_icon = 2131231101;

        public static final int ksad_arrow_left = 2131231102;

        public static final int ksad_author_icon_bg = 2131231103;

        public static final int ksad_click_wave_bg = 2131231104;

        public static final int ksad_compliance_view_bg = 2131231105;

        public static final int ksad_compliance_white_bg = 2131231106;

        public static final int ksad_coupon_dialog_action_btn_bg = 2131231107;

        public static final int ksad_coupon_dialog_bg = 2131231108;

        public static final int ksad_default_app_icon = 2131231109;

        public static final int ksad_download_progress_mask_bg = 2131231110;

        public static final int ksad_draw_bottom_bg = 2131231111;

        public static final int ksad_draw_card_close = 2131231112;

        public static final int ksad_draw_card_white_bg = 2131231113;

        public static final int ksad_draw_concert_light_bg = 2131231114;

        public static final int ksad_draw_convert_light_press = 2131231115;

        public static final int ksad_draw_convert_light_unpress = 2131231116;

        public static final int ksad_draw_convert_normal_bg = 2131231117;

        public static final int ksad_draw_download_progress = 2131231118;

        public static final int ksad_feed_app_download_before_bg = 2131231119;

        public static final int ksad_feed_download_progress = 2131231120;

        public static final int ksad_feed_immerse_image_bg = 2131231121;

        public static final int ksad_feed_shake_bg = 2131231122;

        public static final int ksad_ic_arrow_right = 2131231123;

        public static final int ksad_ic_arrow_right_main_color = 2131231124;

        public static final int ksad_ic_clock = 2131231125;

        public static final int ksad_ic_clock_grey = 2131231126;

        public static final int ksad_ic_default_user_avatar = 2131231127;

        public static final int ksad_ic_fire = 2131231128;

        public static final int ksad_ic_reflux_recommend = 2131231129;

        public static final int ksad_ic_rotate_line = 2131231130;

        public static final int ksad_ic_rotate_phone = 2131231131;

        public static final int ksad_ic_shake_hand = 2131231132;

        public static final int ksad_ic_shake_phone = 2131231133;

        public static final int ksad_icon_auto_close = 2131231134;

        public static final int ksad_install_dialog_bg = 2131231135;

        public static final int ksad_install_tips_bg = 2131231136;

        public static final int ksad_install_tips_bottom_bg = 2131231137;

        public static final int ksad_install_tips_btn_install_bg = 2131231138;

        public static final int ksad_install_tips_btn_install_bottom_bg = 2131231139;

        public static final int ksad_install_tips_ic_close = 2131231140;

        public static final int ksad_interstitial_actionbar_app_progress = 2131231141;

        public static final int ksad_interstitial_btn_bg = 2131231142;

        public static final int ksad_interstitial_btn_voice = 2131231143;

        public static final int ksad_interstitial_btn_watch_continue_bg = 2131231144;

        public static final int ksad_interstitial_close = 2131231145;

        public static final int ksad_interstitial_intercept_dialog_bg = 2131231146;

        public static final int ksad_interstitial_left_arrow = 2131231147;

        public static final int ksad_interstitial_left_slide_bg = 2131231148;

        public static final int ksad_interstitial_mute = 2131231149;

        public static final int ksad_interstitial_playable_timer_bg = 2131231150;

        public static final int ksad_interstitial_right_arrow = 2131231151;

        public static final int ksad_interstitial_right_slide_bg = 2131231152;

        public static final int ksad_interstitial_toast_bg = 2131231153;

        public static final int ksad_interstitial_toast_logo = 2131231154;

        public static final int ksad_interstitial_unmute = 2131231155;

        public static final int ksad_interstitial_video_play = 2131231156;

        public static final int ksad_jinniu_light_sweep = 2131231157;

        public static final int ksad_ksad_reward_btn_blue_bg = 2131231158;

        public static final int ksad_ksad_reward_follow_btn_follow_bg = 2131231159;

        public static final int ksad_ksad_reward_follow_btn_follow_unchecked_bg = 2131231160;

        public static final int ksad_live_icon_corner_badge_bg = 2131231161;

        public static final int ksad_live_top_back = 2131231162;

        public static final int ksad_logo_bg_big_radius = 2131231163;

        public static final int ksad_logo_gray = 2131231164;

        public static final int ksad_logo_white = 2131231165;

        public static final int ksad_main_color_card_bg = 2131231166;

        public static final int ksad_message_toast_2_bg = 2131231167;

        public static final int ksad_message_toast_bg = 2131231168;

        public static final int ksad_native_video_duration_bg = 2131231169;

        public static final int ksad_navi_back_selector = 2131231170;

        public static final int ksad_navi_close_selector = 2131231171;

        public static final int ksad_navigation_back = 2131231172;

        public static final int ksad_navigation_back_pressed = 2131231173;

        public static final int ksad_navigation_close = 2131231174;

        public static final int ksad_navigation_close_pressed = 2131231175;

        public static final int ksad_notification_control_btn_bg_checked = 2131231176;

        public static final int ksad_notification_control_btn_bg_unchecked = 2131231177;

        public static final int ksad_notification_default_icon = 2131231178;

        public static final int ksad_notification_install_bg = 2131231179;

        public static final int ksad_notification_progress = 2131231180;

        public static final int ksad_notification_small_icon = 2131231181;

        public static final int ksad_page_close = 2131231182;

        public static final int ksad_photo_video_play_icon_2 = 2131231183;

        public static final int ksad_play_again_dialog_img = 2131231184;

        public static final int ksad_play_again_dialog_img_bg = 2131231185;

        public static final int ksad_playable_pre_tips_bg = 2131231186;

        public static final int ksad_reflux_card_cover = 2131231187;

        public static final int ksad_reflux_card_divider = 2131231188;

        public static final int ksad_reflux_left_app_download_before_bg = 2131231189;

        public static final int ksad_reflux_left_download_progress = 2131231190;

        public static final int ksad_reflux_title_bg = 2131231191;

        public static final int ksad_reflux_top_app_download_before_bg = 2131231192;

        public static final int ksad_reflux_top_download_progress = 2131231193;

        public static final int ksad_reward_apk_stars_divider = 2131231194;

        public static final int ksad_reward_apk_tags_divider = 2131231195;

        public static final int ksad_reward_call_bg = 2131231196;

        public static final int ksad_reward_card_bg = 2131231197;

        public static final int ksad_reward_card_close = 2131231198;

        public static final int ksad_reward_card_tag_bg = 2131231199;

        public static final int ksad_reward_card_tag_white_bg = 2131231200;

        public static final int ksad_reward_deep_task_icon_bg = 2131231201;

        public static final int ksad_reward_deep_task_view_bg = 2131231202;

        public static final int ksad_reward_follow_add = 2131231203;

        public static final int ksad_reward_follow_arrow_down = 2131231204;

        public static final int ksad_reward_gift = 2131231205;

        public static final int ksad_reward_install_btn_bg = 2131231206;

        public static final int ksad_reward_jinniu_close = 2131231207;

        public static final int ksad_reward_live_action_bottom_bg = 2131231208;

        public static final int ksad_reward_live_app_download_bg = 2131231209;

        public static final int ksad_reward_live_download_progress = 2131231210;

        public static final int ksad_reward_live_end_bottom_action_btn_bg = 2131231211;

        public static final int ksad_reward_live_end_bottom_bg = 2131231212;

        public static final int ksad_reward_live_end_bottom_des_btn_bg = 2131231213;

        public static final int ksad_reward_open_land_page_time_bg = 2131231214;

        public static final int ksad_reward_order_card_coupon_divider = 2131231215;

        public static final int ksad_reward_origrin_live_actionbar_bg = 2131231216;

        public static final int ksad_reward_origrin_live_button_bg = 2131231217;

        public static final int ksad_reward_preload = 2131231218;

        public static final int ksad_reward_preview_skip_div = 2131231219;

        public static final int ksad_reward_preview_skip_image = 2131231220;

        public static final int ksad_reward_red_right_arrow = 2131231221;

        public static final int ksad_reward_reflux_recommand = 2131231222;

        public static final int ksad_reward_reflux_title_close = 2131231223;

        public static final int ksad_reward_step_big_icon_forground = 2131231224;

        public static final int ksad_reward_step_icon_bg_unchecked = 2131231225;

        public static final int ksad_reward_step_icon_checked = 2131231226;

        public static final int ksad_reward_task_dialog_bg = 2131231227;

        public static final int ksad_sdk_logo = 2131231228;

        public static final int ksad_seekbar_btn_slider = 2131231229;

        public static final int ksad_seekbar_btn_slider_gray = 2131231230;

        public static final int ksad_shake_center_bg = 2131231231;

        public static final int ksad_shake_layout_bg = 2131231232;

        public static final int ksad_shake_tips_bg = 2131231233;

        public static final int ksad_shake_tips_icon_bg = 2131231234;

        public static final int ksad_skip_view_bg = 2131231235;

        public static final int ksad_splash_actionbar_bg = 2131231236;

        public static final int ksad_splash_bg_slide = 2131231237;

        public static final int ksad_splash_endcard_btn_bg = 2131231238;

        public static final int ksad_splash_endcard_close = 2131231239;

        public static final int ksad_splash_endcard_close_bg = 2131231240;

        public static final int ksad_splash_endcard_giftbox = 2131231241;

        public static final int ksad_splash_endcard_title = 2131231242;

        public static final int ksad_splash_float_white_bg = 2131231243;

        public static final int ksad_splash_hand = 2131231244;

        public static final int ksad_splash_hand_lb = 2131231245;

        public static final int ksad_splash_hand_lt = 2131231246;

        public static final int ksad_splash_hand_rb = 2131231247;

        public static final int ksad_splash_hand_rt = 2131231248;

        public static final int ksad_splash_logo = 2131231249;

        public static final int ksad_splash_logo_bg = 2131231250;

        public static final int ksad_splash_mute = 2131231251;

        public static final int ksad_splash_mute_pressed = 2131231252;

        public static final int ksad_splash_side_bg = 2131231253;

        public static final int ksad_splash_sound_selector = 2131231254;

        public static final int ksad_splash_unmute = 2131231255;

        public static final int ksad_splash_unmute_pressed = 2131231256;

        public static final int ksad_splash_vplus_close = 2131231257;

        public static final int ksad_split_mini_video_close_btn = 2131231258;

        public static final int ksad_star_checked = 2131231259;

        public static final int ksad_star_half = 2131231260;

        public static final int ksad_star_unchecked = 2131231261;

        public static final int ksad_tips_card_bg = 2131231262;

        public static final int ksad_toast_corner_bg = 2131231263;

        public static final int ksad_toast_text = 2131231264;

        public static final int ksad_video_actionbar_app_progress = 2131231265;

        public static final int ksad_video_actionbar_cover_bg = 2131231266;

        public static final int ksad_video_actionbar_cover_normal = 2131231267;

        public static final int ksad_video_actionbar_cover_pressed = 2131231268;

        public static final int ksad_video_actionbar_h5_bg = 2131231269;

        public static final int ksad_video_app_12_bg = 2131231270;

        public static final int ksad_video_app_16_bg = 2131231271;

        public static final int ksad_video_app_20_bg = 2131231272;

        public static final int ksad_video_btn_bg = 2131231273;

        public static final int ksad_video_closedialog_bg = 2131231274;

        public static final int ksad_video_install_bg = 2131231275;

        public static final int ksad_video_play_165 = 2131231276;

        public static final int ksad_video_play_176 = 2131231277;

        public static final int ksad_video_player_back_btn = 2131231278;

        public static final int ksad_video_player_exit_fullscreen_btn = 2131231279;

        public static final int ksad_video_player_fullscreen_btn = 2131231280;

        public static final int ksad_video_player_pause_btn = 2131231281;

        public static final int ksad_video_player_pause_center = 2131231282;

        public static final int ksad_video_player_play_btn = 2131231283;

        public static final int ksad_video_progress = 2131231284;

        public static final int ksad_video_progress_normal = 2131231285;

        public static final int ksad_video_reward_deep_task_icon = 2131231286;

        public static final int ksad_video_reward_icon = 2131231287;

        public static final int ksad_video_skip_icon = 2131231288;

        public static final int ksad_video_sound_close = 2131231289;

        public static final int ksad_video_sound_open = 2131231290;

        public static final int ksad_video_sound_selector = 2131231291;

        public static final int ksad_web_exit_intercept_dialog_bg = 2131231292;

        public static final int ksad_web_exit_intercept_negative_btn_bg = 2131231293;

        public static final int ksad_web_exit_intercept_positive_btn_bg = 2131231294;

        public static final int ksad_web_tip_bar_close_button = 2131231295;

        /**
         * This is 2131231355, which is entry 0x027B (635). The index field is 16 bits wide, so entries
         * up to 0xFFFF fit without touching the type byte. Every index in this class stays below
         * 0x0400.
         */
        public static final int mtrl_tabs_default_indicator = 2131231355;

        public static final int nath_ads_advertise_text_bg = 2131231357;

        public static final int nath_ads_bottom_text_bg = 2131231358;

        public static final int nath_ads_circle_bg = 2131231359;

        public static final int nath_ads_close_titlebar = 2131231360;

        public static final int nath_ads_feedback_dialog_bg = 2131231361;

        public static final int nath_ads_feedback_text_bg = 2131231362;

        public static final int nath_ads_leftback_title = 2131231363;

        public static final int nath_ads_splash_text_bg = 2131231364;

        public static final int nath_ads_timer_bg = 2131231365;

        public static final int nath_ads_toast_text_bg = 2131231366;

        public static final int nath_ads_volume_bg = 2131231367;

        public static final int navigation_empty_icon = 2131231368;

        public static final int notification_action_background = 2131231381;

        public static final int notification_bg = 2131231382;

        public static final int notification_bg_low = 2131231383;

        public static final int notification_bg_low_normal = 2131231384;

        public static final int notification_bg_low_pressed = 2131231385;

        public static final int notification_bg_normal = 2131231386;

        public static final int notification_bg_normal_pressed = 2131231387;

        public static final int notification_icon_background = 2131231388;

        public static final int notification_template_icon_bg = 2131231389;

        public static final int notification_template_icon_low_bg = 2131231390;

        public static final int notification_tile_bg = 2131231391;

        public static final int notify_panel_notification_icon_bg = 2131231396;

        /**
         * This is 2131231555, 159 above notify_panel_notification_icon_bg at 2131231396. The spacing
         * between neighbours carries no meaning; only the exact value of each constant does.
         */
        public static final int red_envelope = 2131231555;

        public static final int reward_ad_tips_bg = 2131231564;

        public static final int sig_cta_bg = 2131231650;

        public static final int sig_dislike_layout_background = 2131231651;

        public static final int sig_dislike_suggest_ev = 2131231652;

        public static final int sig_image_shake = 2131231653;

        public static final int sig_image_video_back_left = 2131231654;

        public static final int sig_image_video_back_left_black = 2131231655;

        public static final int sig_image_video_back_right = 2131231656;

        public static final int sig_image_video_background_block = 2131231657;

        public static final int sig_image_video_background_white = 2131231658;

        public static final int sig_image_video_fullscreen = 2131231659;

        public static final int sig_image_video_mute = 2131231660;

        public static final int sig_image_video_play = 2131231661;

        public static final int sig_image_video_replay = 2131231662;

        public static final int sig_image_video_small = 2131231663;

        public static final int sig_image_video_unmute = 2131231664;

        public static final int sig_shake_layout_background = 2131231665;

        public static final int sig_video_bottom_progress = 2131231666;

        public static final int taurusx_ads_native_button_bg = 2131231697;

        public static final int taurusx_ads_nativead_card_bg = 2131231698;

        public static final int taurusx_ads_nativead_full_5_button_bg_no = 2131231699;

        public static final int taurusx_ads_nativead_full_5_button_bg_yes = 2131231700;

        public static final int taurusx_ads_ratingbar_progress = 2131231701;

        public static final int taurusx_ads_splash_skip_view_bg = 2131231702;

        public static final int taurusx_ads_volume_bg = 2131231703;

        public static final int tooltip_frame_dark = 2131231711;

        public static final int tooltip_frame_light = 2131231712;

        public static final int tt_appdownloader_action_bg = 2131231724;

        public static final int tt_appdownloader_action_new_bg = 2131231725;

        public static final int tt_appdownloader_ad_detail_download_progress = 2131231726;

        public static final int tt_appdownloader_detail_download_success_bg = 2131231727;

        public static final int tt_appdownloader_download_progress_bar_horizontal = 2131231728;

        public static final int tt_appdownloader_download_progress_bar_horizontal_new = 2131231729;

        public static final int tt_appdownloader_download_progress_bar_horizontal_night = 2131231730;

        public static final int ttdownloader_bg_appinfo_btn = 2131231732;

        public static final int ttdownloader_bg_appinfo_dialog = 2131231733;

        public static final int ttdownloader_bg_button_blue_corner = 2131231734;

        public static final int ttdownloader_bg_kllk_btn1 = 2131231735;

        public static final int ttdownloader_bg_kllk_btn2 = 2131231736;

        public static final int ttdownloader_bg_transparent = 2131231737;

        public static final int ttdownloader_bg_white_corner = 2131231738;

        public static final int ttdownloader_dash_line = 2131231739;

        public static final int ttdownloader_icon_back_arrow = 2131231740;

        public static final int ttdownloader_icon_download = 2131231741;

        /**
         * This is the highest value in the class, 2131231742, which is entry 0x03FE (1022). Any entry
         * added after it in name order would take a larger index, and the number can only be trusted
         * once it matches the packaged resource table.
         */
        public static final int ttdownloader_icon_yes = 2131231742;
    }
}
