package com.alvatra.lib;

public final class R {
    public static final class attr
    {
        public static int adSize = 2130771968;
        public static int adSizes = 2130771969;
        public static int adUnitId = 2130771970;
        public static int cameraBearing = 2130771972;
        public static int cameraTargetLat = 2130771973;
        public static int cameraTargetLng = 2130771974;
        public static int cameraTilt = 2130771975;
        public static int cameraZoom = 2130771976;
        public static int horizontalSpacing = 2130771985;
        public static int layout_breakLine = 2130771987;
        public static int layout_horizontalSpacing = 2130771988;
        public static int mapType = 2130771971;
        public static int uiCompass = 2130771977;
        public static int uiRotateGestures = 2130771978;
        public static int uiScrollGestures = 2130771979;
        public static int uiTiltGestures = 2130771980;
        public static int uiZoomControls = 2130771981;
        public static int uiZoomGestures = 2130771982;
        public static int useViewLifecycle = 2130771983;
        public static int verticalSpacing = 2130771986;
        public static int zOrderOnTop = 2130771984;
    }

    public static final class bool
    {
        public static int ga_autoActivityTracking = 2131296256;
        public static int ga_reportUncaughtExceptions = 2131296257;
        public static int lm_ga_autoActivityTracking = 2131296262;
        public static int lm_ga_reportUncaughtExceptions = 2131296263;
        public static int lm_is_commute_app = 2131296258;
        public static int lm_is_driver_app = 2131296259;
        public static int lm_is_install_app = 2131296260;
        public static int lm_is_production = 2131296261;
    }

    public static final class color
    {
        public static int common_action_bar_splitter = 2131034121;
        public static int common_signin_btn_dark_text_default = 2131034112;
        public static int common_signin_btn_dark_text_disabled = 2131034114;
        public static int common_signin_btn_dark_text_focused = 2131034115;
        public static int common_signin_btn_dark_text_pressed = 2131034113;
        public static int common_signin_btn_default_background = 2131034120;
        public static int common_signin_btn_light_text_default = 2131034116;
        public static int common_signin_btn_light_text_disabled = 2131034118;
        public static int common_signin_btn_light_text_focused = 2131034119;
        public static int common_signin_btn_light_text_pressed = 2131034117;
        public static int common_signin_btn_text_dark = 2131034141;
        public static int common_signin_btn_text_light = 2131034142;
        public static int lm_blue_a1 = 2131034131;
        public static int lm_blue_z1 = 2131034125;
        public static int lm_green_a1 = 2131034129;
        public static int lm_grey_a1 = 2131034132;
        public static int lm_grey_a2 = 2131034133;
        public static int lm_grey_a3 = 2131034134;
        public static int lm_grey_b1 = 2131034135;
        public static int lm_grey_c1 = 2131034136;
        public static int lm_grey_c2 = 2131034137;
        public static int lm_grey_c3 = 2131034138;
        public static int lm_grey_d1 = 2131034139;
        public static int lm_grey_f1 = 2131034130;
        public static int lm_grey_z1 = 2131034126;
        public static int lm_grey_z2 = 2131034127;
        public static int lm_orange_a1 = 2131034128;
        public static int lm_white_a1 = 2131034140;
        public static int lm_yellow_z1 = 2131034122;
        public static int lm_yellow_z2 = 2131034123;
        public static int lm_yellow_z3 = 2131034124;
    }

    public static final class dimen
    {
        public static int activity_horizontal_margin = 2131427328;
        public static int activity_vertical_margin = 2131427329;
        public static int navigation_drawer_width = 2131427330;
    }

