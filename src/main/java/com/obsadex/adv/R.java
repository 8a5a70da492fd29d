package com.obsadex.adv;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int cameraBearing = 2130771972;
        public static final int cameraTargetLat = 2130771973;
        public static final int cameraTargetLng = 2130771974;
        public static final int cameraTilt = 2130771975;
        public static final int cameraZoom = 2130771976;
        public static final int mapType = 2130771971;
        public static final int uiCompass = 2130771977;
        public static final int uiRotateGestures = 2130771978;
        public static final int uiScrollGestures = 2130771979;
        public static final int uiTiltGestures = 2130771980;
        public static final int uiZoomControls = 2130771981;
        public static final int uiZoomGestures = 2130771982;
        public static final int useViewLifecycle = 2130771983;
        public static final int zOrderOnTop = 2130771984;
    }
    public static final class color {
        public static final int adv_color_nomal_1 = 2131099658;
        public static final int adv_color_nomal_2 = 2131099660;
        public static final int adv_color_nomal_pressed_1 = 2131099659;
        public static final int adv_color_nomal_pressed_2 = 2131099661;
        public static final int adv_color_nomal_pressed_3 = 2131099662;
        public static final int adv_leaving_bg = 2131099663;
        public static final int adv_progress_bg = 2131099664;
        public static final int common_action_bar_splitter = 2131099657;
        public static final int common_signin_btn_dark_text_default = 2131099648;
        public static final int common_signin_btn_dark_text_disabled = 2131099650;
        public static final int common_signin_btn_dark_text_focused = 2131099651;
        public static final int common_signin_btn_dark_text_pressed = 2131099649;
        public static final int common_signin_btn_default_background = 2131099656;
        public static final int common_signin_btn_light_text_default = 2131099652;
        public static final int common_signin_btn_light_text_disabled = 2131099654;
        public static final int common_signin_btn_light_text_focused = 2131099655;
        public static final int common_signin_btn_light_text_pressed = 2131099653;
        public static final int common_signin_btn_text_dark = 2131099671;
        public static final int common_signin_btn_text_light = 2131099672;
        public static final int dialog_background = 2131099665;
    }
    public static final class dimen {
        public static final int progress_image_size = 2131296256;
        public static final int progress_text_size = 2131296257;
    }
    public static final class drawable {
        public static final int adv_btn_selector_1 = 2130837504;
        public static final int adv_btn_selector_2 = 2130837505;
        public static final int adv_btn_selector_3 = 2130837506;
        public static final int adv_close = 2130837507;
        public static final int adv_loading = 2130837508;
        public static final int adv_loading_rotate = 2130837509;
        public static final int adv_progress_dialog_background = 2130837510;
        public static final int common_signin_btn_icon_dark = 2130837579;
        public static final int common_signin_btn_icon_disabled_dark = 2130837580;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837581;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837582;
        public static final int common_signin_btn_icon_disabled_light = 2130837583;
        public static final int common_signin_btn_icon_focus_dark = 2130837584;
        public static final int common_signin_btn_icon_focus_light = 2130837585;
        public static final int common_signin_btn_icon_light = 2130837586;
        public static final int common_signin_btn_icon_normal_dark = 2130837587;
        public static final int common_signin_btn_icon_normal_light = 2130837588;
        public static final int common_signin_btn_icon_pressed_dark = 2130837589;
        public static final int common_signin_btn_icon_pressed_light = 2130837590;
        public static final int common_signin_btn_text_dark = 2130837591;
        public static final int common_signin_btn_text_disabled_dark = 2130837592;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837593;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837594;
        public static final int common_signin_btn_text_disabled_light = 2130837595;
        public static final int common_signin_btn_text_focus_dark = 2130837596;
        public static final int common_signin_btn_text_focus_light = 2130837597;
        public static final int common_signin_btn_text_light = 2130837598;
        public static final int common_signin_btn_text_normal_dark = 2130837599;
        public static final int common_signin_btn_text_normal_light = 2130837600;
        public static final int common_signin_btn_text_pressed_dark = 2130837601;
        public static final int common_signin_btn_text_pressed_light = 2130837602;
        public static final int dialog_bg = 2130837604;
        public static final int ic_plusone_medium_off_client = 2130837654;
        public static final int ic_plusone_small_off_client = 2130837655;
        public static final int ic_plusone_standard_off_client = 2130837656;
        public static final int ic_plusone_tall_off_client = 2130837657;
        public static final int rate_checkbox = 2130837734;
        public static final int rate_checkbox_checked = 2130837735;
        public static final int rate_checkbox_selector = 2130837736;
        public static final int rate_star = 2130837737;
        public static final int rate_star_selected = 2130837738;
        public static final int rate_star_selector = 2130837739;
    }
    public static final class id {
        public static final int adbanner_exit = 2131427382;
        public static final int adv_container_layout = 2131427374;
        public static final int adv_container_layout_1 = 2131427375;
        public static final int adv_rate_checkbox = 2131427376;
        public static final int adv_rate_exit = 2131427378;
        public static final int adv_rate_no_more_tips = 2131427377;
        public static final int adv_rate_star_0 = 2131427368;
        public static final int adv_rate_star_1 = 2131427369;
        public static final int adv_rate_star_2 = 2131427370;
        public static final int adv_rate_star_3 = 2131427371;
        public static final int adv_rate_star_4 = 2131427372;
        public static final int adv_rate_star_container = 2131427367;
        public static final int adv_rate_star_tip = 2131427373;
        public static final int cancel = 2131427379;
        public static final int dialog_view = 2131427363;
        public static final int dialogmessage = 2131427381;
        public static final int extraButton = 2131427383;
        public static final int hybrid = 2131427333;
        public static final int img = 2131427364;
        public static final int negativeButton = 2131427384;
        public static final int none = 2131427334;
        public static final int normal = 2131427335;
        public static final int positiveButton = 2131427385;
        public static final int rect_container = 2131427380;
        public static final int satellite = 2131427336;
        public static final int terrain = 2131427337;
        public static final int tipTextView = 2131427365;
        public static final int title = 2131427366;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131230720;
    }
    public static final class layout {
        public static final int adv_progress_layout = 2130903042;
        public static final int adv_progress_small_layout = 2130903043;
        public static final int adv_rate_dialog = 2130903044;
        public static final int adv_show_dialog = 2130903045;
        public static final int adv_show_exit = 2130903046;
        public static final int adv_show_leave = 2130903047;
        public static final int adv_show_leave_no_msg = 2130903048;
    }
    public static final class string {
        public static final int adv_3_rate_tips = 2131165224;
        public static final int adv_advertisement = 2131165225;
        public static final int adv_close = 2131165216;
        public static final int adv_exit_cancel = 2131165220;
        public static final int adv_exit_confirm = 2131165219;
        public static final int adv_exit_message = 2131165218;
        public static final int adv_exit_title = 2131165217;
        public static final int adv_leaving = 2131165222;
        public static final int adv_loading = 2131165221;
        public static final int adv_no_more_tips = 2131165223;
        public static final int adv_rate_cancel = 2131165214;
        public static final int adv_rate_extra = 2131165215;
        public static final int adv_rate_for_us = 2131165211;
        public static final int adv_rate_ok = 2131165213;
        public static final int adv_rate_tips = 2131165212;
        public static final int auth_client_needs_enabling_title = 2131165205;
        public static final int auth_client_needs_installation_title = 2131165206;
        public static final int auth_client_needs_update_title = 2131165207;
        public static final int auth_client_play_services_err_notification_msg = 2131165208;
        public static final int auth_client_requested_by_msg = 2131165209;
        public static final int auth_client_using_bad_version_title = 2131165204;
        public static final int common_google_play_services_enable_button = 2131165190;
        public static final int common_google_play_services_enable_text = 2131165189;
        public static final int common_google_play_services_enable_title = 2131165188;
        public static final int common_google_play_services_install_button = 2131165187;
        public static final int common_google_play_services_install_text_phone = 2131165185;
        public static final int common_google_play_services_install_text_tablet = 2131165186;
        public static final int common_google_play_services_install_title = 2131165184;
        public static final int common_google_play_services_invalid_account_text = 2131165196;
        public static final int common_google_play_services_invalid_account_title = 2131165195;
        public static final int common_google_play_services_network_error_text = 2131165194;
        public static final int common_google_play_services_network_error_title = 2131165193;
        public static final int common_google_play_services_unknown_issue = 2131165197;
        public static final int common_google_play_services_unsupported_date_text = 2131165200;
        public static final int common_google_play_services_unsupported_text = 2131165199;
        public static final int common_google_play_services_unsupported_title = 2131165198;
        public static final int common_google_play_services_update_button = 2131165201;
        public static final int common_google_play_services_update_text = 2131165192;
        public static final int common_google_play_services_update_title = 2131165191;
        public static final int common_signin_button_text = 2131165202;
        public static final int common_signin_button_text_long = 2131165203;
        public static final int location_client_powered_by_google = 2131165210;
    }
    public static final class style {
        public static final int adv_btn_style_1 = 2131361793;
        public static final int adv_btn_style_2 = 2131361794;
        public static final int adv_custom_dialog = 2131361795;
        public static final int text_18_ffffff = 2131361792;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = new int[] {
            2130771968,
            2130771969,
            2130771970
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] MapAttrs = new int[] {
            2130771971,
            2130771972,
            2130771973,
            2130771974,
            2130771975,
            2130771976,
            2130771977,
            2130771978,
            2130771979,
            2130771980,
            2130771981,
            2130771982,
            2130771983,
            2130771984
        };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
