/*
 * Groups Android resource ids as int constants in nested classes, one per resource kind, so code
 * can refer to strings, an integer, view ids and layouts by field name. The values are plain
 * compile-time constants. Android resolves them against the running app's resource table, so each
 * one works only if the packaged app holds a resource of that kind with that id.
 */
package com.velbeno.upgrade;

public final class UpgradeResources {
  /**
   * String ids, passed to Resources.getString. DownloadFailedTask reads apk_download_failed this
   * way for the toast it shows when a non-forced download fails, and an id missing from the app
   * makes getString throw Resources.NotFoundException.
   */
  public static final class StringRes2 {
    public static final int loading = 2131689750;
    public static final int no_need_upgrade = 2131689814;
    public static final int status_bar_notification_info_overflow = 2131689941;
    public static final int upgrade_data_error = 2131690007;
    public static final int upgrade_now = 2131690008;
    public static final int apk_download_failed = 2131689524;
    public static final int install_apk = 2131689738;
  }

  /**
   * Ids of integer-valued resources, read with Resources.getInteger.
   */
  public static final class IntegerRes {
    public static final int upgrade_download = 2131623950;
  }

  /**
   * View ids for findViewById, which returns null when the inflated hierarchy has no view with
   * that id.
   */
  public static final class IdRes2 {
    public static final int action_text = 2131296282;
    public static final int async = 2131296297;
    public static final int blocking = 2131296321;
    public static final int chronometer = 2131296360;
    public static final int dialog_loading = 2131296430;
    public static final int forever = 2131296504;
    public static final int info = 2131296553;
    public static final int italic = 2131296562;
    public static final int normal = 2131296692;
    public static final int notification_background = 2131296701;
    public static final int notification_main_column = 2131296705;
    public static final int notification_main_column_container = 2131296706;
    public static final int right_icon = 2131296836;
    public static final int right_side = 2131296837;
    public static final int status_bar_latest_event_content = 2131296958;
    public static final int text2 = 2131296998;
    public static final int title = 2131297048;
    public static final int fl_progressbar_container = 2131296496;
    public static final int tv_download_progress = 2131297093;
    public static final int tv_upgrade_now = 2131297096;
    public static final int fl_place_holder = 2131296495;
    public static final int iv_version_info = 2131296582;
    public static final int progressbar_download = 2131296797;
    public static final int vv_version_info = 2131297138;
    public static final int iv_close = 2131296580;
    public static final int tv_title = 2131297095;
    public static final int fl_version_info_container = 2131296497;
    public static final int tv_desc = 2131297092;
    public static final int tag_transition_group = 2131296975;
    public static final int media_actions = 2131296636;
    public static final int icon_group = 2131296538;
    public static final int line1 = 2131296611;
    public static final int end_padder = 2131296451;
    public static final int progress = 2131296792;
    public static final int label = 2131296589;
    public static final int line3 = 2131296613;
    public static final int icon = 2131296536;
    public static final int cancel_action = 2131296346;
    public static final int action0 = 2131296263;
    public static final int time = 2131297032;
    public static final int text = 2131296997;
    public static final int actions = 2131296283;
    public static final int action_container = 2131296273;
    public static final int action_divider = 2131296275;
    public static final int action_image = 2131296276;
  }

  /**
   * Layout ids, the kind LayoutInflater.inflate takes; UpgradeDialog.createView receives an
   * inflater for building its view.
   */
  public static final class LayoutRes {
    public static final int notification_action = 2131493034;
    public static final int notification_action_tombstone = 2131493035;
    public static final int notification_media_action = 2131493036;
    public static final int notification_media_cancel_action = 2131493037;
    public static final int notification_template_big_media = 2131493040;
    public static final int notification_template_big_media_custom = 2131493041;
    public static final int notification_template_big_media_narrow = 2131493042;
    public static final int notification_template_big_media_narrow_custom = 2131493043;
    public static final int notification_template_custom_big = 2131493044;
    public static final int notification_template_icon_group = 2131493045;
    public static final int notification_template_lines_media = 2131493046;
    public static final int notification_template_media = 2131493047;
    public static final int notification_template_media_custom = 2131493048;
    public static final int notification_template_part_chronometer = 2131493049;
    public static final int notification_template_part_time = 2131493050;
    public static final int dialog_app_upgrade = 2131492946;
    /**
     * The same name exists in IdRes2 with a different value, because view ids and layout ids are
     * separate resource types, so take the nested class that matches the call.
     */
    public static final int dialog_loading = 2131492948;
  }
}