    public static final class drawable
    {
        public static int activated_background = 2130837504;
        public static int background_btn_primary = 2130837505;
        public static int background_btn_primary_activated = 2130837506;
        public static int background_transparent_button = 2130837507;
        public static int background_transparent_button_pressed = 2130837508;
        public static int common_signin_btn_icon_dark = 2130837509;
        public static int common_signin_btn_icon_disabled_dark = 2130837510;
        public static int common_signin_btn_icon_disabled_focus_dark = 2130837511;
        public static int common_signin_btn_icon_disabled_focus_light = 2130837512;
        public static int common_signin_btn_icon_disabled_light = 2130837513;
        public static int common_signin_btn_icon_focus_dark = 2130837514;
        public static int common_signin_btn_icon_focus_light = 2130837515;
        public static int common_signin_btn_icon_light = 2130837516;
        public static int common_signin_btn_icon_normal_dark = 2130837517;
        public static int common_signin_btn_icon_normal_light = 2130837518;
        public static int common_signin_btn_icon_pressed_dark = 2130837519;
        public static int common_signin_btn_icon_pressed_light = 2130837520;
        public static int common_signin_btn_text_dark = 2130837521;
        public static int common_signin_btn_text_disabled_dark = 2130837522;
        public static int common_signin_btn_text_disabled_focus_dark = 2130837523;
        public static int common_signin_btn_text_disabled_focus_light = 2130837524;
        public static int common_signin_btn_text_disabled_light = 2130837525;
        public static int common_signin_btn_text_focus_dark = 2130837526;
        public static int common_signin_btn_text_focus_light = 2130837527;
        public static int common_signin_btn_text_light = 2130837528;
        public static int common_signin_btn_text_normal_dark = 2130837529;
        public static int common_signin_btn_text_normal_light = 2130837530;
        public static int common_signin_btn_text_pressed_dark = 2130837531;
        public static int common_signin_btn_text_pressed_light = 2130837532;
        public static int drawer_shadow = 2130837533;
        public static int ic_action_badge = 2130837534;
        public static int ic_action_call = 2130837535;
        public static int ic_action_chat = 2130837536;
        public static int ic_action_directions = 2130837537;
        public static int ic_action_refresh = 2130837538;
        public static int ic_action_track = 2130837539;
        public static int ic_badged = 2130837540;
        public static int ic_default_car_pic = 2130837541;
        public static int ic_default_car_pic_large = 2130837542;
        public static int ic_detailed_logo_64 = 2130837543;
        public static int ic_detailed_logo_96 = 2130837544;
        public static int ic_drawer = 2130837545;
        public static int ic_launcher = 2130837546;
        public static int ic_menu_back = 2130837547;
        public static int ic_menu_overflow = 2130837548;
        public static int ic_place = 2130837549;
        public static int ic_placemark_vehicle = 2130837550;
        public static int ic_plusone_medium_off_client = 2130837551;
        public static int ic_plusone_small_off_client = 2130837552;
        public static int ic_plusone_standard_off_client = 2130837553;
        public static int ic_plusone_tall_off_client = 2130837554;
        public static int ic_rating_alright_off = 2130837555;
        public static int ic_rating_alright_on = 2130837556;
        public static int ic_rating_excellent_off = 2130837557;
        public static int ic_rating_excellent_on = 2130837558;
        public static int ic_rating_good_off = 2130837559;
        public static int ic_rating_good_on = 2130837560;
        public static int ic_rating_terrible_off = 2130837561;
        public static int ic_rating_terrible_on = 2130837562;
        public static int ic_splash_bg = 2130837563;
        public static int ic_splash_logo = 2130837564;
        public static int ic_stat_notify = 2130837565;
        public static int scrollbar_handle_holo_dark = 2130837566;
        public static int scrollbar_handle_holo_light = 2130837567;
        public static int selector_btn_primary = 2130837568;
        public static int selector_transparent_button = 2130837569;
        public static int transparent = 2130837570;
    }

