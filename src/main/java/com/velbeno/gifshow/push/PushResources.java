/*
 * Holds a fixed table of int constants under the nested Strings class and contains no logic.
 */
package com.velbeno.gifshow.push;

public final class PushResources {
  /**
   * Each field holds a literal int, and every value in the table is different from the others, so
   * no two names share a value. Nothing here computes or checks the values at runtime, so an
   * edited value reaches every reader without any validation.
   */
  public static final class Strings {
    public static final int abc_action_menu_overflow_description
        = 2131689477;
    public static final int abc_toolbar_collapse_description
        = 2131689513;
    public static final int search_menu_title
        = 2131689899;
    public static final int abc_search_hint
        = 2131689505;
    public static final int abc_searchview_description_clear
        = 2131689506;
    public static final int abc_searchview_description_query
        = 2131689507;
    public static final int abc_searchview_description_search
        = 2131689508;
    public static final int abc_searchview_description_submit
        = 2131689509;
    public static final int abc_searchview_description_voice
        = 2131689510;
    public static final int abc_activity_chooser_view_see_all
        = 2131689479;
    public static final int abc_activitychooserview_choose_application
        = 2131689480;
    public static final int abc_shareactionprovider_share_with_application
        = 2131689512;
    public static final int abc_shareactionprovider_share_with
        = 2131689511;
    public static final int abc_action_bar_home_description
        = 2131689475;
    public static final int abc_action_bar_up_description
        = 2131689476;
    public static final int abc_action_mode_done
        = 2131689478;
    public static final int abc_font_family_body_2_material
        = 2131689484;
    public static final int abc_font_family_body_1_material
        = 2131689483;
    public static final int abc_font_family_caption_material
        = 2131689486;
    public static final int abc_font_family_display_3_material
        = 2131689489;
    public static final int abc_font_family_display_4_material
        = 2131689490;
    public static final int abc_font_family_display_1_material
        = 2131689487;
    public static final int abc_font_family_display_2_material
        = 2131689488;
    public static final int abc_font_family_headline_material
        = 2131689491;
    public static final int abc_font_family_menu_material
        = 2131689492;
    public static final int abc_font_family_subhead_material
        = 2131689493;
    public static final int abc_font_family_title_material
        = 2131689494;
    public static final int abc_font_family_button_material
        = 2131689485;
    public static final int abc_capital_on
        = 2131689482;
    public static final int abc_capital_off
        = 2131689481;
    /**
     * app_name has no initializer and gets its value in the static block below. Unlike the other
     * fields, it is therefore not a constant expression: it is read when Strings is initialized,
     * and it cannot be used as a switch case label or an annotation value.
     */
    public static final int app_name;
    public static final int status_bar_notification_info_overflow
        = 2131689941;

    static {
      // A blank final must be assigned exactly once; without this assignment the class would not
      // compile.
      app_name = 2131689525;
    }
  }
}
