package com.minevik.open;

/**
 * Wrapper class for the resources directory.
 */
public final class R {

    public static final class anim {
        public static final int left_in=0x7f040000;
        public static final int left_out=0x7f040001;
        public static final int pop_in=0x7f040002;
        public static final int pop_out=0x7f040003;
        public static final int right_in=0x7f040004;
        public static final int right_out=0x7f040005;
        public static final int rotate_spinner=0x7f040006;
        public static final int slide_down_bottom=0x7f040007;
        public static final int slide_down_top=0x7f040008;
        public static final int slide_in=0x7f040009;
        public static final int slide_out=0x7f04000a;
        public static final int slide_up_bottom=0x7f04000b;
        public static final int slide_up_in=0x7f04000c;
        public static final int slide_up_out=0x7f04000d;
        public static final int slide_up_top=0x7f04000e;
        public static final int top_in=0x7f04000f;
        public static final int top_in_then_out=0x7f040010;
        public static final int top_out=0x7f040011;
        public static final int viberate=0x7f040012;
    }
    public static final class bool {
        public static final int isTablet=0x7f090000;
    }
    public static final class attr {
        public static final int adSize=0x7f01000a;
        public static final int adSizes=0x7f01000b;
        public static final int adUnitId=0x7f01000c;
        public static final int appTheme=0x7f010020;
        public static final int auxiliary_view_position = 0x7f010039;
        public static final int buyButtonAppearance = 0x7f010027;
        public static final int buyButtonHeight = 0x7f010024;
        public static final int buyButtonText = 0x7f010026;


        public static final int buyButtonWidth = 0x7f010025;
        public static final int cameraBearing = 0x7f010011;
        public static final int cameraTargetLat = 0x7f010012;
        public static final int cameraTargetLng = 0x7f010013;
        public static final int cameraTilt = 0x7f010014;
        public static final int cameraZoom = 0x7f010015;
        public static final int circleCrop = 0x7f01000f;
        public static final int confirm_logout = 0x7f01002f;
        public static final int environment = 0x7f010021;

        public static final int foreground_color = 0x7f010035;
        public static final int fragmentMode = 0x7f010023;

        public static final int fragmentStyle = 0x7f010022;
        public static final int horizontal_alignment = 0x7f01003a;
        public static final int imageAspectRatio = 0x7f01000e;
        public static final int imageAspectRatioAdjust = 0x7f01000d;
        public static final int is_cropped = 0x7f010034;
        public static final int liteMode = 0x7f010016;
        public static final int login_text = 0x7f010030;
        public static final int logout_text = 0x7f010031;
        public static final int mapType = 0x7f010010;
        public static final int maskedWalletDetailsBackground = 0x7f01002a;
        public static final int maskedWalletDetailsButtonBackground = 0x7f01002c;
        public static final int maskedWalletDetailsButtonTextAppearance = 0x7f01002b;
        public static final int maskedWalletDetailsHeaderTextAppearance = 0x7f010029;
        public static final int maskedWalletDetailsLogoImageType = 0x7f01002e;
        public static final int maskedWalletDetailsLogoTextColor = 0x7f01002d;
        public static final int maskedWalletDetailsTextAppearance = 0x7f010028;
        public static final int object_id = 0x7f010036;
        public static final int object_type = 0x7f010037;
        public static final int preset_size = 0x7f010033;
        public static final int pstsDividerColor = 0x7f010002;
        public static final int pstsDividerPadding = 0x7f010005;
        public static final int pstsIndicatorColor = 0x7f010000;

        public static final int pstsIndicatorHeight = 0x7f010003;
        public static final int pstsScrollOffset = 0x7f010007;
        public static final int pstsShouldExpand = 0x7f010009;
        public static final int pstsTabBackground = 0x7f010008;
        public static final int pstsTabPaddingLeftRight = 0x7f010006;
        public static final int pstsUnderlineColor = 0x7f010001;
        public static final int pstsUnderlineHeight = 0x7f010004;
        public static final int style = 0x7f010038;
        public static final int tooltip_mode = 0x7f010032;
        public static final int uiCompass = 0x7f010017;
        public static final int uiMapToolbar = 0x7f01001f;
        public static final int uiRotateGestures = 0x7f010018;
        public static final int uiScrollGestures = 0x7f010019;