    public static final class id
    {
        public static int about__label_domain = 2131099665;
        public static int about__label_version = 2131099664;
        public static int authenticated__action_settings = 2131099689;
        public static int authenticated__action_sign_out = 2131099690;
        public static int carpool_plan__textview_section_header = 2131099687;
        public static int commute__list_footer__textview_footnote = 2131099673;
        public static int commute__list_header__button_track = 2131099678;
        public static int commute__list_header__textview_meeting = 2131099675;
        public static int commute__list_header__textview_timing = 2131099676;
        public static int commute__list_header__view_track = 2131099677;
        public static int commute__list_item__imagebutton_show_opts = 2131099684;
        public static int commute__list_item__imageview_place = 2131099680;
        public static int commute__list_item__imageview_profile_pic = 2131099681;
        public static int commute__list_item__textview_subtitle = 2131099683;
        public static int commute__list_item__textview_title = 2131099682;
        public static int commute__list_item__view_info = 2131099679;
        public static int commute__section_status = 2131099674;
        public static int error__btn_action = 2131099655;
        public static int error__label_message = 2131099654;
        public static int global__action_about = 2131099692;
        public static int global__action_call_support = 2131099691;
        public static int hybrid = 2131099652;
        public static int login__txt_email = 2131099657;
        public static int login__view_main_container = 2131099656;
        public static int main__action_rate_ride = 2131099694;
        public static int main__action_refresh = 2131099693;
        public static int main__container = 2131099659;
        public static int main__drawer_layout = 2131099658;
        public static int main__navigation_drawer = 2131099660;
        public static int map__map = 2131099661;
        public static int nav_drawer__list = 2131099672;
        public static int none = 2131099648;
        public static int normal = 2131099649;
        public static int passcode__txt_passcode = 2131099662;
        public static int passcode__view_main_container = 2131099653;
        public static int progress__view_status = 2131099688;
        public static int rating__edittext_comment = 2131099671;
        public static int rating__imagebutton_rating_opt_1 = 2131099666;
        public static int rating__imagebutton_rating_opt_2 = 2131099667;
        public static int rating__imagebutton_rating_opt_3 = 2131099668;
        public static int rating__imagebutton_rating_opt_4 = 2131099669;
        public static int rating__textview_selected_rating = 2131099670;
        public static int satellite = 2131099650;
        public static int show_commute_member_opts__textview_title = 2131099686;
        public static int show_commute_member_opts__view_container = 2131099685;
        public static int terrain = 2131099651;
        public static int view_resend_passcode = 2131099663;
    }

    public static final class integer
    {
        public static int google_play_services_version = 2131230720;
        public static int lm_connection_timeout_in_milliseconds = 2131230721;
        public static int lm_default_zoom_level = 2131230723;
        public static int lm_displayed_commute_leg_expiration_hours = 2131230725;
        public static int lm_map_bounds_padding = 2131230724;
        public static int lm_socket_timeout_in_milliseconds = 2131230722;
    }

    public static final class layout
    {
        public static int activity_error = 2130903040;
        public static int activity_login = 2130903041;
        public static int activity_main = 2130903042;
        public static int activity_map = 2130903043;
        public static int activity_passcode = 2130903044;
        public static int activity_root = 2130903045;
        public static int dialog_about = 2130903046;
        public static int dialog_rating = 2130903047;
        public static int fragment_commute = 2130903048;
        public static int fragment_navigation_drawer = 2130903049;
        public static int list_footer_commute = 2130903050;
        public static int list_header_commute = 2130903051;
        public static int list_item_commute = 2130903052;
        public static int list_item_nav_drawer = 2130903053;
        public static int list_item_show_commute_member_opts = 2130903054;
        public static int list_section_header_commute = 2130903055;
        public static int view_progress = 2130903056;
    }

    public static final class menu
    {
        public static int authenticated = 2131492864;
        public static int global = 2131492865;
        public static int main = 2131492866;
    }

