package com.test.base;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int dialog_enter = 0x7f01001c;
        public static final int dialog_exit = 0x7f01001d;

        private anim() {
        }
    }

    public static final class attr {
        public static final int album_save_btn_end = 0x7f030024;
        public static final int album_save_btn_start = 0x7f030025;
        public static final int app_info_desc = 0x7f030030;
        public static final int app_info_desc_bg = 0x7f030031;
        public static final int app_info_divider = 0x7f030032;
        public static final int app_info_fragment_bg = 0x7f030033;
        public static final int app_info_head_bg = 0x7f030034;
        public static final int app_info_score = 0x7f030035;
        public static final int bg_divider = 0x7f030052;
        public static final int bind_success_text = 0x7f030053;
        public static final int black = 0x7f030054;
        public static final int black_red = 0x7f030055;
        public static final int black_white = 0x7f030056;
        public static final int blue_red = 0x7f030058;
        public static final int blue_white = 0x7f030059;
        public static final int classify_tab_select = 0x7f0300a9;
        public static final int classify_tab_title = 0x7f0300aa;
        public static final int classify_tab_unselect = 0x7f0300ab;
        public static final int comment_divider = 0x7f0300c6;
        public static final int comment_edit_bg = 0x7f0300c7;
        public static final int comment_page_bg = 0x7f0300c8;
        public static final int comment_parent_bg = 0x7f0300c9;
        public static final int comment_text = 0x7f0300ca;
        public static final int dialog_cancel = 0x7f0300ff;
        public static final int discovery_item_divider = 0x7f030100;
        public static final int download_end = 0x7f030106;
        public static final int download_fail = 0x7f030107;
        public static final int download_fragment_bg = 0x7f030108;
        public static final int download_image_Color = 0x7f030109;
        public static final int download_install_list = 0x7f03010a;
        public static final int download_pause = 0x7f03010b;
        public static final int download_progress = 0x7f03010c;
        public static final int download_start = 0x7f03010d;
        public static final int download_success = 0x7f03010e;
        public static final int download_tab_unselect = 0x7f03010f;
        public static final int downloading_color_bg = 0x7f030110;
        public static final int downloading_color_progress = 0x7f030111;
        public static final int downloading_color_stoke = 0x7f030112;
        public static final int gray_white = 0x7f030164;
        public static final int heightLightColor = 0x7f030168;
        public static final int home_bg_visiable = 0x7f030174;
        public static final int home_fragment_tag = 0x7f030175;
        public static final int hot_app_name = 0x7f030176;
        public static final int install_btn_text_color = 0x7f03018c;
        public static final int label_select = 0x7f0301aa;
        public static final int main_height_light_text = 0x7f03020d;
        public static final int main_normal_text = 0x7f03020e;
        public static final int mine_sub_bg_color = 0x7f030221;
        public static final int navigation_gray_text = 0x7f03023e;
        public static final int navigation_select = 0x7f03023f;
        public static final int navigation_unselect = 0x7f030240;
        public static final int on_off_track = 0x7f03024a;
        public static final int progress_bg = 0x7f03026b;
        public static final int progress_progress = 0x7f03026c;
        public static final int quotation_marks = 0x7f030272;
        public static final int recommend_item_divider = 0x7f03027f;
        public static final int save_to_album_sub_title = 0x7f030296;
        public static final int search_bg = 0x7f03029e;
        public static final int search_edit_bg = 0x7f03029f;
        public static final int search_edit_text = 0x7f0302a0;
        public static final int search_item_item_num = 0x7f0302a1;
        public static final int search_result_edit_bg = 0x7f0302a2;
        public static final int search_result_ranking = 0x7f0302a3;
        public static final int send_able = 0x7f0302a8;
        public static final int send_unable = 0x7f0302a9;
        public static final int text_has_ad = 0x7f030363;
        public static final int tgCount_btn_text = 0x7f030368;
        public static final int traffic_top_bg = 0x7f03038b;
        public static final int transparent = 0x7f030391;
        public static final int video_card_bg = 0x7f030398;
        public static final int video_info_bg = 0x7f030399;
        public static final int video_info_live = 0x7f03039a;
        public static final int video_sub_text = 0x7f03039b;
        public static final int video_tag_bg = 0x7f03039c;
        public static final int video_tag_text = 0x7f03039d;
        public static final int white = 0x7f0303ac;
        public static final int white_red = 0x7f0303ad;

        private attr() {
        }
    }

    public static final class color {
        public static final int app_info_desc = 0x7f05001d;
        public static final int bg_divider = 0x7f050022;
        public static final int bind_success_text = 0x7f050023;
        public static final int black = 0x7f050024;
        public static final int color_161616 = 0x7f050031;
        public static final int color_1affffff = 0x7f050032;
        public static final int color_212429 = 0x7f050033;
        public static final int color_26292e = 0x7f050034;
        public static final int color_262930 = 0x7f050035;
        public static final int color_2F2F2F = 0x7f050036;
        public static final int color_2F3236 = 0x7f050037;
        public static final int color_40FF2442 = 0x7f050038;
        public static final int color_484848 = 0x7f050039;
        public static final int color_6c6d6f = 0x7f05003a;
        public static final int color_80ff3d6f = 0x7f05003b;
        public static final int color_888888 = 0x7f05003c;
        public static final int color_999999 = 0x7f05003d;
        public static final int color_AAAAAA = 0x7f05003e;
        public static final int color_C1E4F7 = 0x7f05003f;
        public static final int color_ab0a00 = 0x7f050040;
        public static final int color_c7e3ef = 0x7f050041;
        public static final int color_ccff3d6f = 0x7f050042;
        public static final int color_d1d1d1 = 0x7f050043;
        public static final int color_d5d5ed = 0x7f050044;
        public static final int color_e6e7e9 = 0x7f050045;
        public static final int color_e7e8ea = 0x7f050046;
        public static final int color_eae7e7 = 0x7f050047;
        public static final int color_eaebed = 0x7f050048;
        public static final int color_f2f3f5 = 0x7f050049;
        public static final int color_f4f5f7 = 0x7f05004a;
        public static final int color_ff2d2d = 0x7f05004b;
        public static final int color_ff3d6f = 0x7f05004c;
        public static final int color_ff3e53 = 0x7f05004d;
        public static final int color_ff6654 = 0x7f05004e;
        public static final int color_ff6902 = 0x7f05004f;
        public static final int dialog_cancel = 0x7f05005d;
        public static final int download_image_Color = 0x7f050062;
        public static final int install_btn_text_color = 0x7f050069;
        public static final int main_height_light_text = 0x7f05006a;
        public static final int main_normal_text = 0x7f05006b;
        public static final int mine_sub_bg_color = 0x7f050078;
        public static final int navigation_gray_text = 0x7f050093;
        public static final int navigation_select = 0x7f050094;
        public static final int navigation_unselect = 0x7f050095;
        public static final int night_app_info_desc = 0x7f050096;
        public static final int night_bg_divider = 0x7f050097;
        public static final int night_bind_success_text = 0x7f050098;
        public static final int night_black = 0x7f050099;
        public static final int night_dialog_cancel = 0x7f05009a;
        public static final int night_download_image_Color = 0x7f05009b;
        public static final int night_install_btn_text_color = 0x7f05009c;
        public static final int night_main_height_light_text = 0x7f05009d;
        public static final int night_main_normal_text = 0x7f05009e;
        public static final int night_mine_sub_bg_color = 0x7f05009f;
        public static final int night_navigation_gray_text = 0x7f0500a0;
        public static final int night_navigation_select = 0x7f0500a1;
        public static final int night_navigation_unselect = 0x7f0500a2;
        public static final int night_quotation_marks = 0x7f0500a3;
        public static final int night_save_to_album_sub_title = 0x7f0500a4;
        public static final int night_search_item_item_num = 0x7f0500a5;
        public static final int night_send_able = 0x7f0500a6;
        public static final int night_send_unable = 0x7f0500a7;
        public static final int night_text_has_ad = 0x7f0500a8;
        public static final int night_tgCount_btn_text = 0x7f0500a9;
        public static final int night_traffic_top_bg = 0x7f0500aa;
        public static final int night_transparent = 0x7f0500ab;
        public static final int night_white = 0x7f0500ac;
        public static final int quotation_marks = 0x7f0500b7;
        public static final int save_to_album_sub_title = 0x7f0500ba;
        public static final int search_item_item_num = 0x7f0500bb;
        public static final int send_able = 0x7f0500c0;
        public static final int send_unable = 0x7f0500c1;
        public static final int text_has_ad = 0x7f0500c8;
        public static final int tgCount_btn_text = 0x7f0500c9;
        public static final int traffic_top_bg = 0x7f0500cc;
        public static final int transparent = 0x7f0500cd;
        public static final int white = 0x7f0500ce;

        private color() {
        }
    }

    public static final class id {
        public static final int gone = 0x7f0800c2;
        public static final int statusbarutil_fake_status_bar_view = 0x7f080167;
        public static final int statusbarutil_translucent_view = 0x7f080168;
        public static final int invisible = 0x7f0800d9;
        public static final int visible = 0x7f0801a0;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0d001d;

        private string() {
        }
    }

    public static final class style {
        public static final int LightAppTheme = 0x7f0e00c6;
        public static final int NightAppTheme = 0x7f0e00c7;
        public static final int Theme_Light_Dialog = 0x7f0e0152;
        public static final int dialogStyle = 0x7f0e01f7;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ParentThemeMode_album_save_btn_end = 0x0000_0000;
        public static final int ParentThemeMode_album_save_btn_start = 0x0000_0001;
        public static final int ParentThemeMode_app_info_desc = 0x0000_0002;
        public static final int ParentThemeMode_app_info_desc_bg = 0x0000_0003;
        public static final int ParentThemeMode_app_info_divider = 0x0000_0004;
        public static final int ParentThemeMode_app_info_fragment_bg = 0x0000_0005;
        public static final int ParentThemeMode_app_info_head_bg = 0x0000_0006;
        public static final int ParentThemeMode_app_info_score = 0x0000_0007;
        public static final int ParentThemeMode_bg_divider = 0x0000_0008;
        public static final int ParentThemeMode_bind_success_text = 0x0000_0009;
        public static final int ParentThemeMode_black = 0x0000_000a;
        public static final int ParentThemeMode_black_red = 0x0000_000b;
        public static final int ParentThemeMode_black_white = 0x0000_000c;
        public static final int ParentThemeMode_blue_red = 0x0000_000d;
        public static final int ParentThemeMode_blue_white = 0x0000_000e;
        public static final int ParentThemeMode_classify_tab_select = 0x0000_000f;
        public static final int ParentThemeMode_classify_tab_title = 0x0000_0010;
        public static final int ParentThemeMode_classify_tab_unselect = 0x0000_0011;
        public static final int ParentThemeMode_comment_divider = 0x0000_0012;
        public static final int ParentThemeMode_comment_edit_bg = 0x0000_0013;
        public static final int ParentThemeMode_comment_page_bg = 0x0000_0014;
        public static final int ParentThemeMode_comment_parent_bg = 0x0000_0015;
        public static final int ParentThemeMode_comment_text = 0x0000_0016;
        public static final int ParentThemeMode_dialog_cancel = 0x0000_0017;
        public static final int ParentThemeMode_discovery_item_divider = 0x0000_0018;
        public static final int ParentThemeMode_download_end = 0x0000_0019;
        public static final int ParentThemeMode_download_fail = 0x0000_001a;
        public static final int ParentThemeMode_download_fragment_bg = 0x0000_001b;
        public static final int ParentThemeMode_download_image_Color = 0x0000_001c;
        public static final int ParentThemeMode_download_install_list = 0x0000_001d;
        public static final int ParentThemeMode_download_pause = 0x0000_001e;
        public static final int ParentThemeMode_download_progress = 0x0000_001f;
        public static final int ParentThemeMode_download_start = 0x0000_0020;
        public static final int ParentThemeMode_download_success = 0x0000_0021;
        public static final int ParentThemeMode_download_tab_unselect = 0x0000_0022;
        public static final int ParentThemeMode_downloading_color_bg = 0x0000_0023;
        public static final int ParentThemeMode_downloading_color_progress = 0x0000_0024;
        public static final int ParentThemeMode_downloading_color_stoke = 0x0000_0025;
        public static final int ParentThemeMode_gray_white = 0x0000_0026;
        public static final int ParentThemeMode_heightLightColor = 0x0000_0027;
        public static final int ParentThemeMode_home_bg_visiable = 0x0000_0028;
        public static final int ParentThemeMode_home_fragment_tag = 0x0000_0029;
        public static final int ParentThemeMode_hot_app_name = 0x0000_002a;
        public static final int ParentThemeMode_install_btn_text_color = 0x0000_002b;
        public static final int ParentThemeMode_label_select = 0x0000_002c;
        public static final int ParentThemeMode_main_height_light_text = 0x0000_002d;
        public static final int ParentThemeMode_main_normal_text = 0x0000_002e;
        public static final int ParentThemeMode_mine_sub_bg_color = 0x0000_002f;
        public static final int ParentThemeMode_navigation_gray_text = 0x0000_0030;
        public static final int ParentThemeMode_navigation_select = 0x0000_0031;
        public static final int ParentThemeMode_navigation_unselect = 0x0000_0032;
        public static final int ParentThemeMode_on_off_track = 0x0000_0033;
        public static final int ParentThemeMode_progress_bg = 0x0000_0034;
        public static final int ParentThemeMode_progress_progress = 0x0000_0035;
        public static final int ParentThemeMode_quotation_marks = 0x0000_0036;
        public static final int ParentThemeMode_recommend_item_divider = 0x0000_0037;
        public static final int ParentThemeMode_save_to_album_sub_title = 0x0000_0038;
        public static final int ParentThemeMode_search_bg = 0x0000_0039;
        public static final int ParentThemeMode_search_edit_bg = 0x0000_003a;
        public static final int ParentThemeMode_search_edit_text = 0x0000_003b;
        public static final int ParentThemeMode_search_item_item_num = 0x0000_003c;
        public static final int ParentThemeMode_search_result_edit_bg = 0x0000_003d;
        public static final int ParentThemeMode_search_result_ranking = 0x0000_003e;
        public static final int ParentThemeMode_send_able = 0x0000_003f;
        public static final int ParentThemeMode_send_unable = 0x0000_0040;
        public static final int ParentThemeMode_text_has_ad = 0x0000_0041;
        public static final int ParentThemeMode_tgCount_btn_text = 0x0000_0042;
        public static final int ParentThemeMode_traffic_top_bg = 0x0000_0043;
        public static final int ParentThemeMode_transparent = 0x0000_0044;
        public static final int ParentThemeMode_video_card_bg = 0x0000_0045;
        public static final int ParentThemeMode_video_info_bg = 0x0000_0046;
        public static final int ParentThemeMode_video_info_live = 0x0000_0047;
        public static final int ParentThemeMode_video_sub_text = 0x0000_0048;
        public static final int ParentThemeMode_video_tag_bg = 0x0000_0049;
        public static final int ParentThemeMode_video_tag_text = 0x0000_004a;
        public static final int ParentThemeMode_white = 0x0000_004b;
        public static final int ParentThemeMode_white_red = 0x0000_004c;
        public static final int[] ParentThemeMode = {0x7f030024, 0x7f030025, 0x7f030030, 0x7f030031, 0x7f030032, 0x7f030033, 0x7f030034, 0x7f030035, 0x7f030052, 0x7f030053, 0x7f030054, 0x7f030055, 0x7f030056, 0x7f030058, 0x7f030059, 0x7f0300a9, 0x7f0300aa, 0x7f0300ab, 0x7f0300c6, 0x7f0300c7, 0x7f0300c8, 0x7f0300c9, 0x7f0300ca, 0x7f0300ff, 0x7f030100, 0x7f030106, 0x7f030107, 0x7f030108, 0x7f030109, 0x7f03010a, 0x7f03010b, 0x7f03010c, 0x7f03010d, 0x7f03010e, 0x7f03010f, 0x7f030110, 0x7f030111, 0x7f030112, 0x7f030164, 0x7f030168, 0x7f030174, 0x7f030175, 0x7f030176, 0x7f03018c, 0x7f0301aa, 0x7f03020d, 0x7f03020e, 0x7f030221, 0x7f03023e, 0x7f03023f, 0x7f030240, 0x7f03024a, 0x7f03026b, 0x7f03026c, 0x7f030272, 0x7f03027f, 0x7f030296, 0x7f03029e, 0x7f03029f, 0x7f0302a0, 0x7f0302a1, 0x7f0302a2, 0x7f0302a3, 0x7f0302a8, 0x7f0302a9, 0x7f030363, 0x7f030368, 0x7f03038b, 0x7f030391, 0x7f030398, 0x7f030399, 0x7f03039a, 0x7f03039b, 0x7f03039c, 0x7f03039d, 0x7f0303ac, 0x7f0303ad};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 0x7f100000;
        public static final int public_network_security_config = 0x7f100001;

        private xml() {
        }
    }
}