        public static final int uiTiltGestures = 0x7f01001a;
        public static final int uiZoomControls = 0x7f01001b;
        public static final int uiZoomGestures = 0x7f01001c;
        public static final int useViewLifecycle = 0x7f01001d;
        public static final int zOrderOnTop = 0x7f01001e;
    }
    public static final class color {
        //Mob Color
        public static final int red = 0x7f070000;
        public static final int green = 0x7f070001;
        public static final int gray = 0x7f070002;
        public static final int light_gray = 0x7f070003;
        public static final int background_tab_pressed = 0x7f070004;
        public static final int background_transparent = 0x7f070005;

        public static final int common_action_bar_splitter=0x7f07000f;
        public static final int com_facebook_blue=0x7f07001d;
        public static final int com_facebook_button_background_color=0x7f070022;
        public static final int com_facebook_button_background_color_disabled=0x7f070023;
        public static final int com_facebook_button_background_color_pressed=0x7f070024;
        public static final int com_facebook_button_like_background_color_selected=0x7f070025;
        public static final int com_facebook_button_login_silver_background_color=0x7f070026;
        public static final int com_facebook_button_login_silver_background_color_pressed=0x7f070027;

        public static final int com_facebook_button_send_background_color=0x7f070028;
        public static final int com_facebook_button_send_background_color_pressed=0x7f070029;
        public static final int com_facebook_likeboxcountview_border_color=0x7f07001f;
        public static final int com_facebook_likeboxcountview_text_color=0x7f070020;
        public static final int com_facebook_likeview_text_color=0x7f07001e;
        public static final int com_facebook_share_button_text_color=0x7f070021;
        public static final int common_signin_btn_dark_text_default=0x7f070006;
        public static final int common_signin_btn_dark_text_disabled=0x7f070008;
        public static final int common_signin_btn_dark_text_focused=0x7f070009;

        public static final int common_signin_btn_dark_text_pressed=0x7f070007;
        public static final int common_signin_btn_default_background=0x7f07000e;
        public static final int common_signin_btn_light_text_default=0x7f07000a;
        public static final int common_signin_btn_light_text_disabled=0x7f07000c;
        public static final int common_signin_btn_light_text_focused=0x7f07000d;
        public static final int common_signin_btn_light_text_pressed=0x7f07000b;
        public static final int common_signin_btn_text_dark=0x7f07002a;
        public static final int common_signin_btn_text_light=0x7f07002b;
        public static final int wallet_bright_foreground_disabled_holo_light=0x7f070015;

        public static final int wallet_bright_foreground_holo_dark=0x7f070010;
        public static final int wallet_bright_foreground_holo_light=0x7f070016;
        public static final int wallet_dim_foreground_disabled_holo_dark=0x7f070012;
        public static final int wallet_dim_foreground_holo_dark=0x7f070011;
        public static final int wallet_dim_foreground_inverse_disabled_holo_dark=0x7f070014;
        public static final int wallet_dim_foreground_inverse_holo_dark=0x7f070013;
        public static final int wallet_highlighted_text_holo_dark=0x7f07001a;
        public static final int wallet_highlighted_text_holo_light=0x7f070019;
        public static final int wallet_hint_foreground_holo_dark=0x7f070018;
        public static final int wallet_hint_foreground_holo_light=0x7f070017;

        public static final int wallet_holo_blue_light=0x7f07001b;
        public static final int wallet_link_text_light=0x7f07001c;
        public static final int wallet_primary_text_holo_light=0x7f07002c;
        public static final int wallet_secondary_text_holo_dark=0x7f07002d;

    }
    public static final class dimen {
        public static final int float_dialog_paddingTop=0x7f0b0001;
        public static final int float_dialog_paddingBottom=0x7f0b0002;
        public static final int float_dialog_txt_guide_textSize=0x7f0b0003;
        public static final int float_dialog_cbx_show_tips_again_marginTop=0x7f0b0004;
        public static final int float_dialog_cbx_show_tips_again_marginBottom=0x7f0b0005;
        public static final int float_dialog_cbx_show_tips_again_drawablePadding=0x7f0b0006;

        public static final int header_bar_height = 0x7f0b0000;