    public static final class string
    {
        public static int about__dialog_btn_dismiss = 2131165256;
        public static int about__dialog_label_company_name = 2131165259;
        public static int about__dialog_label_version = 2131165257;
        public static int about__dialog_label_version_and_build = 2131165258;
        public static int about__dialog_title = 2131165255;
        public static int actionbar__action_refresh = 2131165234;
        public static int app_name = 2131165229;
        public static int app_update__available_notif_message = 2131165252;
        public static int app_update__available_notif_title = 2131165251;
        public static int app_update__compulsory_notif_message = 2131165254;
        public static int app_update__compulsory_notif_title = 2131165253;
        public static int auth_client_needs_enabling_title = 2131165205;
        public static int auth_client_needs_installation_title = 2131165206;
        public static int auth_client_needs_update_title = 2131165207;
        public static int auth_client_play_services_err_notification_msg = 2131165208;
        public static int auth_client_requested_by_msg = 2131165209;
        public static int auth_client_using_bad_version_title = 2131165204;
        public static int authenticated__action_settings = 2131165309;
        public static int authenticated__action_sign_out = 2131165233;
        public static int check_in__badge_in_other = 2131165356;
        public static int check_in__badge_in_self = 2131165355;
        public static int check_in__error_invalid_rideid = 2131165358;
        public static int check_in__error_invalid_userid = 2131165359;
        public static int check_in__no_ride = 2131165357;
        public static int commute__button_track = 2131165319;
        public static int commute__label_carpool_plan_header = 2131165323;
        public static int commute__label_footnote_driver = 2131165322;
        public static int commute__label_footnote_rider = 2131165321;
        public static int commute__label_me = 2131165324;
        public static int commute__label_role_not_in_commute_party = 2131165316;
        public static int commute__label_section_header_driver = 2131165326;
        public static int commute__label_section_header_drop_off_location = 2131165329;
        public static int commute__label_section_header_meet_location = 2131165325;
        public static int commute__label_section_header_passenger_plural = 2131165328;
        public static int commute__label_section_header_passenger_singular = 2131165327;
        public static int commute__label_status_driver = 2131165317;
        public static int commute__label_status_rider = 2131165318;
        public static int commute__label_timing = 2131165320;
        public static int common_google_play_services_enable_button = 2131165190;
        public static int common_google_play_services_enable_text = 2131165189;
        public static int common_google_play_services_enable_title = 2131165188;
        public static int common_google_play_services_install_button = 2131165187;
        public static int common_google_play_services_install_text_phone = 2131165185;
        public static int common_google_play_services_install_text_tablet = 2131165186;
        public static int common_google_play_services_install_title = 2131165184;
        public static int common_google_play_services_invalid_account_text = 2131165196;
        public static int common_google_play_services_invalid_account_title = 2131165195;
        public static int common_google_play_services_network_error_text = 2131165194;
        public static int common_google_play_services_network_error_title = 2131165193;
        public static int common_google_play_services_unknown_issue = 2131165197;
        public static int common_google_play_services_unsupported_date_text = 2131165200;
        public static int common_google_play_services_unsupported_text = 2131165199;
        public static int common_google_play_services_unsupported_title = 2131165198;
        public static int common_google_play_services_update_button = 2131165201;
        public static int common_google_play_services_update_text = 2131165192;
        public static int common_google_play_services_update_title = 2131165191;
        public static int common_signin_button_text = 2131165202;
        public static int common_signin_button_text_long = 2131165203;
        public static int date__today = 2131165365;
        public static int date__tomorrow = 2131165366;
        public static int default_content_desc = 2131165230;
        public static int dialog___button_cancel = 2131165283;
        public static int dialog___button_negative = 2131165282;
        public static int dialog___button_postive = 2131165281;
        public static int dogfood__dialog_button_negative = 2131165299;
        public static int dogfood__dialog_button_postive = 2131165298;
        public static int dogfood__dialog_message = 2131165297;
        public static int dogfood__dialog_title = 2131165296;
        public static int error__btn_retry = 2131165246;
        public static int error__btn_update = 2131165247;
        public static int error__field_required = 2131165237;
        public static int error__forbidden_access = 2131165244;
        public static int error__generic = 2131165235;
        public static int error__invalid_community = 2131165245;
        public static int error__invalid_email = 2131165238;
        public static int error__invalid_tel = 2131165240;
        public static int error__label_message_app_update_required = 2131165248;
        public static int error__label_message_device_not_supported = 2131165249;
        public static int error__label_message_play_services_required = 2131165250;
        public static int error__login_session_expired = 2131165243;
        public static int error__no_dial_support = 2131165241;
        public static int error__no_email_support = 2131165239;
        public static int error__no_network = 2131165236;
        public static int error__no_sms_support = 2131165242;
        public static int error__unable_to_sync = 2131165364;
        public static int ga_trackingId = 2131165210;
        public static int global__action_about = 2131165232;
        public static int global__action_call_support = 2131165308;
        public static int lm_account_type = 2131165220;
        public static int lm_activation_relative_url_prefix = 2131165216;
        public static int lm_api_relative_url_prefix = 2131165215;
        public static int lm_api_server_domain = 2131165211;
        public static int lm_api_server_root_url = 2131165212;
        public static int lm_app_update_url = 2131165300;
        public static int lm_beta_app_update_url = 2131165307;
        public static int lm_community_alias_localmotion = 2131165221;
        public static int lm_corporate_website_url = 2131165231;
        public static int lm_crittercism_app_token = 2131165217;
        public static int lm_flurry_app_token = 2131165218;
        public static int lm_ga_trackingId = 2131165222;
        public static int lm_google_api_project_id = 2131165219;
        public static int lm_google_maps_url_format = 2131165224;
        public static int lm_google_maps_v2_api_key = 2131165223;
        public static int lm_key_prefs = 2131165225;
        public static int lm_key_prefs_gcm_app_version = 2131165227;
        public static int lm_key_prefs_gcm_reg_id = 2131165226;
        public static int lm_key_prefs_gcm_sync_requested = 2131165302;
        public static int lm_key_prefs_rating_has_rated_most_recent_ride = 2131165304;
        public static int lm_key_prefs_rating_most_recent_ride_id = 2131165303;
        public static int lm_key_prefs_rating_should_show_rating_dialog = 2131165305;
        public static int lm_key_prefs_session_email = 2131165228;
        public static int lm_legacy_api_relative_url_prefix = 2131165214;
        public static int lm_phone_number_call_support = 2131165306;
        public static int lm_prefs_key = 2131165301;
        public static int lm_thumbik_root_url = 2131165213;
        public static int login__btn_alternative = 2131165266;
        public static int login__btn_next = 2131165265;
        public static int login__error_invalid_email = 2131165260;
        public static int login__error_invalid_user = 2131165261;
        public static int login__hint_email = 2131165262;
        public static int login__hint_email_sub = 2131165263;
        public static int login__prompt_email = 2131165264;
        public static int logout___label_prompt = 2131165268;
        public static int logout___label_title = 2131165267;
        public static int main__action_rate_ride = 2131165313;
        public static int main__nav_drawer_close = 2131165279;
        public static int main__nav_drawer_item_call_support = 2131165312;
        public static int main__nav_drawer_open = 2131165278;
        public static int main__title_evening_commute = 2131165315;
        public static int main__title_morning_commute = 2131165314;
        public static int map__toast_how_to_get_directions = 2131165280;
        public static int passcode__btn_alternative = 2131165277;
        public static int passcode__btn_log_in = 2131165276;
        public static int passcode__error_expired_passcode = 2131165270;
        public static int passcode__error_incorrect_passcode = 2131165269;
        public static int passcode__error_passcode_already_used = 2131165271;
        public static int passcode__hint_passcode = 2131165273;
        public static int passcode__hint_passcode_sub = 2131165274;
        public static int passcode__prompt_passcode = 2131165275;
        public static int passcode__resent_passcode = 2131165272;
        public static int pref__stay_awake = 2131165310;
        public static int pref__stay_awake_summary = 2131165311;
        public static int rating__dialog_btn_submit = 2131165338;
        public static int rating__dialog_different_commute = 2131165343;
        public static int rating__dialog_label_hint = 2131165331;
        public static int rating__dialog_label_opt_1 = 2131165333;
        public static int rating__dialog_label_opt_2 = 2131165334;
        public static int rating__dialog_label_opt_3 = 2131165335;
        public static int rating__dialog_label_opt_4 = 2131165336;
        public static int rating__dialog_label_opt_default = 2131165332;
        public static int rating__dialog_no_ride = 2131165344;
        public static int rating__dialog_prompt_comment = 2131165337;
        public static int rating__dialog_title = 2131165330;
        public static int rating__dialog_toast_already = 2131165342;
        public static int rating__dialog_toast_not_available = 2131165341;
        public static int rating__dialog_toast_selection_required = 2131165340;
        public static int rating__dialog_toast_thank_you = 2131165339;
        public static int rating__error_invalid_rating = 2131165348;
        public static int rating__error_invalid_rideid = 2131165347;
        public static int rating__gcm_message = 2131165346;
        public static int rating__gcm_title = 2131165345;
        public static int show_commute_member_opts__button_badge_in_passenger = 2131165353;
        public static int show_commute_member_opts__button_badge_in_self = 2131165354;
        public static int show_commute_member_opts__button_call = 2131165350;
        public static int show_commute_member_opts__button_get_direction = 2131165352;
        public static int show_commute_member_opts__button_sms = 2131165351;
        public static int show_commute_member_opts__dialog_default_title = 2131165349;
        public static int time__day = 2131165290;
        public static int time__days = 2131165291;
        public static int time__hour = 2131165288;
        public static int time__hours = 2131165289;
        public static int time__minute = 2131165286;
        public static int time__minutes = 2131165287;
        public static int time__second = 2131165284;
        public static int time__seconds = 2131165285;
        public static int time__week = 2131165292;
        public static int time__weeks = 2131165293;
        public static int time__year = 2131165294;
        public static int time__years = 2131165295;
        public static int track_driver__label_driver_location = 2131165360;
        public static int track_driver__label_recorded = 2131165361;
        public static int track_driver__not_in_a_ride = 2131165363;
        public static int track_driver__unable_to_track = 2131165362;
    }

