// The edit screens' resource names, read from the app's generated R.
package com.velbeno.ringtone.edit;

public final class AppResources {
  public static final class ColorResources {
    public static final int color_5229F5 = com.velbeno.ringtone.edit.R.color.color_5229F5;
    public static final int color_62D6C4 = com.velbeno.ringtone.edit.R.color.color_62D6C4;
  }
  public static final class IdResources {
    public static final int failedHelpContainer = com.velbeno.ringtone.edit.R.id.failedHelpContainer;
    public static final int failedLookHelpView = com.velbeno.ringtone.edit.R.id.failedLookHelpView;
  }
  public static final class color {
    public static final int color_000000_alpha12 = com.velbeno.ringtone.edit.R.color.color_000000_alpha12;
    public static final int color_03DAC4 = com.velbeno.ringtone.edit.R.color.color_03DAC4;
    public static final int color_5E2AFF = com.velbeno.ringtone.edit.R.color.color_5E2AFF;
    public static final int color_5E2AFF_alpha8 = com.velbeno.ringtone.edit.R.color.color_5E2AFF_alpha8;
    public static final int color_B8C3D2 = com.velbeno.ringtone.edit.R.color.color_B8C3D2;
    public static final int color_F4F5F7 = com.velbeno.ringtone.edit.R.color.color_F4F5F7;
    public static final int color_FAFAFA = com.velbeno.ringtone.edit.R.color.color_FAFAFA;
    public static final int color_FFFFFF = com.velbeno.ringtone.edit.R.color.color_FFFFFF;
    public static final int design_color_e2e2e2 = com.velbeno.ringtone.edit.R.color.design_color_e2e2e2;
  }
  public static final class drawable {
    public static final int icon_universal_check = com.velbeno.ringtone.edit.R.drawable.icon_universal_check;
    public static final int icon_universal_local = com.velbeno.ringtone.edit.R.drawable.icon_universal_local;
    public static final int icon_universal_publish = com.velbeno.ringtone.edit.R.drawable.icon_universal_publish;
    public static final int icon_universal_uncheck = com.velbeno.ringtone.edit.R.drawable.icon_universal_uncheck;
  }
  public static final class id {
    public static final int buttonView = com.velbeno.ringtone.edit.R.id.buttonView;
    public static final int cancelView = com.velbeno.ringtone.edit.R.id.cancelView;
    public static final int descTextView = com.velbeno.ringtone.edit.R.id.descTextView;
    public static final int failedEditTextView = com.velbeno.ringtone.edit.R.id.failedEditTextView;
    public static final int failedHelpContainer = com.velbeno.ringtone.edit.R.id.failedHelpContainer;
    public static final int failedLookHelpView = com.velbeno.ringtone.edit.R.id.failedLookHelpView;
    public static final int failedReturnHomeView = com.velbeno.ringtone.edit.R.id.failedReturnHomeView;
    public static final int icon = com.velbeno.ringtone.edit.R.id.icon;
    public static final int inputEditView = com.velbeno.ringtone.edit.R.id.inputEditView;
    public static final int letters_bar = com.velbeno.ringtone.edit.R.id.letters_bar;
    public static final int list = com.velbeno.ringtone.edit.R.id.list;
    public static final int publishActionView = com.velbeno.ringtone.edit.R.id.publishActionView;
    public static final int recycler_view = com.velbeno.ringtone.edit.R.id.recycler_view;
    public static final int retryExtractView = com.velbeno.ringtone.edit.R.id.retryExtractView;
    public static final int saveActionView = com.velbeno.ringtone.edit.R.id.saveActionView;
    public static final int selectView = com.velbeno.ringtone.edit.R.id.selectView;
    public static final int selected_letter_tv = com.velbeno.ringtone.edit.R.id.selected_letter_tv;
    public static final int sureView = com.velbeno.ringtone.edit.R.id.sureView;
    public static final int text = com.velbeno.ringtone.edit.R.id.text;
    public static final int titleTextView = com.velbeno.ringtone.edit.R.id.titleTextView;
  }
  public static final class layout {
    public static final int common_tip_fragment = com.velbeno.ringtone.edit.R.layout.common_tip_fragment;
    public static final int letter_sorted_list = com.velbeno.ringtone.edit.R.layout.letter_sorted_list;
    public static final int selectable_option_fragment = com.velbeno.ringtone.edit.R.layout.selectable_option_fragment;
    public static final int selectable_option_item = com.velbeno.ringtone.edit.R.layout.selectable_option_item;
  }
  public static final class string {
    public static final int illegal_text_in_title = com.velbeno.ringtone.edit.R.string.illegal_text_in_title;
    public static final int no_space = com.velbeno.ringtone.edit.R.string.no_space;
    public static final int online_no_url = com.velbeno.ringtone.edit.R.string.online_no_url;
    public static final int sure = com.velbeno.ringtone.edit.R.string.sure;
  }
}