        public static final int com_facebook_likeboxcountview_border_radius=0x7f0b000c;
        public static final int com_facebook_likeboxcountview_border_width=0x7f0b000d;
        public static final int com_facebook_likeboxcountview_caret_height=0x7f0b000b;
        public static final int com_facebook_likeboxcountview_caret_width=0x7f0b000a;
        public static final int com_facebook_likeboxcountview_text_padding=0x7f0b000f;
        public static final int com_facebook_likeboxcountview_text_size=0x7f0b000e;
        public static final int com_facebook_likeview_edge_padding=0x7f0b0008;
        public static final int com_facebook_likeview_internal_padding=0x7f0b0009;
        public static final int com_facebook_likeview_text_size=0x7f0b0007;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f0b0012;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f0b0011;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f0b0010;

        public static final int com_facebook_share_button_compound_drawable_padding=0x7f0b0013;
        public static final int com_facebook_share_button_padding_bottom=0x7f0b0014;
        public static final int com_facebook_share_button_padding_left=0x7f0b0015;
        public static final int com_facebook_share_button_padding_right=0x7f0b0016;
        public static final int com_facebook_share_button_padding_top=0x7f0b0017;
        public static final int com_facebook_share_button_text_size=0x7f0b0018;
        public static final int com_facebook_tooltip_horizontal_padding=0x7f0b0019;
    }

    public static final class drawable {
        public static final int active=0x7f020000;
        public static final int background_btn_cancel=0x7f020001;
        public static final int background_btn_upgrade_info=0x7f020002;
        public static final int background_dialog_upgrade=0x7f020003;
        public static final int background_tab=0x7f020004;
        public static final int bar_header=0x7f020005;
        public static final int bar_header_vn=0x7f020006;
        public static final int btn_close=0x7f020007;
        public static final int btn_facebook=0x7f020008;
        public static final int button_green=0x7f020009;
        public static final int button_green_focus=0x7f02000a;
        public static final int button_green_normal=0x7f02000b;
        public static final int button_green_text_color=0x7f02000c;
        public static final int button_red=0x7f02000d;
        public static final int button_red_focus=0x7f02000e;
        public static final int button_red_normal=0x7f02000f;

        public static final int button_red_text_color=0x7f020010;
        public static final int cb_selector=0x7f020011;
        public static final int checkbox_active=0x7f020012;
        public static final int checkbox_inactive=0x7f020013;
        public static final int com_facebook_button_background=0x7f020014;
        public static final int com_facebook_button_icon=0x7f020015;
        public static final int com_facebook_button_like_background=0x7f020016;
        public static final int com_facebook_button_like_icon_selected=0x7f020017;
        public static final int com_facebook_button_login_silver_background=0x7f020018;
        public static final int com_facebook_button_send_background=0x7f020019;
        public static final int com_facebook_button_send_icon=0x7f02001a;

        public static final int com_facebook_close=0x7f02001b;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f02001c;
        public static final int com_facebook_profile_picture_blank_square=0x7f02001d;
        public static final int com_facebook_tooltip_black_background=0x7f02001e;
        public static final int com_facebook_tooltip_black_bottomnub=0x7f02001f;
        public static final int com_facebook_tooltip_black_topnub=0x7f020020;
        public static final int com_facebook_tooltip_black_xout=0x7f020021;
        public static final int com_facebook_tooltip_blue_background=0x7f020022;
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f020023;
        public static final int com_facebook_tooltip_blue_topnub=0x7f020024;
        public static final int com_facebook_tooltip_blue_xout=0x7f020025;
        public static final int common_full_open_on_phone=0x7f020026;

        public static final int common_ic_googleplayservices=0x7f020027;
        public static final int common_signin_btn_icon_dark=0x7f020028;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020029;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02002a;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02002b;
        public static final int common_signin_btn_icon_disabled_light=0x7f02002c;
        public static final int common_signin_btn_icon_focus_dark=0x7f02002d;
        public static final int common_signin_btn_icon_focus_light=0x7f02002e;
        public static final int common_signin_btn_icon_light=0x7f02002f;
        public static final int common_signin_btn_icon_normal_dark=0x7f020030;
        public static final int common_signin_btn_icon_normal_light=0x7f020031;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020032;

