package com.caldaza;

public final class R {
    public static final class anim {
        public static final int left_in = 0x7f040000;
        public static final int left_out = 0x7f040001;
        public static final int pop_in = 0x7f040002;
        public static final int pop_out = 0x7f040003;
        public static final int right_in = 0x7f040004;
        public static final int right_out = 0x7f040005;
        public static final int rotate_spinner = 0x7f040006;
        public static final int slide_down_bottom = 0x7f040007;
        public static final int slide_down_top = 0x7f040008;
        public static final int slide_in = 0x7f040009;
        public static final int slide_out = 0x7f04000a;
        public static final int slide_up_bottom = 0x7f04000b;
        public static final int slide_up_in = 0x7f04000c;
        public static final int slide_up_out = 0x7f04000d;
        public static final int slide_up_top = 0x7f04000e;
        public static final int top_in = 0x7f04000f;
        public static final int top_in_then_out = 0x7f040010;
        public static final int top_out = 0x7f040011;
        public static final int viberate = 0x7f040012;
    }
    public static final class attr {
        public static final int pstsUnderlineColor = 0x7f010001;
        public static final int pstsDividerColor = 0x7f010002;
        public static final int pstsDividerPadding = 0x7f010005;
        public static final int pstsIndicatorHeight = 0x7f010003;
        public static final int pstsUnderlineHeight = 0x7f010004;
        public static final int pstsTabPaddingLeftRight = 0x7f010006;
        public static final int pstsIndicatorColor = 0x7f010000;
        public static final int pstsScrollOffset = 0x7f010007;
        public static final int pstsTabBackground = 0x7f010008;
        public static final int pstsShouldExpand = 0x7f010009;
    }
    public static final class bool {
        public static final int isTablet = 0x7f090000;
    }
    public static final class color {
        public static final int background_tab_pressed = 0x7f070004;
        public static final int background_transparent = 0x7f070005;
        public static final int gray = 0x7f070002;
        public static final int green = 0x7f070001;
        public static final int light_gray = 0x7f070003;
        public static final int red = 0x7f070000;
    }
    public static final class dimen {
        public static final int float_dialog_cbx_show_tips_again_drawablePadding = 0x7f0b0006;
        public static final int float_dialog_cbx_show_tips_again_marginBottom = 0x7f0b0005;
        public static final int float_dialog_cbx_show_tips_again_marginTop = 0x7f0b0004;
        public static final int float_dialog_paddingBottom = 0x7f0b0002;
        public static final int float_dialog_paddingTop = 0x7f0b0001;
        public static final int float_dialog_txt_guide_textSize = 0x7f0b0003;
        public static final int header_bar_height = 0x7f0b0000;
    }
    public static final class drawable {
        public static final int active = 0x7f020000;
        public static final int background_btn_cancel = 0x7f020001;
        public static final int background_btn_upgrade_info = 0x7f020002;
        public static final int background_dialog_upgrade = 0x7f020003;
        public static final int background_tab = 0x7f020004;
        public static final int bar_header = 0x7f020005;
        public static final int bar_header_vn = 0x7f020006;
        public static final int btn_close = 0x7f020007;
        public static final int btn_facebook = 0x7f020008;
        public static final int button_green = 0x7f020009;
        public static final int button_green_focus = 0x7f02000a;
        public static final int button_green_normal = 0x7f02000b;
        public static final int button_green_text_color = 0x7f02000c;
        public static final int button_red = 0x7f02000d;
        public static final int button_red_focus = 0x7f02000e;
        public static final int button_red_normal = 0x7f02000f;
        public static final int button_red_text_color = 0x7f020010;
        public static final int cb_selector = 0x7f020011;
        public static final int checkbox_active = 0x7f020012;
        public static final int checkbox_inactive = 0x7f020013;
        public static final int float_button = 0x7f020040;
        public static final int float_button_vn = 0x7f020041;
        public static final int float_dialog_btn_ok = 0x7f020042;
        public static final int float_dialog_checkbox = 0x7f020043;
        public static final int float_dialog_checkbox_normal = 0x7f020044;
        public static final int float_dialog_checkbox_selected = 0x7f020045;
        public static final int float_hide_active = 0x7f020046;
        public static final int float_hide_bg = 0x7f020047;
        public static final int float_hide_normal = 0x7f020048;
        public static final int float_hide_tips_001 = 0x7f020049;
        public static final int float_hide_tips_001_vn = 0x7f02004a;
        public static final int float_hide_tips_002 = 0x7f02004b;
        public static final int float_hide_tips_003 = 0x7f02004c;
        public static final int float_hide_tips_animation = 0x7f02004d;
        public static final int float_hide_tips_animation_vn = 0x7f02004e;
        public static final int float_menu = 0x7f02004f;
        public static final int gcm_sm = 0x7f020050;
        public static final int gcm_sm_vn = 0x7f020051;
        public static final int ic_action_back = 0x7f020052;
        public static final int ic_action_cancel = 0x7f020053;
        public static final int ic_action_menu = 0x7f020054;
        public static final int ic_action_share = 0x7f020055;
        public static final int ic_download_rate = 0x7f020056;
        public static final int ic_external_sm = 0x7f020057;
        public static final int ic_launcher = 0x7f020058;
        public static final int ic_mobcoin = 0x7f020059;
        public static final int ic_mobcoin_sm = 0x7f02005a;
        public static final int ic_notification = 0x7f02005b;
        public static final int ic_notification_tab_strip = 0x7f02005c;
        public static final int inactive = 0x7f020063;
        public static final int logo_sm = 0x7f020064;
        public static final int logo_sm_vn = 0x7f020065;
        public static final int mob_progress_bar_horizontal = 0x7f02006f;
        public static final int popup_border = 0x7f020070;
        public static final int selector_grid_item = 0x7f020073;
        public static final int grid_item_normal = 0x7f020075;
        public static final int grid_item_pressed = 0x7f020076;
    }
    public static final class id {
        public static final int btn_close = 0x7f0c003a;
        public static final int checkbox = 0x7f0c003b;
        public static final int image_view = 0x7f0c0039;
        public static final int view_fliper = 0x7f0c003c;
        public static final int layout_indicators = 0x7f0c003d;
        public static final int grid_item_offerwall = 0x7f0c003e;
        public static final int img_featured = 0x7f0c0041;
        public static final int sc_spots = 0x7f0c003f;
        public static final int layout_featured = 0x7f0c0040;
        public static final int layout_featured_info = 0x7f0c0042;
        public static final int tv_name_game = 0x7f0c0043;
        public static final int tv_number = 0x7f0c0044;
        public static final int btn_install = 0x7f0c0045;
        public static final int btn_open = 0x7f0c0046;
        public static final int txt_dismiss = 0x7f0c005e;
        public static final int webview = 0x7f0c0063;
        public static final int pager = 0x7f0c0062;
        public static final int pager_title_strip = 0x7f0c0061;
        public static final int btn_back = 0x7f0c0067;
        public static final int txt_title = 0x7f0c0066;
        public static final int btn_menu = 0x7f0c0068;
        public static final int btn_share = 0x7f0c0069;
        public static final int progress_bar = 0x7f0c006a;
        public static final int imv_loading = 0x7f0c006b;
        public static final int txt_status = 0x7f0c006c;
        public static final int layout_mobcoin = 0x7f0c006d;
        public static final int txt_mobcoin_value = 0x7f0c006f;
        public static final int label = 0x7f0c0071;
        public static final int image = 0x7f0c0058;
        public static final int image2 = 0x7f0c0072;
        public static final int selected = 0x7f0c0074;
        public static final int txt_mobcoin_youhave = 0x7f0c0073;
        public static final int float_menu = 0x7f0c005c;
        public static final int img_app_icon = 0x7f0c0064;
        public static final int img_menu_background = 0x7f0c005b;
        public static final int left_drawer_info = 0x7f0c002f;
        public static final int txt_version = 0x7f0c0030;
        public static final int left_drawer_lv = 0x7f0c0031;
        public static final int btn_cancel = 0x7f0c0051;
        public static final int txt_alert = 0x7f0c0049;
        public static final int txt_connect_with_facebook_tip = 0x7f0c004a;
        public static final int btn_upgrade_facebook = 0x7f0c004b;
        public static final int txt_mobcoin_facebook = 0x7f0c004c;
        public static final int btn_register_email = 0x7f0c004d;
        public static final int txt_mobcoin_email = 0x7f0c004e;
        public static final int btn_upgrade_info = 0x7f0c004f;
        public static final int txt_mobcoin_info = 0x7f0c0050;
        public static final int layout_menu = 0x7f0c0057;
        public static final int txt_guide = 0x7f0c0053;
        public static final int img_guide = 0x7f0c0054;
        public static final int cbx_show_tips_again = 0x7f0c0055;
        public static final int btn_confirm = 0x7f0c0056;
        public static final int layout_border = 0x7f0c0047;
        public static final int spotsView = 0x7f0c0048;
        public static final int layout_main = 0x7f0c002b;
        public static final int layout_header_root = 0x7f0c0065;
        public static final int layout_header = 0x7f0c002c;
        public static final int layout_root = 0x7f0c002a;
        public static final int layout_content = 0x7f0c002d;
        public static final int left_drawer = 0x7f0c002e;
        public static final int layout_float = 0x7f0c0052;
        public static final int txt_mobcoin_activity = 0x7f0c006e;
        public static final int img_float_ntf = 0x7f0c0060;
        public static final int img_float = 0x7f0c005f;
        public static final int layout_bottom = 0x7f0c005d;
        public static final int img_notification = 0x7f0c005a;
        public static final int title = 0x7f0c0059;
    }

