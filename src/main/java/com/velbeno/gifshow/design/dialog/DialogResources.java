// Design dialog style and layout, from the generated R.
package com.velbeno.gifshow.design.dialog;

public final class DialogResources {
  public static final class DialogStyles {
    public static final int Design_Widget_Dialog_Translucent = com.solmetix.android.ringtone.R.style.Design_Widget_Dialog_Translucent;
  }
  public static final class DialogLayouts {
    public static final int design_dialog = com.solmetix.android.ringtone.R.layout.design_dialog;
  }
}