        public static final int common_signin_btn_icon_pressed_light=0x7f020033;
        public static final int common_signin_btn_text_dark=0x7f020034;
        public static final int common_signin_btn_text_disabled_dark=0x7f020035;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020036;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020037;
        public static final int common_signin_btn_text_disabled_light=0x7f020038;
        public static final int common_signin_btn_text_focus_dark=0x7f020039;
        public static final int common_signin_btn_text_focus_light=0x7f02003a;
        public static final int common_signin_btn_text_light=0x7f02003b;
        public static final int common_signin_btn_text_normal_dark=0x7f02003c;
        public static final int common_signin_btn_text_normal_light=0x7f02003d;
        public static final int common_signin_btn_text_pressed_dark=0x7f02003e;
        public static final int common_signin_btn_text_pressed_light=0x7f02003f;
        public static final int float_button=0x7f020040;
        public static final int float_button_vn=0x7f020041;
        public static final int float_dialog_btn_ok=0x7f020042;
        public static final int float_dialog_checkbox=0x7f020043;
        public static final int float_dialog_checkbox_normal=0x7f020044;
        public static final int float_dialog_checkbox_selected=0x7f020045;
        public static final int float_hide_active=0x7f020046;
        public static final int float_hide_bg=0x7f020047;
        public static final int float_hide_normal=0x7f020048;
        public static final int float_hide_tips_001=0x7f020049;
        public static final int float_hide_tips_001_vn=0x7f02004a;
        public static final int float_hide_tips_002=0x7f02004b;
        public static final int float_hide_tips_003=0x7f02004c;
        public static final int float_hide_tips_animation=0x7f02004d;
        public static final int float_hide_tips_animation_vn=0x7f02004e;
        public static final int float_menu=0x7f02004f;
        public static final int gcm_sm=0x7f020050;
        public static final int gcm_sm_vn=0x7f020051;
        public static final int grid_item_normal=0x7f020075;
        public static final int grid_item_pressed=0x7f020076;
        public static final int ic_action_back=0x7f020052;
        public static final int ic_action_cancel=0x7f020053;
        public static final int ic_action_menu=0x7f020054;
        public static final int ic_action_share=0x7f020055;
        public static final int ic_download_rate=0x7f020056;
        public static final int ic_external_sm=0x7f020057;
        public static final int ic_launcher=0x7f020058;
        public static final int ic_mobcoin=0x7f020059;
        public static final int ic_mobcoin_sm=0x7f02005a;
        public static final int ic_notification=0x7f02005b;
        public static final int ic_notification_tab_strip=0x7f02005c;
        public static final int ic_plusone_medium_off_client=0x7f02005d;
        public static final int ic_plusone_small_off_client=0x7f02005e;
        public static final int ic_plusone_standard_off_client=0x7f02005f;
        public static final int ic_plusone_tall_off_client=0x7f020060;
        public static final int icon=0x7f020061;
        public static final int image=0x7f020062;
        public static final int inactive=0x7f020063;
        public static final int logo_sm=0x7f020064;
        public static final int logo_sm_vn=0x7f020065;

        public static final int messenger_bubble_large_blue=0x7f020066;
        public static final int messenger_bubble_large_white=0x7f020067;
        public static final int messenger_bubble_small_blue=0x7f020068;
        public static final int messenger_bubble_small_white=0x7f020069;
        public static final int messenger_button_blue_bg_round=0x7f02006a;
        public static final int messenger_button_blue_bg_selector=0x7f02006b;
        public static final int messenger_button_send_round_shadow=0x7f02006c;
        public static final int messenger_button_white_bg_round=0x7f02006d;
        public static final int messenger_button_white_bg_selector=0x7f02006e;
        public static final int mob_progress_bar_horizontal=0x7f02006f;
        public static final int popup_border=0x7f020070;
        public static final int powered_by_google_dark=0x7f020071;

        public static final int powered_by_google_light=0x7f020072;
        public static final int selector_grid_item=0x7f020073;
        public static final int splash=0x7f020074;
    }
    public static final class id {
        public static final int none=0x7f0c0002;
        public static final int hybrid=0x7f0c0003;
        public static final int satellite=0x7f0c0005;
        public static final int terrain=0x7f0c0006;
        public static final int normal=0x7f0c0004;
        public static final int holo_light=0x7f0c0008;
        public static final int holo_dark=0x7f0c0007;
        public static final int production=0x7f0c0009;
        public static final int sandbox=0x7f0c000a;
        public static final int strict_sandbox=0x7f0c000b;
        public static final int buyButton=0x7f0c000c;
        public static final int selectionDetails=0x7f0c000d;
        public static final int match_parent=0x7f0c000e;
        public static final int wrap_content=0x7f0c000f;
        public static final int book_now=0x7f0c0010;
        public static final int buy_now=0x7f0c0011;
        public static final int buy_with_google=0x7f0c0012;
        public static final int donate_with_google=0x7f0c0013;
        public static final int classic=0x7f0c0014;
        public static final int grayscale=0x7f0c0015;
        public static final int monochrome=0x7f0c0016;
        public static final int automatic=0x7f0c0017;
        public static final int display_always=0x7f0c0018;
        public static final int never_display=0x7f0c0019;
        public static final int small=0x7f0c001b;
        public static final int large=0x7f0c001a;
        public static final int open_graph=0x7f0c001c;
        public static final int page=0x7f0c001d;
        public static final int unknown=0x7f0c001e;
        public static final int box_count=0x7f0c001f;
        public static final int button=0x7f0c0020;
        public static final int adjust_height=0x7f0c0000;
        public static final int adjust_width=0x7f0c0001;
        public static final int standard=0x7f0c0021;
        public static final int bottom=0x7f0c0022;