    public static final class integer {
        public static final int grid_numColumns = 0x7f080000;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int activity_mob = 0x7f030001;
        public static final int dialog_ads = 0x7f030005;
        public static final int dialog_multi_ads = 0x7f030006;
        public static final int dialog_offerwall = 0x7f030007;
        public static final int dialog_upgrade = 0x7f030008;
        public static final int float_area = 0x7f030009;
        public static final int float_dialog = 0x7f03000a;
        public static final int float_menu = 0x7f03000b;
        public static final int float_menu_item = 0x7f03000c;
        public static final int float_overlay_view = 0x7f03000d;
        public static final int fragment_pager = 0x7f03000e;
        public static final int fragment_web = 0x7f03000f;
        public static final int item_offerwall = 0x7f030010;
        public static final int layout_header = 0x7f030011;
        public static final int layout_processing = 0x7f030012;
        public static final int sidemenu_item = 0x7f030019;
        public static final int sidemenu_item_info = 0x7f03001a;
        public static final int view_offerwall = 0x7f03001b;
    }
    public static final class string {
        public static final int blank = 0x7f060000;
        public static final int cancel = 0x7f060004;
        public static final int dont_show_again_today = 0x7f060003;
        public static final int free = 0x7f060001;
        public static final int ok = 0x7f060005;
        public static final int open = 0x7f060002;
        public static final int txt_processing = 0x7f060006;
    }
    public static final class style {
        public static final int AppTheme = 0x7f0a0007;
        public static final int Button = 0x7f0a0002;
        public static final int ButtonGreen = 0x7f0a0004;
        public static final int ButtonRed = 0x7f0a0003;
        public static final int CustomDialog = 0x7f0a0000;
        public static final int CustomDialogAnimation = 0x7f0a0001;
        public static final int MobProgressBar = 0x7f0a0005;
        public static final int MobUpgradeDialog = 0x7f0a0006;
    }
    public static final class styleable {
        public static final int[] CaldaZaPagerTabStrip = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009
        };
        public static final int CaldaZaPagerTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int CaldaZaPagerTabStrip_pstsIndicatorColor = 0;
        public static final int CaldaZaPagerTabStrip_pstsTabBackground = 8;
        public static final int CaldaZaPagerTabStrip_pstsDividerColor = 2;
        public static final int CaldaZaPagerTabStrip_pstsDividerPadding = 5;
        public static final int CaldaZaPagerTabStrip_pstsShouldExpand = 9;
        public static final int CaldaZaPagerTabStrip_pstsUnderlineColor = 1;
        public static final int CaldaZaPagerTabStrip_pstsScrollOffset = 7;
        public static final int CaldaZaPagerTabStrip_pstsUnderlineHeight = 4;
        public static final int CaldaZaPagerTabStrip_pstsIndicatorHeight = 3;
    };
}
