package com.kwai.app.resources;

/**
 * Holds only int constants, and each name maps to one value.
 */
public final class ResourceIds {

    /**
     * Fields are not in numeric order. For example, abc_capital_on is abc_capital_off + 1, while
     * abc_font_family_body_1_material (2131296357) lies outside the 2131296256 to 2131296316 run
     * around it.
     */
    public static final class StringIds {
        public static final int abc_action_bar_home_description = 2131296256;
        public static final int abc_action_bar_up_description = 2131296257;
        public static final int abc_action_menu_overflow_description = 2131296258;
        public static final int abc_action_mode_done = 2131296259;
        public static final int abc_activity_chooser_view_see_all = 2131296260;
        public static final int abc_activitychooserview_choose_application = 2131296261;
        public static final int abc_capital_off = 2131296262;
        public static final int abc_capital_on = 2131296263;
        public static final int abc_font_family_body_1_material = 2131296357;
        public static final int abc_font_family_body_2_material = 2131296358;
        public static final int abc_font_family_button_material = 2131296359;
        public static final int abc_font_family_caption_material = 2131296360;
        public static final int abc_font_family_display_1_material = 2131296361;
        public static final int abc_font_family_display_2_material = 2131296362;
        public static final int abc_font_family_display_3_material = 2131296363;
        public static final int abc_font_family_display_4_material = 2131296364;
        public static final int abc_font_family_headline_material = 2131296365;
        public static final int abc_font_family_menu_material = 2131296366;
        public static final int abc_font_family_subhead_material = 2131296367;
        public static final int abc_font_family_title_material = 2131296368;
        public static final int abc_menu_alt_shortcut_label = 2131296264;
        public static final int abc_menu_ctrl_shortcut_label = 2131296265;
        public static final int abc_menu_delete_shortcut_label = 2131296266;
        public static final int abc_menu_enter_shortcut_label = 2131296267;
        public static final int abc_menu_function_shortcut_label = 2131296268;
        public static final int abc_menu_meta_shortcut_label = 2131296269;
        public static final int abc_menu_shift_shortcut_label = 2131296270;
        public static final int abc_menu_space_shortcut_label = 2131296271;
        public static final int abc_menu_sym_shortcut_label = 2131296272;
        public static final int abc_prepend_shortcut_label = 2131296273;
        public static final int abc_search_hint = 2131296274;
        public static final int abc_searchview_description_clear = 2131296275;
        public static final int abc_searchview_description_query = 2131296276;
        public static final int abc_searchview_description_search = 2131296277;
        public static final int abc_searchview_description_submit = 2131296278;
        public static final int abc_searchview_description_voice = 2131296279;
        public static final int abc_shareactionprovider_share_with = 2131296280;
        public static final int abc_shareactionprovider_share_with_application = 2131296281;
        public static final int abc_toolbar_collapse_description = 2131296282;
        public static final int common_android_wear_notification_needs_update_text = 2131296283;
        public static final int common_android_wear_update_text = 2131296284;
        public static final int common_android_wear_update_title = 2131296285;
        public static final int common_google_play_services_api_unavailable_text = 2131296286;
        public static final int common_google_play_services_enable_button = 2131296287;
        public static final int common_google_play_services_enable_text = 2131296288;
        public static final int common_google_play_services_enable_title = 2131296289;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131296290;
        public static final int common_google_play_services_install_button = 2131296291;
        public static final int common_google_play_services_install_text_phone = 2131296292;
        public static final int common_google_play_services_install_text_tablet = 2131296293;
        public static final int common_google_play_services_install_title = 2131296294;
        public static final int common_google_play_services_invalid_account_text = 2131296295;
        public static final int common_google_play_services_invalid_account_title = 2131296296;
        public static final int common_google_play_services_needs_enabling_title = 2131296297;
        public static final int common_google_play_services_network_error_text = 2131296298;
        public static final int common_google_play_services_network_error_title = 2131296299;
        public static final int common_google_play_services_notification_needs_update_title = 2131296300;
        public static final int common_google_play_services_notification_ticker = 2131296301;
        public static final int common_google_play_services_sign_in_failed_text = 2131296302;
        public static final int common_google_play_services_sign_in_failed_title = 2131296303;
        public static final int common_google_play_services_unknown_issue = 2131296304;
        public static final int common_google_play_services_unsupported_text = 2131296305;
        public static final int common_google_play_services_unsupported_title = 2131296306;
        public static final int common_google_play_services_update_button = 2131296307;
        public static final int common_google_play_services_update_text = 2131296308;
        public static final int common_google_play_services_update_title = 2131296309;
        public static final int common_google_play_services_updating_text = 2131296310;
        public static final int common_google_play_services_updating_title = 2131296311;
        public static final int common_open_on_phone = 2131296312;
        public static final int common_signin_button_text = 2131296313;
        public static final int common_signin_button_text_long = 2131296314;
        public static final int search_menu_title = 2131296315;
        public static final int status_bar_notification_info_overflow = 2131296316;
        public static final int appbar_scrolling_view_behavior = 2131296377;
        public static final int auth_google_play_services_client_facebook_display_name = 2131296381;
        public static final int auth_google_play_services_client_google_display_name = 2131296382;
        public static final int bottom_sheet_behavior = 2131296386;
        public static final int character_counter_content_description = 2131296410;
        public static final int character_counter_pattern = 2131296411;
        public static final int fab_transformation_scrim_behavior = 2131296460;
        public static final int hide_bottom_view_on_scroll_behavior = 2131296479;
        public static final int password_toggle_content_description = 2131296558;
        public static final int path_password_eye = 2131296559;
        public static final int path_password_eye_mask_strike_through = 2131296560;
        public static final int path_password_eye_mask_visible = 2131296561;
        public static final int path_password_strike_through = 2131296562;
        public static final int font_family_light = 2131296474;
        public static final int font_family_medium = 2131296475;
        public static final int fab_transformation_sheet_behavior = 2131296461;
        /**
         * Unlike its neighbours, loading is a blank final set in the static block, so it is not a
         * compile-time constant. Other classes read it at run time instead of copying the value,
         * and it cannot be used as a switch case label.
         */
        public static final int loading;

        public static final int app_name = 2131296376;
        public static final int mtrl_chip_close_icon_content_description = 2131296526;

        public static final int font_family_regular = 2131296476;
        public static final int font_family_black = 2131296472;
        public static final int font_family_thin = 2131296477;
        public static final int font_family_condensed = 2131296473;

        static {
            // Runs once during class initialization, before any outside read of loading.
            loading = 2131296497;
        }
    }
}