        public static final int center=0x7f0c0025;
        public static final int image_view=0x7f0c0039;
        public static final int btn_back=0x7f0c0067;
        public static final int btn_menu=0x7f0c0068;
        public static final int btn_share=0x7f0c0069;
        public static final int progress_bar=0x7f0c006a;
        public static final int imageView1=0x7f0c0028;
        public static final int layout_root=0x7f0c002a;


        public static final int inline=0x7f0c0023;
        public static final int left=0x7f0c0026;
        public static final int right=0x7f0c0027;
        public static final int top=0x7f0c0024;
        public static final int init=0x7f0c0029;
        public static final int layout_main=0x7f0c002b;
        public static final int layout_header=0x7f0c002c;
        public static final int layout_content=0x7f0c002d;
        public static final int left_drawer=0x7f0c002e;
        public static final int left_drawer_lv=0x7f0c0031;
        public static final int left_drawer_info=0x7f0c002f;
        public static final int txt_version=0x7f0c0030;
        public static final int com_facebook_fragment_container=0x7f0c0032;
        public static final int com_facebook_login_activity_progress_bar=0x7f0c0033;
        public static final int com_facebook_body_frame=0x7f0c0034;
        public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f0c0035;
        public static final int com_facebook_button_xout=0x7f0c0036;
        public static final int com_facebook_tooltip_bubble_view_text_body=0x7f0c0037;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f0c0038;
        public static final int btn_close=0x7f0c003a;
        public static final int checkbox=0x7f0c003b;
        public static final int view_fliper=0x7f0c003c;
        public static final int layout_indicators=0x7f0c003d;
        public static final int grid_item_offerwall=0x7f0c003e;
        public static final int sc_spots=0x7f0c003f;
        public static final int layout_featured=0x7f0c0040;
        public static final int img_featured=0x7f0c0041;
        public static final int layout_featured_info=0x7f0c0042;
        public static final int tv_name_game=0x7f0c0043;
        public static final int tv_number=0x7f0c0044;
        public static final int spotsView=0x7f0c0048;
        public static final int txt_alert=0x7f0c0049;

        public static final int txt_connect_with_facebook_tip=0x7f0c004a;

        public static final int btn_upgrade_facebook=0x7f0c004b;
        public static final int txt_mobcoin_facebook=0x7f0c004c;
        public static final int txt_mobcoin_email=0x7f0c004e;
        public static final int btn_register_email=0x7f0c004d;
        public static final int txt_mobcoin_info=0x7f0c0050;
        public static final int btn_upgrade_info=0x7f0c004f;
        public static final int layout_border=0x7f0c0047;
        public static final int btn_install=0x7f0c0045;
        public static final int btn_open=0x7f0c0046;
        public static final int layout_float=0x7f0c0052;
        public static final int txt_guide=0x7f0c0053;
        public static final int img_guide=0x7f0c0054;

        public static final int cbx_show_tips_again=0x7f0c0055;
        public static final int btn_confirm=0x7f0c0056;
        public static final int btn_cancel=0x7f0c0051;
        public static final int layout_menu=0x7f0c0057;
        public static final int image=0x7f0c0058;
        public static final int img_menu_background=0x7f0c005b;
        public static final int img_notification=0x7f0c005a;
        public static final int title=0x7f0c0059;
        public static final int img_app_icon=0x7f0c0064;
        public static final int layout_header_root=0x7f0c0065;
        public static final int txt_title=0x7f0c0066;
        public static final int layout_mobcoin=0x7f0c006d;
        public static final int txt_mobcoin_activity=0x7f0c006e;
        public static final int txt_mobcoin_value=0x7f0c006f;
        public static final int messenger_send_button=0x7f0c0070;

