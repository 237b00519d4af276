package com.alvatra.commute;

public final class R {
    public static final class attr {
        /**  Specifies the size of an AdView.
         */
        public static final int adSize=0x7f010000;
        /**  Specifies a comma-separated list of valid sizes that may be swapped with
the ad UI.
         */
        public static final int adSizes=0x7f010001;
        /**  Specifies the ad unit ID of an AdView
         */
        public static final int adUnitId=0x7f010002;
        /**  Camera bearing (for initial camera position).
         */
        public static final int cameraBearing=0x7f010004;
        /**  Camera target latitude (for initial camera position).
         */
        public static final int cameraTargetLat=0x7f010005;
        /**  Camera target longitude (for initial camera position).
         */
        public static final int cameraTargetLng=0x7f010006;
        /**  Camera tilt (for initial camera position).
         */
        public static final int cameraTilt=0x7f010007;
        /**  Camera zoom (for initial camera position).
         */
        public static final int cameraZoom=0x7f010008;
        /**  Type of map tiles to display.
         */
        public static final int mapType=0x7f010003;
        /**  Controls whether the compass appears in the upper left corner of the map
         *  when the camera bearing is non-zero.
         */
        public static final int uiCompass=0x7f010009;
        /**  Controls whether the map can be rotated (by using a gesture) or not.
         */
        public static final int uiRotateGestures=0x7f01000a;
        /**  Controls whether the map can be scrolled (panned) or not.
         */
        public static final int uiScrollGestures=0x7f01000b;
        /**  Controls whether the map can be tilted (by using a gesture) or not.
         */
        public static final int uiTiltGestures=0x7f01000c;
        /**  Controls whether zoom controls (tiny magnifier icon at bottom right)
         *  should be shown.
         */
        public static final int uiZoomControls=0x7f01000d;
        /**  Controls whether the map can be zoomed (by using e.g. the "+" / "-"
         *  buttons or the keyboard) or not.
         */
        public static final int uiZoomGestures=0x7f01000e;
        public static final int useViewLifecycle=0x7f01000f;
        /**  Indicates whether this map view's window should be on top of its own window.
         */
        public static final int zOrderOnTop=0x7f010010;
        /**  Horizontal spacing used between children.
         */
        public static final int horizontalSpacing=0x7f010011;
        /**  Indicates whether a new row should be forced before this view. 
         */
        public static final int layout_breakLine=0x7f010013;
        /**  Horizontal spacing between views in this row.
         */
        public static final int layout_horizontalSpacing=0x7f010014;
        /**  Vertical spacing used between rows.
         */
        public static final int verticalSpacing=0x7f010012;
    }
    public static final class bool {
        /**  This boolean value indicates whether to track activities automatically.
         */
        public static final int ga_autoActivityTracking=0x7f090000;
        /**  This boolean value indicates whether to report uncaught exceptions.
         */
        public static final int ga_reportUncaughtExceptions=0x7f090001;
        /**  This boolean value indicates whether it is the commute app
         */
        public static final int lm_is_commute_app=0x7f090002;
        /**  This boolean value indicates whether the app is driver app
         */
        public static final int lm_is_driver_app=0x7f090003;
        /**  This boolean value indicates whether it is the install app
         */
        public static final int lm_is_install_app=0x7f090004;
        /**  This boolean value indicates whether the app is targeting production
         */
        public static final int lm_is_production=0x7f090005;
        public static final int lm_ga_autoActivityTracking=0x7f090006;
        public static final int lm_ga_reportUncaughtExceptions=0x7f090007;
    }
    public static final class color {
        /**  Action bar separator color.
         */
        public static final int common_action_bar_splitter=0x7f050009;
        /**  Default color of Sign-In button's background.
         */
        public static final int common_signin_btn_default_background=0x7f050008;
        /**  Color of text for standard (dark-themed) SignInButton.
         */
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        /**  Color of text for wide (light-themed) SignInButton.
         */
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f05001d;
        public static final int common_signin_btn_text_light=0x7f05001e;
        /**  LocalMotion Blue
         */
        public static final int lm_blue_a1=0x7f050013;
        public static final int lm_blue_z1=0x7f05000d;
        /**  LocalMotion Green
         */
        public static final int lm_green_a1=0x7f050011;
        /**  LocalMotion Grey
         */
        public static final int lm_grey_a1=0x7f050014;
        public static final int lm_grey_a2=0x7f050015;
        public static final int lm_grey_a3=0x7f050016;
        public static final int lm_grey_b1=0x7f050017;
        public static final int lm_grey_c1=0x7f050018;
        public static final int lm_grey_c2=0x7f050019;
        public static final int lm_grey_c3=0x7f05001a;
        public static final int lm_grey_d1=0x7f05001b;
        public static final int lm_grey_f1=0x7f050012;
        public static final int lm_grey_z1=0x7f05000e;
        public static final int lm_grey_z2=0x7f05000f;
        /**  LocalMotion Orange
         */
        public static final int lm_orange_a1=0x7f050010;
        /**  LocalMotion White
         */
        public static final int lm_white_a1=0x7f05001c;
        /**  LocalMotion Yellow
         */
        public static final int lm_yellow_z1=0x7f05000a;
        public static final int lm_yellow_z2=0x7f05000b;
        public static final int lm_yellow_z3=0x7f05000c;
    }
    public static final class dimen {
        /**  Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin=0x7f0b0000;
        public static final int activity_vertical_margin=0x7f0b0001;
        public static final int navigation_drawer_width=0x7f0b0002;
    }
    public static final class drawable {
        public static final int activated_background=0x7f020000;
        public static final int background_btn_primary=0x7f020001;
        public static final int background_btn_primary_activated=0x7f020002;
        public static final int background_transparent_button=0x7f020003;
        public static final int background_transparent_button_pressed=0x7f020004;
        public static final int common_signin_btn_icon_dark=0x7f020005;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020006;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020007;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020008;
        public static final int common_signin_btn_icon_disabled_light=0x7f020009;
        public static final int common_signin_btn_icon_focus_dark=0x7f02000a;
        public static final int common_signin_btn_icon_focus_light=0x7f02000b;
        public static final int common_signin_btn_icon_light=0x7f02000c;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000d;
        public static final int common_signin_btn_icon_normal_light=0x7f02000e;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000f;
        public static final int common_signin_btn_icon_pressed_light=0x7f020010;
        public static final int common_signin_btn_text_dark=0x7f020011;
        public static final int common_signin_btn_text_disabled_dark=0x7f020012;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020013;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020014;
        public static final int common_signin_btn_text_disabled_light=0x7f020015;
        public static final int common_signin_btn_text_focus_dark=0x7f020016;
        public static final int common_signin_btn_text_focus_light=0x7f020017;
        public static final int common_signin_btn_text_light=0x7f020018;
        public static final int common_signin_btn_text_normal_dark=0x7f020019;
        public static final int common_signin_btn_text_normal_light=0x7f02001a;
        public static final int common_signin_btn_text_pressed_dark=0x7f02001b;
        public static final int common_signin_btn_text_pressed_light=0x7f02001c;
        public static final int drawer_shadow=0x7f02001d;
        public static final int ic_action_badge=0x7f02001e;
        public static final int ic_action_call=0x7f02001f;
        public static final int ic_action_chat=0x7f020020;
        public static final int ic_action_directions=0x7f020021;
        public static final int ic_action_refresh=0x7f020022;
        public static final int ic_action_track=0x7f020023;
        public static final int ic_badged=0x7f020024;
        public static final int ic_default_car_pic=0x7f020025;
        public static final int ic_default_car_pic_large=0x7f020026;
        public static final int ic_detailed_logo_64=0x7f020027;
        public static final int ic_detailed_logo_96=0x7f020028;
        public static final int ic_drawer=0x7f020029;
        public static final int ic_launcher=0x7f02002a;
        public static final int ic_menu_back=0x7f02002b;
        public static final int ic_menu_overflow=0x7f02002c;
        public static final int ic_place=0x7f02002d;
        public static final int ic_placemark_vehicle=0x7f02002e;
        public static final int ic_plusone_medium_off_client=0x7f02002f;
        public static final int ic_plusone_small_off_client=0x7f020030;
        public static final int ic_plusone_standard_off_client=0x7f020031;
        public static final int ic_plusone_tall_off_client=0x7f020032;
        public static final int ic_rating_alright_off=0x7f020033;
        public static final int ic_rating_alright_on=0x7f020034;
        public static final int ic_rating_excellent_off=0x7f020035;
        public static final int ic_rating_excellent_on=0x7f020036;
        public static final int ic_rating_good_off=0x7f020037;
        public static final int ic_rating_good_on=0x7f020038;
        public static final int ic_rating_terrible_off=0x7f020039;
        public static final int ic_rating_terrible_on=0x7f02003a;
        /**  Splash Icon
         */
        public static final int ic_splash_bg=0x7f02003b;
        public static final int ic_splash_logo=0x7f02003c;
        public static final int ic_stat_notify=0x7f02003d;
        public static final int scrollbar_handle_holo_dark=0x7f02003e;
        public static final int scrollbar_handle_holo_light=0x7f02003f;
        public static final int selector_btn_primary=0x7f020040;
        public static final int selector_transparent_button=0x7f020041;
        public static final int transparent=0x7f020042;
    }
    public static final class id {
        public static final int about__label_domain=0x7f060011;
        public static final int about__label_version=0x7f060010;
        public static final int authenticated__action_settings=0x7f060029;
        public static final int authenticated__action_sign_out=0x7f06002a;
        public static final int carpool_plan__textview_section_header=0x7f060027;
        public static final int commute__list_footer__textview_footnote=0x7f060019;
        public static final int commute__list_header__button_track=0x7f06001e;
        public static final int commute__list_header__textview_meeting=0x7f06001b;
        public static final int commute__list_header__textview_timing=0x7f06001c;
        public static final int commute__list_header__view_track=0x7f06001d;
        public static final int commute__list_item__imagebutton_show_opts=0x7f060024;
        public static final int commute__list_item__imageview_place=0x7f060020;
        public static final int commute__list_item__imageview_profile_pic=0x7f060021;
        public static final int commute__list_item__textview_subtitle=0x7f060023;
        public static final int commute__list_item__textview_title=0x7f060022;
        public static final int commute__list_item__view_info=0x7f06001f;
        /**  Commute status
         */
        public static final int commute__section_status=0x7f06001a;
        public static final int error__btn_action=0x7f060007;
        public static final int error__label_message=0x7f060006;
        public static final int global__action_about=0x7f06002c;
        public static final int global__action_call_support=0x7f06002b;
        public static final int hybrid=0x7f060004;
        public static final int login__txt_email=0x7f060009;
        public static final int login__view_main_container=0x7f060008;
        public static final int main__action_rate_ride=0x7f06002e;
        public static final int main__action_refresh=0x7f06002d;
        public static final int main__container=0x7f06000b;
        public static final int main__drawer_layout=0x7f06000a;
        public static final int main__navigation_drawer=0x7f06000c;
        public static final int map__map=0x7f06000d;
        public static final int nav_drawer__list=0x7f060018;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int passcode__txt_passcode=0x7f06000e;
        public static final int passcode__view_main_container=0x7f060005;
        public static final int progress__view_status=0x7f060028;
        public static final int rating__edittext_comment=0x7f060017;
        public static final int rating__imagebutton_rating_opt_1=0x7f060012;
        public static final int rating__imagebutton_rating_opt_2=0x7f060013;
        public static final int rating__imagebutton_rating_opt_3=0x7f060014;
        public static final int rating__imagebutton_rating_opt_4=0x7f060015;
        public static final int rating__textview_selected_rating=0x7f060016;
        public static final int satellite=0x7f060002;
        public static final int show_commute_member_opts__textview_title=0x7f060026;
        public static final int show_commute_member_opts__view_container=0x7f060025;
        public static final int terrain=0x7f060003;
        public static final int view_resend_passcode=0x7f06000f;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f080000;
        public static final int lm_connection_timeout_in_milliseconds=0x7f080001;
        public static final int lm_default_zoom_level=0x7f080003;
        public static final int lm_displayed_commute_leg_expiration_hours=0x7f080005;
        public static final int lm_map_bounds_padding=0x7f080004;
        public static final int lm_socket_timeout_in_milliseconds=0x7f080002;
    }
    public static final class layout {
        public static final int activity_error=0x7f030000;
        public static final int activity_login=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_map=0x7f030003;
        public static final int activity_passcode=0x7f030004;
        public static final int activity_root=0x7f030005;
        public static final int dialog_about=0x7f030006;
        public static final int dialog_rating=0x7f030007;
        public static final int fragment_commute=0x7f030008;
        /**  Controller view for the navigation drawer.
         */
        public static final int fragment_navigation_drawer=0x7f030009;
        public static final int list_footer_commute=0x7f03000a;
        public static final int list_header_commute=0x7f03000b;
        public static final int list_item_commute=0x7f03000c;
        public static final int list_item_nav_drawer=0x7f03000d;
        public static final int list_item_show_commute_member_opts=0x7f03000e;
        public static final int list_section_header_commute=0x7f03000f;
        public static final int view_progress=0x7f030010;
    }
    public static final class menu {
        public static final int authenticated=0x7f0c0000;
        public static final int global=0x7f0c0001;
        public static final int main=0x7f0c0002;
    }
    public static final class string {
        public static final int about__dialog_btn_dismiss=0x7f070048;
        public static final int about__dialog_label_company_name=0x7f07004b;
        public static final int about__dialog_label_version=0x7f070049;
        public static final int about__dialog_label_version_and_build=0x7f07004a;
        public static final int about__dialog_title=0x7f070047;
        public static final int actionbar__action_refresh=0x7f070032;
        public static final int app_name=0x7f07002d;
        public static final int app_update__available_notif_message=0x7f070044;
        public static final int app_update__available_notif_title=0x7f070043;
        public static final int app_update__compulsory_notif_message=0x7f070046;
        public static final int app_update__compulsory_notif_title=0x7f070045;
        public static final int auth_client_needs_enabling_title=0x7f070015;
        public static final int auth_client_needs_installation_title=0x7f070016;
        public static final int auth_client_needs_update_title=0x7f070017;
        public static final int auth_client_play_services_err_notification_msg=0x7f070018;
        public static final int auth_client_requested_by_msg=0x7f070019;
        public static final int auth_client_using_bad_version_title=0x7f070014;
        public static final int authenticated__action_settings=0x7f07007d;
        public static final int authenticated__action_sign_out=0x7f070031;
        public static final int check_in__badge_in_other=0x7f0700ac;
        public static final int check_in__badge_in_self=0x7f0700ab;
        public static final int check_in__error_invalid_rideid=0x7f0700ae;
        public static final int check_in__error_invalid_userid=0x7f0700af;
        public static final int check_in__no_ride=0x7f0700ad;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f070010;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070011;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070012;
        public static final int common_signin_button_text_long=0x7f070013;
        public static final int commute__button_track=0x7f070087;
        public static final int commute__label_carpool_plan_header=0x7f07008b;
        public static final int commute__label_footnote_driver=0x7f07008a;
        public static final int commute__label_footnote_rider=0x7f070089;
        public static final int commute__label_me=0x7f07008c;
        public static final int commute__label_role_not_in_commute_party=0x7f070084;
        public static final int commute__label_section_header_driver=0x7f07008e;
        public static final int commute__label_section_header_drop_off_location=0x7f070091;
        public static final int commute__label_section_header_meet_location=0x7f07008d;
        public static final int commute__label_section_header_passenger_plural=0x7f070090;
        public static final int commute__label_section_header_passenger_singular=0x7f07008f;
        public static final int commute__label_status_driver=0x7f070085;
        public static final int commute__label_status_rider=0x7f070086;
        public static final int commute__label_timing=0x7f070088;
        public static final int date__today=0x7f0700b5;
        public static final int date__tomorrow=0x7f0700b6;
        public static final int default_content_desc=0x7f07002e;
        /**  Dialog
         */
        public static final int dialog___button_cancel=0x7f070063;
        public static final int dialog___button_negative=0x7f070062;
        public static final int dialog___button_postive=0x7f070061;
        public static final int dogfood__dialog_button_negative=0x7f070073;
        public static final int dogfood__dialog_button_postive=0x7f070072;
        public static final int dogfood__dialog_message=0x7f070071;
        public static final int dogfood__dialog_title=0x7f070070;
        /**  Error
         */
        public static final int error__btn_retry=0x7f07003e;
        public static final int error__btn_update=0x7f07003f;
        public static final int error__field_required=0x7f070035;
        public static final int error__forbidden_access=0x7f07003c;
        public static final int error__generic=0x7f070033;
        public static final int error__invalid_community=0x7f07003d;
        public static final int error__invalid_email=0x7f070036;
        public static final int error__invalid_tel=0x7f070038;
        public static final int error__label_message_app_update_required=0x7f070040;
        public static final int error__label_message_device_not_supported=0x7f070041;
        public static final int error__label_message_play_services_required=0x7f070042;
        public static final int error__login_session_expired=0x7f07003b;
        public static final int error__no_dial_support=0x7f070039;
        public static final int error__no_email_support=0x7f070037;
        public static final int error__no_network=0x7f070034;
        public static final int error__no_sms_support=0x7f07003a;
        public static final int error__unable_to_sync=0x7f0700b4;
        public static final int ga_trackingId=0x7f07001a;
        /**  Action Bar
         */
        public static final int global__action_about=0x7f070030;
        public static final int global__action_call_support=0x7f07007c;
        public static final int lm_account_type=0x7f070024;
        public static final int lm_activation_relative_url_prefix=0x7f070020;
        public static final int lm_api_relative_url_prefix=0x7f07001f;
        public static final int lm_api_server_domain=0x7f07001b;
        public static final int lm_api_server_root_url=0x7f07001c;
        public static final int lm_app_update_url=0x7f070074;
        public static final int lm_beta_app_update_url=0x7f07007b;
        public static final int lm_community_alias_localmotion=0x7f070025;
        public static final int lm_corporate_website_url=0x7f07002f;
        public static final int lm_crittercism_app_token=0x7f070021;
        public static final int lm_flurry_app_token=0x7f070022;
        /**  Google Analytics
         */
        public static final int lm_ga_trackingId=0x7f070026;
        /**  Google Cloud Messaging
         */
        public static final int lm_google_api_project_id=0x7f070023;
        /**  Google Map
         */
        public static final int lm_google_maps_v2_api_key=0x7f070027;
        public static final int lm_google_maps_url_format=0x7f070028;
        public static final int lm_key_prefs=0x7f070029;
        /**  Preferences
         */
        public static final int lm_key_prefs_gcm_reg_id=0x7f07002a;
        public static final int lm_key_prefs_gcm_app_version=0x7f07002b;
        public static final int lm_key_prefs_session_email=0x7f07002c;
        public static final int lm_key_prefs_gcm_sync_requested=0x7f070076;
        public static final int lm_key_prefs_rating_most_recent_ride_id=0x7f070077;
        public static final int lm_key_prefs_rating_has_rated_most_recent_ride=0x7f070078;
        public static final int lm_key_prefs_rating_should_show_rating_dialog=0x7f070079;
        public static final int lm_phone_number_call_support=0x7f07007a;
        public static final int lm_prefs_key=0x7f070075;
        public static final int lm_legacy_api_relative_url_prefix=0x7f07001e;
        public static final int lm_thumbik_root_url=0x7f07001d;
        public static final int login__btn_alternative=0x7f070052;
        public static final int login__btn_next=0x7f070051;
        public static final int login__error_invalid_email=0x7f07004c;
        public static final int login__error_invalid_user=0x7f07004d;
        public static final int login__hint_email=0x7f07004e;
        public static final int login__hint_email_sub=0x7f07004f;
        public static final int login__prompt_email=0x7f070050;
        public static final int logout___label_prompt=0x7f070054;
        public static final int logout___label_title=0x7f070053;
        public static final int main__action_rate_ride=0x7f070081;
        /**  Navigation Drawer
         */
        public static final int main__nav_drawer_close=0x7f07005f;
        public static final int main__nav_drawer_item_call_support=0x7f070080;
        public static final int main__nav_drawer_open=0x7f07005e;
        public static final int main__title_evening_commute=0x7f070083;
        public static final int main__title_morning_commute=0x7f070082;
        /**  Map
         */
        public static final int map__toast_how_to_get_directions=0x7f070060;
        public static final int passcode__btn_alternative=0x7f07005d;
        public static final int passcode__btn_log_in=0x7f07005c;
        public static final int passcode__error_expired_passcode=0x7f070056;
        public static final int passcode__error_incorrect_passcode=0x7f070055;
        public static final int passcode__error_passcode_already_used=0x7f070057;
        public static final int passcode__hint_passcode=0x7f070059;
        public static final int passcode__hint_passcode_sub=0x7f07005a;
        public static final int passcode__prompt_passcode=0x7f07005b;
        public static final int passcode__resent_passcode=0x7f070058;
        public static final int pref__stay_awake=0x7f07007e;
        public static final int pref__stay_awake_summary=0x7f07007f;
        public static final int rating__dialog_btn_submit=0x7f07009a;
        public static final int rating__dialog_different_commute=0x7f07009f;
        /**  Rating dialog
         */
        public static final int rating__dialog_label_hint=0x7f070093;
        public static final int rating__dialog_label_opt_1=0x7f070095;
        public static final int rating__dialog_label_opt_2=0x7f070096;
        public static final int rating__dialog_label_opt_3=0x7f070097;
        public static final int rating__dialog_label_opt_4=0x7f070098;
        public static final int rating__dialog_label_opt_default=0x7f070094;
        public static final int rating__dialog_no_ride=0x7f0700a0;
        public static final int rating__dialog_prompt_comment=0x7f070099;
        public static final int rating__dialog_title=0x7f070092;
        public static final int rating__dialog_toast_already=0x7f07009e;
        public static final int rating__dialog_toast_not_available=0x7f07009d;
        public static final int rating__dialog_toast_selection_required=0x7f07009c;
        public static final int rating__dialog_toast_thank_you=0x7f07009b;
        public static final int rating__error_invalid_rating=0x7f0700a4;
        public static final int rating__error_invalid_rideid=0x7f0700a3;
        public static final int rating__gcm_message=0x7f0700a2;
        public static final int rating__gcm_title=0x7f0700a1;
        /**  Show Commute Member Options Dialog
         */
        public static final int show_commute_member_opts__button_badge_in_passenger=0x7f0700a9;
        public static final int show_commute_member_opts__button_badge_in_self=0x7f0700aa;
        public static final int show_commute_member_opts__button_call=0x7f0700a6;
        public static final int show_commute_member_opts__button_get_direction=0x7f0700a8;
        public static final int show_commute_member_opts__button_sms=0x7f0700a7;
        public static final int show_commute_member_opts__dialog_default_title=0x7f0700a5;
        /**  Time pluralization
         */
        public static final int time__day=0x7f07006a;
        public static final int time__days=0x7f07006b;
        public static final int time__hour=0x7f070068;
        public static final int time__hours=0x7f070069;
        public static final int time__minute=0x7f070066;
        public static final int time__minutes=0x7f070067;
        public static final int time__second=0x7f070064;
        public static final int time__seconds=0x7f070065;
        public static final int time__week=0x7f07006c;
        public static final int time__weeks=0x7f07006d;
        public static final int time__year=0x7f07006e;
        public static final int time__years=0x7f07006f;
        public static final int track_driver__label_driver_location=0x7f0700b0;
        public static final int track_driver__label_recorded=0x7f0700b1;
        public static final int track_driver__not_in_a_ride=0x7f0700b3;
        public static final int track_driver__unable_to_track=0x7f0700b2;
    }
    public static final class style {
        public static final int LM=0x7f0a0000;
        /**  The app theme
         */
        public static final int LM_AppTheme=0x7f0a0019;
        /**  Buttons
         */
        public static final int LM_Button=0x7f0a000c;
        public static final int LM_Button_btn_login=0x7f0a000d;
        public static final int LM_Button_link=0x7f0a000e;
        public static final int LM_Divider=0x7f0a0007;
        public static final int LM_Divider_Horizontal=0x7f0a0008;
        public static final int LM_Divider_Horizontal_1=0x7f0a001b;
        public static final int LM_Divider_Horizontal_20=0x7f0a000a;
        public static final int LM_Divider_Horizontal_40=0x7f0a000b;
        public static final int LM_Divider_Horizontal_Weighted=0x7f0a0009;
        public static final int LM_Divider_Vertical=0x7f0a001c;
        public static final int LM_Divider_Vertical_1=0x7f0a001d;
        public static final int LM_EditText=0x7f0a0016;
        public static final int LM_EditText_txt_login=0x7f0a0017;
        public static final int LM_ImageButton=0x7f0a0010;
        public static final int LM_ImageButton_rating__imagebutton_rating_opt=0x7f0a001a;
        public static final int LM_ImageView=0x7f0a000f;
        public static final int LM_Layout=0x7f0a0002;
        public static final int LM_List=0x7f0a0011;
        public static final int LM_MenuItem=0x7f0a0018;
        public static final int LM_NoActionBar=0x7f0a0001;
        public static final int LM_ProgressBar_Horizontal_Top=0x7f0a0006;
        public static final int LM_Section=0x7f0a0003;
        public static final int LM_Section_LoginFormContainer=0x7f0a0004;
        public static final int LM_Text=0x7f0a0012;
        public static final int LM_Text_about__dialog_label=0x7f0a0015;
        public static final int LM_Text_hint_login=0x7f0a0013;
        public static final int LM_Text_hint_login_sub=0x7f0a0014;
        /**  Generic Views
         */
        public static final int LM_View=0x7f0a0005;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] FlowLayout={
            0x7f010011, 0x7f010012
        };
        /**  Layout params for the flow layout.
         */
        public static final int[] FlowLayout_LayoutParams={
            0x7f010013, 0x7f010014
        };
        public static final int FlowLayout_LayoutParams_layout_breakLine=0;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing=1;
        public static final int FlowLayout_horizontalSpacing=0;
        public static final int FlowLayout_verticalSpacing=1;
        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010
        };
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
    }
    public static final class xml {
        public static final int authenticator=0x7f040000;
        public static final int preferences=0x7f040001;
    }
}