    public static final class style
    {
        public static int LM = 2131361792;
        public static int LM_AppTheme = 2131361817;
        public static int LM_Button = 2131361804;
        public static int LM_Button_btn_login = 2131361805;
        public static int LM_Button_link = 2131361806;
        public static int LM_Divider = 2131361799;
        public static int LM_Divider_Horizontal = 2131361800;
        public static int LM_Divider_Horizontal_1 = 2131361819;
        public static int LM_Divider_Horizontal_20 = 2131361802;
        public static int LM_Divider_Horizontal_40 = 2131361803;
        public static int LM_Divider_Horizontal_Weighted = 2131361801;
        public static int LM_Divider_Vertical = 2131361820;
        public static int LM_Divider_Vertical_1 = 2131361821;
        public static int LM_EditText = 2131361814;
        public static int LM_EditText_txt_login = 2131361815;
        public static int LM_ImageButton = 2131361808;
        public static int LM_ImageButton_rating__imagebutton_rating_opt = 2131361818;
        public static int LM_ImageView = 2131361807;
        public static int LM_Layout = 2131361794;
        public static int LM_List = 2131361809;
        public static int LM_MenuItem = 2131361816;
        public static int LM_NoActionBar = 2131361793;
        public static int LM_ProgressBar_Horizontal_Top = 2131361798;
        public static int LM_Section = 2131361795;
        public static int LM_Section_LoginFormContainer = 2131361796;
        public static int LM_Text = 2131361810;
        public static int LM_Text_about__dialog_label = 2131361813;
        public static int LM_Text_hint_login = 2131361811;
        public static int LM_Text_hint_login_sub = 2131361812;
        public static int LM_View = 2131361797;
    }