        public static final int label=0x7f0c0071;
        public static final int selected = 0x7f0c0074;
        public static final int txt_mobcoin_youhave = 0x7f0c0073;
        public static final int image2 = 0x7f0c0072;

        public static final int txt_status = 0x7f0c006c;
        public static final int imv_loading = 0x7f0c006b;

        public static final int float_menu=0x7f0c005c;
        public static final int layout_bottom=0x7f0c005d;
        public static final int img_float=0x7f0c005f;
        public static final int img_float_ntf=0x7f0c0060;
        public static final int pager_title_strip=0x7f0c0061;
        public static final int pager=0x7f0c0062;
        public static final int webview=0x7f0c0063;
        public static final int txt_dismiss=0x7f0c005e;

    }
    public static final class integer {
        public static final int grid_numColumns = 0x7f080000;
        public static final int google_play_services_version=0x7f080001;
    }

    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_mob=0x7f030001;
        public static final int com_facebook_activity_layout=0x7f030002;
        public static final int com_facebook_login_fragment=0x7f030003;
        public static final int com_facebook_tooltip_bubble=0x7f030004;
        public static final int dialog_ads=0x7f030005;
        public static final int dialog_multi_ads=0x7f030006;
        public static final int dialog_offerwall=0x7f030007;
        public static final int dialog_upgrade=0x7f030008;

