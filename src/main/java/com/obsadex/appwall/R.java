package com.obsadex.appwall;

public final class R {

    public static final class anim {
        public static final int loading = 2130968576;
    }

    public static final class attr {
        public static final int animStyle = 2130771999;
        public static final int defaultDetail = 2130771997;
        public static final int defaultImage = 2130771995;
        public static final int defaultText = 2130771996;
        public static final int imageDrawable = 2130771989;
        public static final int imageLength = 2130771988;
        public static final int imageMode = 2130771992;
        public static final int itemLayout = 2130772000;
        public static final int switchEnabled = 2130771993;
        public static final int switchInterval = 2130771994;
        public static final int switchMode = 2130771998;
        public static final int text = 2130771991;
        public static final int textBackground = 2130771990;
        public static final int textMargin = 2130771986;
        public static final int textPadding = 2130771987;
        public static final int textSize = 2130771985;
    }

    public static final class color {
        public static final int appwall_color_nomal_1 = 2131099666;
        public static final int appwall_color_nomal_2 = 2131099667;
        public static final int appwall_color_nomal_pressed_1 = 2131099668;
        public static final int appwall_color_nomal_pressed_2 = 2131099669;
    }

    public static final class dimen {
        public static final int gift_grid_item_textsize = 2131296258;
    }

    public static final class drawable {
        public static final int app_wall = 2130837511;
        public static final int appwall_dialog_button1 = 2130837513;
        public static final int appwall_dialog_button2 = 2130837514;
        public static final int appwall_gift_count_bg = 2130837515;
        public static final int back_button_normal = 2130837516;
        public static final int back_button_selected = 2130837517;
        public static final int back_button_selector = 2130837518;
        public static final int circle = 2130837564;
        public static final int downloadbar = 2130837606;
        public static final int gift_close = 2130837619;
        public static final int gift_default_icon = 2130837620;
        public static final int gift_details = 2130837621;
        public static final int gift_empty = 2130837622;
        public static final int gift_show_tip_background = 2130837623;
        public static final int icon_gift = 2130837658;
        public static final int list_focused_holo = 2130837683;
        public static final int list_longpressed_holo = 2130837684;
        public static final int list_pressed_holo_dark = 2130837685;
        public static final int list_selector_background_transition_holo_dark = 2130837686;
        public static final int list_selector_disabled_holo_dark = 2130837687;
        public static final int listview_arrow = 2130837688;
        public static final int new_image = 2130837714;
        public static final int selectable_item_bg = 2130837746;
    }

    public static final class id {
        public static final int ICON = 2131427338;
        public static final int IMAGE = 2131427339;
        public static final int appwall_back = 2131427352;
        public static final int appwall_content = 2131427354;
        public static final int appwall_details = 2131427392;
        public static final int appwall_details_1 = 2131427393;
        public static final int appwall_dialog_button1 = 2131427394;
        public static final int appwall_dialog_button2 = 2131427395;
        public static final int appwall_gridview = 2131427357;
        public static final int appwall_image = 2131427390;
        public static final int appwall_item_ad = 2131427330;
        public static final int appwall_item_details = 2131427331;
        public static final int appwall_item_image = 2131427328;
        public static final int appwall_item_name = 2131427329;
        public static final int appwall_item_new = 2131427332;
        public static final int appwall_name = 2131427391;
        public static final int appwall_progress = 2131427386;
        public static final int appwall_title = 2131427351;
        public static final int bottomToUp = 2131427344;
        public static final int commen = 2131427340;
        public static final int flipClockwise = 2131427345;
        public static final int giftTitle = 2131427353;
        public static final int gift_empty_view = 2131427356;
        public static final int gift_link_disclaimer = 2131427355;
        public static final int gift_show_close = 2131427360;
        public static final int gift_show_image = 2131427359;
        public static final int gift_show_tip = 2131427362;
        public static final int gift_show_tip_icon = 2131427361;
        public static final int img_arrow = 2131427409;
        public static final int iv_des_icon = 2131427388;
        public static final int iv_gift_icon = 2131427407;
        public static final int iv_gift_loading = 2131427358;
        public static final int linearLayout1 = 2131427406;
        public static final int multipleFirst = 2131427341;
        public static final int multipleOther = 2131427342;
        public static final int new_image = 2131427408;
        public static final int rightToLeft = 2131427346;
        public static final int root = 2131427387;
        public static final int single = 2131427343;
        public static final int tv_des_num = 2131427389;
        public static final int tv_gift_des = 2131427411;
        public static final int tv_gift_title = 2131427412;
        public static final int tv_layout = 2131427410;
    }

    public static final class integer {
        public static final int gift_grid_columnnum = 2131230721;
    }

    public static final class layout {
        public static final int activity_gift = 2130903040;
        public static final int activity_gift_show = 2130903041;
        public static final int appwall_dialog_progress = 2130903049;
        public static final int appwall_icon_view = 2130903050;
        public static final int dialog_appwall = 2130903051;
        public static final int gift_list_view_item = 2130903056;
    }

    public static final class string {
        public static final int gift_disclaimer_text = 2131165227;
        public static final int gift_dialog_go = 2131165230;
        public static final int gift_dialog_message = 2131165228;
        public static final int gift_dialog_skip = 2131165229;
        public static final int gift_empty_tip = 2131165233;
        public static final int gift_load_failed = 2131165231;
        public static final int gift_processing = 2131165234;
        public static final int gift_show_tip = 2131165232;
        public static final int gift_wall_title = 2131165226;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361796;
        public static final int AppTheme = 2131361797;
        public static final int appwall_custom_dialog = 2131361798;
    }

    public static final class styleable {
        public static final int AppWallIconView_imageDrawable = 4;
        public static final int AppWallIconView_imageLength = 3;
        public static final int AppWallIconView_text = 6;
        public static final int AppWallIconView_textBackground = 5;
        public static final int AppWallIconView_textMargin = 1;
        public static final int AppWallIconView_textPadding = 2;
        public static final int AppWallIconView_textSize = 0;
        public static final int AppWallLayout_animStyle = 7;
        public static final int AppWallLayout_defaultDetail = 5;
        public static final int AppWallLayout_defaultImage = 3;
        public static final int AppWallLayout_defaultText = 4;
        public static final int AppWallLayout_imageMode = 0;
        public static final int AppWallLayout_itemLayout = 8;
        public static final int AppWallLayout_switchEnabled = 1;
        public static final int AppWallLayout_switchInterval = 2;
        public static final int AppWallLayout_switchMode = 6;
        public static final int[] AppWallIconView = {2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991};
        public static final int[] AppWallLayout = {2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000};
    }
}
