package ch.melvelia.logging;

public final class R {

    public static final class attr {
        public static final int buttonSize = 2130903115;
        public static final int circleCrop = 2130903131;
        public static final int colorScheme = 2130903148;
        public static final int imageAspectRatio = 2130903234;
        public static final int imageAspectRatioAdjust = 2130903235;
        public static final int scopeUris = 2130903371;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034174;
        public static final int common_google_signin_btn_text_dark_default = 2131034175;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034176;
        public static final int common_google_signin_btn_text_dark_focused = 2131034177;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034178;
        public static final int common_google_signin_btn_text_light = 2131034179;
        public static final int common_google_signin_btn_text_light_default = 2131034180;
        public static final int common_google_signin_btn_text_light_disabled = 2131034181;
        public static final int common_google_signin_btn_text_light_focused = 2131034182;
        public static final int common_google_signin_btn_text_light_pressed = 2131034183;
        public static final int common_plus_signin_btn_text_dark = 2131034184;
        public static final int common_plus_signin_btn_text_dark_default = 2131034185;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131034186;
        public static final int common_plus_signin_btn_text_dark_focused = 2131034187;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131034188;
        public static final int common_plus_signin_btn_text_light = 2131034189;
        public static final int common_plus_signin_btn_text_light_default = 2131034190;
        public static final int common_plus_signin_btn_text_light_disabled = 2131034191;
        public static final int common_plus_signin_btn_text_light_focused = 2131034192;
        public static final int common_plus_signin_btn_text_light_pressed = 2131034193;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165316;
        public static final int common_google_signin_btn_icon_dark = 2131165317;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131165318;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165319;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165320;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131165321;
        public static final int common_google_signin_btn_icon_light = 2131165322;
        public static final int common_google_signin_btn_icon_light_disabled = 2131165323;
        public static final int common_google_signin_btn_icon_light_focused = 2131165324;
        public static final int common_google_signin_btn_icon_light_normal = 2131165325;
        public static final int common_google_signin_btn_icon_light_pressed = 2131165326;
        public static final int common_google_signin_btn_text_dark = 2131165327;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165328;
        public static final int common_google_signin_btn_text_dark_focused = 2131165329;
        public static final int common_google_signin_btn_text_dark_normal = 2131165330;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165331;
        public static final int common_google_signin_btn_text_light = 2131165332;
        public static final int common_google_signin_btn_text_light_disabled = 2131165333;
        public static final int common_google_signin_btn_text_light_focused = 2131165334;
        public static final int common_google_signin_btn_text_light_normal = 2131165335;
        public static final int common_google_signin_btn_text_light_pressed = 2131165336;
        public static final int common_ic_googleplayservices = 2131165337;
        public static final int common_plus_signin_btn_icon_dark = 2131165338;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131165339;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131165340;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131165341;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131165342;
        public static final int common_plus_signin_btn_icon_light = 2131165343;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131165344;
        public static final int common_plus_signin_btn_icon_light_focused = 2131165345;
        public static final int common_plus_signin_btn_icon_light_normal = 2131165346;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131165347;
        public static final int common_plus_signin_btn_text_dark = 2131165348;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131165349;
        public static final int common_plus_signin_btn_text_dark_focused = 2131165350;
        public static final int common_plus_signin_btn_text_dark_normal = 2131165351;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131165352;
        public static final int common_plus_signin_btn_text_light = 2131165353;
        public static final int common_plus_signin_btn_text_light_disabled = 2131165354;
        public static final int common_plus_signin_btn_text_light_focused = 2131165355;
        public static final int common_plus_signin_btn_text_light_normal = 2131165356;
        public static final int common_plus_signin_btn_text_light_pressed = 2131165357;
    }
    public static final class id {
        public static final int adjust_height = 2131230750;
        public static final int adjust_width = 2131230751;
        public static final int auto = 2131230757;
        public static final int crash_reporting_present = 2131230786;
        public static final int dark = 2131230789;
        public static final int icon_only = 2131230829;
        public static final int light = 2131230843;
        public static final int none = 2131230861;
        public static final int standard = 2131230938;
        public static final int wide = 2131230978;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131296264;
    }
    public static final class string {
        public static final int app_name = 2131558472;
        public static final int common_google_play_services_api_unavailable_text = 2131558476;
        public static final int common_google_play_services_enable_button = 2131558477;
        public static final int common_google_play_services_enable_text = 2131558478;
        public static final int common_google_play_services_enable_title = 2131558479;
        public static final int common_google_play_services_install_button = 2131558480;
        public static final int common_google_play_services_install_text_phone = 2131558481;
        public static final int common_google_play_services_install_text_tablet = 2131558482;
        public static final int common_google_play_services_install_title = 2131558483;
        public static final int common_google_play_services_invalid_account_text = 2131558484;
        public static final int common_google_play_services_invalid_account_title = 2131558485;
        public static final int common_google_play_services_network_error_text = 2131558486;
        public static final int common_google_play_services_network_error_title = 2131558487;
        public static final int common_google_play_services_notification_ticker = 2131558488;
        public static final int common_google_play_services_resolution_required_text = 2131558489;
        public static final int common_google_play_services_resolution_required_title = 2131558490;
        public static final int common_google_play_services_restricted_profile_text = 2131558491;
        public static final int common_google_play_services_restricted_profile_title = 2131558492;
        public static final int common_google_play_services_sign_in_failed_text = 2131558493;
        public static final int common_google_play_services_sign_in_failed_title = 2131558494;
        public static final int common_google_play_services_unknown_issue = 2131558495;
        public static final int common_google_play_services_unsupported_text = 2131558496;
        public static final int common_google_play_services_unsupported_title = 2131558497;
        public static final int common_google_play_services_update_button = 2131558498;
        public static final int common_google_play_services_update_text = 2131558499;
        public static final int common_google_play_services_update_title = 2131558500;
        public static final int common_google_play_services_updating_text = 2131558501;
        public static final int common_google_play_services_updating_title = 2131558502;
        public static final int common_google_play_services_wear_update_text = 2131558503;
        public static final int common_open_on_phone = 2131558504;
        public static final int common_signin_button_text = 2131558505;
        public static final int common_signin_button_text_long = 2131558506;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = {2130903131, 2130903234, 2130903235};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130903115, 2130903148, 2130903371};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