        public static final int float_area=0x7f030009;
        public static final int float_dialog=0x7f03000a;
        public static final int float_menu=0x7f03000b;
        public static final int float_menu_item=0x7f03000c;
        public static final int float_overlay_view=0x7f03000d;
        public static final int fragment_pager=0x7f03000e;
        public static final int fragment_web=0x7f03000f;
        public static final int item_offerwall=0x7f030010;
        public static final int layout_header=0x7f030011;
        public static final int layout_processing=0x7f030012;
        public static final int messenger_button_send_blue_large=0x7f030013;
        public static final int messenger_button_send_blue_round=0x7f030014;
        public static final int messenger_button_send_blue_small=0x7f030015;
        public static final int messenger_button_send_white_large=0x7f030016;
        public static final int sidemenu_item = 0x7f030019;
        public static final int sidemenu_item_info = 0x7f03001a;
        public static final int messenger_button_send_white_round=0x7f030017;
        public static final int messenger_button_send_white_small=0x7f030018;
        public static final int view_offerwall=0x7f03001b;
    }
    public static final class raw {
        public static final int gtm_analytics=0x7f050000;
    }

    public static final class string {
        public static final int blank=0x7f060000;
        public static final int free=0x7f060001;
        public static final int open=0x7f060002;
        public static final int dont_show_again_today=0x7f060003;
        public static final int cancel=0x7f060004;
        public static final int ok=0x7f060005;
        public static final int txt_processing=0x7f060006;
        public static final int accept=0x7f060009;
        public static final int decline=0x7f06000a;
        public static final int create_calendar_title=0x7f06000b;
        public static final int create_calendar_message=0x7f06000c;
        public static final int store_picture_title=0x7f060007;
        public static final int store_picture_message=0x7f060008;



        public static final int common_android_wear_notification_needs_update_text=0x7f060010;
        public static final int common_google_play_services_notification_ticker=0x7f06000d;
        public static final int common_google_play_services_notification_needs_installation_title=0x7f06000e;
        public static final int common_google_play_services_notification_needs_update_title=0x7f06000f;
        public static final int common_google_play_services_needs_enabling_title=0x7f060011;
        public static final int common_google_play_services_enable_text=0x7f060018;
        public static final int common_google_play_services_enable_title=0x7f060017;
        public static final int common_google_play_services_enable_button=0x7f060019;
        public static final int common_google_play_services_install_button=0x7f060016;
        public static final int common_google_play_services_install_text_phone=0x7f060014;
        public static final int common_google_play_services_install_text_tablet=0x7f060015;
        public static final int common_google_play_services_install_title=0x7f060013;
        public static final int common_google_play_services_invalid_account_text=0x7f060021;
        public static final int common_google_play_services_invalid_account_title=0x7f060020;
        public static final int common_google_play_services_update_text=0x7f06001c;
        public static final int common_google_play_services_update_title=0x7f06001a;
        public static final int common_android_wear_update_text=0x7f06001d;
        public static final int common_android_wear_update_title=0x7f06001b;
        public static final int common_signin_button_text=0x7f060026;
        public static final int common_signin_button_text_long=0x7f060027;
        public static final int com_facebook_like_button_liked=0x7f06002c;
        public static final int com_facebook_like_button_not_liked=0x7f06002b;
        public static final int com_facebook_loginview_log_in_button=0x7f06002e;
        public static final int com_facebook_loginview_log_in_button_long=0x7f06002f;
        public static final int com_facebook_loginview_log_out_button=0x7f06002d;
        public static final int com_facebook_loginview_logged_in_as=0x7f060030;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f060031;
        public static final int com_facebook_loginview_log_out_action=0x7f060032;
        public static final int com_facebook_loginview_cancel_action=0x7f060033;
        public static final int com_facebook_loading=0x7f060034;
        public static final int com_facebook_internet_permission_error_title=0x7f060035;
        public static final int com_facebook_internet_permission_error_message=0x7f060036;
        public static final int com_facebook_image_download_unknown_error=0x7f060038;
        public static final int app_id=0x7f06003e;

        public static final int app_Gamename=0x7f06003b;
        public static final int app_versionName=0x7f06003c;
        public static final int com_facebook_share_button_text=0x7f060039;
        public static final int com_facebook_send_button_text=0x7f06003a;

        public static final int wallet_buy_button_place_holder=0x7f060029;
        public static final int messenger_send_button_text=0x7f06002a;
        public static final int common_google_play_services_network_error_title=0x7f06001e;
        public static final int common_google_play_services_network_error_text=0x7f06001f;
        public static final int common_google_play_services_unknown_issue=0x7f060022;
        public static final int com_facebook_tooltip_default=0x7f060037;
        public static final int common_google_play_services_unsupported_title=0x7f060023;
        public static final int common_google_play_services_unsupported_text=0x7f060024;
        public static final int common_google_play_services_update_button=0x7f060025;
        public static final int common_open_on_phone = 0x7f060028;

        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f060012;
        public static final int TDGAAPPID = 0x7f06003d;
        public static final int initTip = 0x7f06003f;
        public static final int fbid = 0x7f060040;
    }
    public static final class style {
        public static final int AppTheme=0x7f0a0007;
        public static final int CustomDialog = 0x7f0a0000;
        public static final int CustomDialogAnimation = 0x7f0a0001;
        public static final int Button = 0x7f0a0002;
        public static final int ButtonRed = 0x7f0a0003;
        public static final int ButtonGreen = 0x7f0a0004;
        public static final int MobProgressBar = 0x7f0a0005;
        public static final int MobUpgradeDialog = 0x7f0a0006;
        public static final int WalletFragmentDefaultButtonTextAppearance=0x7f0a000b;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance=0x7f0a000a;

        public static final int WalletFragmentDefaultDetailsTextAppearance=0x7f0a0009;
        public static final int WalletFragmentDefaultStyle=0x7f0a000c;
        public static final int com_facebook_button=0x7f0a001c;
        public static final int com_facebook_button_like=0x7f0a001d;
        public static final int com_facebook_button_send=0x7f0a0020;
        public static final int com_facebook_button_share=0x7f0a0021;
        public static final int com_facebook_loginview_default_style=0x7f0a001e;
        public static final int com_facebook_loginview_silver_style=0x7f0a001f;
        public static final int tooltip_bubble_text=0x7f0a001b;
        public static final int Theme_IAPTheme=0x7f0a0008;
        public static final int MessengerButton=0x7f0a000d;
        public static final int MessengerButton_Blue=0x7f0a000e;
        public static final int MessengerButton_Blue_Large=0x7f0a000f;
        public static final int MessengerButton_Blue_Small=0x7f0a0010;
        public static final int MessengerButton_White=0x7f0a0011;
        public static final int MessengerButton_White_Large=0x7f0a0012;
        public static final int MessengerButton_White_Small=0x7f0a0013;
        public static final int MessengerButtonText=0x7f0a0014;
        public static final int MessengerButtonText_Blue=0x7f0a0015;
        public static final int MessengerButtonText_Blue_Large=0x7f0a0016;
        public static final int MessengerButtonText_Blue_Small=0x7f0a0017;
        public static final int MessengerButtonText_White=0x7f0a0018;
        public static final int MessengerButtonText_White_Large=0x7f0a0019;
        public static final int MessengerButtonText_White_Small=0x7f0a001a;

    }
    public static final class styleable {
        public static final int[] AdsAttrs={
                0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static final int AdsAttrs_adSize=0;

        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] LoadingImageView={
                0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;

        public static final int LoadingImageView_imageAspectRatioAdjust=0;
        public static final int[] MapAttrs={
                0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
                0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
                0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_liteMode=6;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=7;
        public static final int MapAttrs_uiMapToolbar=15;
        public static final int MapAttrs_uiRotateGestures=8;
        public static final int MapAttrs_uiScrollGestures=9;
        public static final int MapAttrs_uiTiltGestures=10;
        public static final int MapAttrs_uiZoomControls=11;
        public static final int MapAttrs_uiZoomGestures=12;
        public static final int MapAttrs_useViewLifecycle=13;
        public static final int MapAttrs_zOrderOnTop=14;
        public static final int CaldaZaPagerTabStrip[] = {
                R.attr.pstsIndicatorColor, R.attr.pstsUnderlineColor,
                R.attr.pstsDividerColor, R.attr.pstsIndicatorHeight,
                R.attr.pstsUnderlineHeight, R.attr.pstsDividerPadding,
                R.attr.pstsTabPaddingLeftRight, R.attr.pstsScrollOffset,
                R.attr.pstsTabBackground, R.attr.pstsShouldExpand
        };

        public static final int CaldaZaPagerTabStrip_pstsIndicatorColor = 0;
        public static final int CaldaZaPagerTabStrip_pstsUnderlineColor = 1;
        public static final int CaldaZaPagerTabStrip_pstsDividerColor = 2;
        public static final int CaldaZaPagerTabStrip_pstsIndicatorHeight = 3;
        public static final int CaldaZaPagerTabStrip_pstsUnderlineHeight = 4;
        public static final int CaldaZaPagerTabStrip_pstsDividerPadding = 5;
        public static final int CaldaZaPagerTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int CaldaZaPagerTabStrip_pstsScrollOffset = 7;
        public static final int CaldaZaPagerTabStrip_pstsTabBackground = 8;
        public static final int CaldaZaPagerTabStrip_pstsShouldExpand = 9;

        public static final int[] WalletFragmentOptions={
                0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023
        };
        public static final int WalletFragmentOptions_appTheme=0;
        public static final int WalletFragmentOptions_environment=1;
        public static final int WalletFragmentOptions_fragmentMode=3;
        public static final int WalletFragmentOptions_fragmentStyle=2;
        public static final int[] WalletFragmentStyle={
                0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
                0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
                0x7f01002c, 0x7f01002d, 0x7f01002e
        };
        public static final int WalletFragmentStyle_buyButtonAppearance=3;
        public static final int WalletFragmentStyle_buyButtonHeight=0;
        public static final int WalletFragmentStyle_buyButtonText=2;
        public static final int WalletFragmentStyle_buyButtonWidth=1;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground=6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground=8;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance=7;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance=5;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType=10;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor=9;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance=4;
        public static final int[] com_facebook_like_view={
                0x7f010035,
                0x7f010036,
                0x7f010037,
                0x7f010038,
                0x7f010039,
                0x7f01003a,
        };
        public static final int com_facebook_like_view_auxiliary_view_position=4;
        public static final int com_facebook_like_view_foreground_color=0;

        public static final int com_facebook_like_view_horizontal_alignment=5;
        public static final int com_facebook_like_view_object_id=1;
        public static final int com_facebook_like_view_object_type=2;
        public static final int com_facebook_like_view_style=3;
        public static final int[] com_facebook_login_view={
                0x7f01002f,
                0x7f010030,
                0x7f010031,
                0x7f010032,
        };
        public static final int com_facebook_login_view_confirm_logout=0;
        public static final int com_facebook_login_view_login_text=1;
        public static final int com_facebook_login_view_logout_text=2;
        public static final int com_facebook_login_view_tooltip_mode=3;
        public static final int[] com_facebook_profile_picture_view={
                0x7f010033,
                0x7f010034,
        };
        public static final int com_facebook_profile_picture_view_is_cropped=1;
        public static final int com_facebook_profile_picture_view_preset_size=0;
    }


}
