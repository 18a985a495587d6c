/*
 * Holds integer identifiers for string resources as named static constants in one nested class, so
 * code can refer to each string by name. Within the class the values rise in the same order as the
 * names sort alphabetically, with gaps between some runs. Every field but one is a compile-time
 * constant; loading is a blank final assigned in a static block.
 */
package com.kwai.common.res.generated.values;

/**
 * The outer class holds nothing but the StringIds group.
 */
public final class AppResources {
  public static final class StringIds {
    /**
     * Constant int fields like this are inlined into calling code at compile time, so changing a
     * value here takes effect only in callers that are recompiled.
     */
    public static final int abc_action_bar_home_description = 2131689475;
    public static final int abc_action_bar_up_description = 2131689476;
    public static final int abc_action_menu_overflow_description = 2131689477;
    public static final int abc_action_mode_done = 2131689478;
    public static final int abc_activity_chooser_view_see_all = 2131689479;
    public static final int abc_activitychooserview_choose_application = 2131689480;
    public static final int abc_capital_off = 2131689481;
    public static final int abc_capital_on = 2131689482;
    public static final int abc_font_family_body_1_material = 2131689483;
    public static final int abc_font_family_body_2_material = 2131689484;
    public static final int abc_font_family_button_material = 2131689485;
    public static final int abc_font_family_caption_material = 2131689486;
    public static final int abc_font_family_display_1_material = 2131689487;
    public static final int abc_font_family_display_2_material = 2131689488;
    public static final int abc_font_family_display_3_material = 2131689489;
    public static final int abc_font_family_display_4_material = 2131689490;
    public static final int abc_font_family_headline_material = 2131689491;
    public static final int abc_font_family_menu_material = 2131689492;
    public static final int abc_font_family_subhead_material = 2131689493;
    public static final int abc_font_family_title_material = 2131689494;
    public static final int abc_menu_alt_shortcut_label = 2131689495;
    public static final int abc_menu_ctrl_shortcut_label = 2131689496;
    public static final int abc_menu_delete_shortcut_label = 2131689497;
    public static final int abc_menu_enter_shortcut_label = 2131689498;
    public static final int abc_menu_function_shortcut_label = 2131689499;
    public static final int abc_menu_meta_shortcut_label = 2131689500;
    public static final int abc_menu_shift_shortcut_label = 2131689501;
    public static final int abc_menu_space_shortcut_label = 2131689502;
    public static final int abc_menu_sym_shortcut_label = 2131689503;
    public static final int abc_prepend_shortcut_label = 2131689504;
    public static final int abc_search_hint = 2131689505;
    public static final int abc_searchview_description_clear = 2131689506;
    public static final int abc_searchview_description_query = 2131689507;
    public static final int abc_searchview_description_search = 2131689508;
    public static final int abc_searchview_description_submit = 2131689509;
    public static final int abc_searchview_description_voice = 2131689510;
    public static final int abc_shareactionprovider_share_with = 2131689511;
    public static final int abc_shareactionprovider_share_with_application = 2131689512;
    public static final int abc_toolbar_collapse_description = 2131689513;
    /**
     * The ids are not contiguous: app_name follows 2131689513 with 2131689525, skipping 11 values.
     */
    public static final int app_name = 2131689525;
    public static final int appbar_scrolling_view_behavior = 2131689526;
    public static final int auth_google_play_services_client_facebook_display_name = 2131689531;
    public static final int auth_google_play_services_client_google_display_name = 2131689532;
    public static final int bottom_sheet_behavior = 2131689538;
    public static final int character_counter_content_description = 2131689568;
    public static final int character_counter_pattern = 2131689569;
    /**
     * The common_ run from 2131689587 to 2131689618 is contiguous, 32 values for the 32 fields
     * that follow.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131689587;
    public static final int common_android_wear_update_text = 2131689588;
    public static final int common_android_wear_update_title = 2131689589;
    public static final int common_google_play_services_api_unavailable_text = 2131689590;
    public static final int common_google_play_services_enable_button = 2131689591;
    public static final int common_google_play_services_enable_text = 2131689592;
    public static final int common_google_play_services_enable_title = 2131689593;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131689594;
    public static final int common_google_play_services_install_button = 2131689595;
    public static final int common_google_play_services_install_text_phone = 2131689596;
    public static final int common_google_play_services_install_text_tablet = 2131689597;
    public static final int common_google_play_services_install_title = 2131689598;
    public static final int common_google_play_services_invalid_account_text = 2131689599;
    public static final int common_google_play_services_invalid_account_title = 2131689600;
    public static final int common_google_play_services_needs_enabling_title = 2131689601;
    public static final int common_google_play_services_network_error_text = 2131689602;
    public static final int common_google_play_services_network_error_title = 2131689603;
    public static final int common_google_play_services_notification_needs_update_title = 2131689604;
    public static final int common_google_play_services_notification_ticker = 2131689605;
    public static final int common_google_play_services_sign_in_failed_text = 2131689606;
    public static final int common_google_play_services_sign_in_failed_title = 2131689607;
    public static final int common_google_play_services_unknown_issue = 2131689608;
    public static final int common_google_play_services_unsupported_text = 2131689609;
    public static final int common_google_play_services_unsupported_title = 2131689610;
    public static final int common_google_play_services_update_button = 2131689611;
    public static final int common_google_play_services_update_text = 2131689612;
    public static final int common_google_play_services_update_title = 2131689613;
    public static final int common_google_play_services_updating_text = 2131689614;
    public static final int common_google_play_services_updating_title = 2131689615;
    public static final int common_open_on_phone = 2131689616;
    public static final int common_signin_button_text = 2131689617;
    public static final int common_signin_button_text_long = 2131689618;
    public static final int fab_transformation_scrim_behavior = 2131689670;
    public static final int fab_transformation_sheet_behavior = 2131689671;
    /**
     * The six font_family_ fields take 2131689684 through 2131689689 in order.
     */
    public static final int font_family_black = 2131689684;
    public static final int font_family_condensed = 2131689685;
    public static final int font_family_light = 2131689686;
    public static final int font_family_medium = 2131689687;
    public static final int font_family_regular = 2131689688;
    public static final int font_family_thin = 2131689689;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689692;
    /**
     * A blank final must be assigned exactly once in a static initializer or the class does not
     * compile, and it is not a constant expression, so each read goes through the field.
     */
    public static final int loading;
    /**
     * 2131689784 is above loading's 2131689750, so the alphabetical ordering still holds once
     * loading's value is counted.
     */
    public static final int mtrl_chip_close_icon_content_description = 2131689784;
    public static final int password_toggle_content_description = 2131689833;
    public static final int path_password_eye = 2131689834;
    public static final int path_password_eye_mask_strike_through = 2131689835;
    public static final int path_password_eye_mask_visible = 2131689836;
    public static final int path_password_strike_through = 2131689837;
    public static final int search_menu_title = 2131689899;
    /**
     * The last field, with the largest value in the class.
     */
    public static final int status_bar_notification_info_overflow = 2131689941;

    // Assigned at class load, so the value is not inlined as a compile-time constant.
    static {
      // This runs when StringIds is initialized, on the first read of a non-constant member such
      // as loading; reading only the constant fields does not trigger that initialization.
      loading = 2131689750;
    }
  }
}