    public static final class styleable
    {
        public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
        public static int AdsAttrs_adSize = 0;
        public static int AdsAttrs_adSizes = 1;
        public static int AdsAttrs_adUnitId = 2;
        public static final int[] FlowLayout = {2130771985, 2130771986};
        public static int FlowLayout_horizontalSpacing = 0;
        public static int FlowLayout_verticalSpacing = 1;
        public static final int[] FlowLayout_LayoutParams = {2130771987, 2130771988};
        public static int FlowLayout_LayoutParams_layout_breakLine = 0;
        public static int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        public static final int[] MapAttrs = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
        public static int MapAttrs_cameraBearing = 1;
        public static int MapAttrs_cameraTargetLat = 2;
        public static int MapAttrs_cameraTargetLng = 3;
        public static int MapAttrs_cameraTilt = 4;
        public static int MapAttrs_cameraZoom = 5;
        public static int MapAttrs_mapType = 0;
        public static int MapAttrs_uiCompass = 6;
        public static int MapAttrs_uiRotateGestures = 7;
        public static int MapAttrs_uiScrollGestures = 8;
        public static int MapAttrs_uiTiltGestures = 9;
        public static int MapAttrs_uiZoomControls = 10;
        public static int MapAttrs_uiZoomGestures = 11;
        public static int MapAttrs_useViewLifecycle = 12;
        public static int MapAttrs_zOrderOnTop = 13;
    }

    public static final class xml
    {
        public static int authenticator = 2130968576;
        public static int preferences = 2130968577;
    }
}
