// Styleables read by index in the app's own views, from the generated R.
package com.velbeno.ringtone;

public final class AppResources {
  public static final class Styleable {
    public static final int[] DotsIndicator = com.velbeno.ringtone.R.styleable.DotsIndicator;
    public static final int[] InputCode = com.velbeno.ringtone.R.styleable.InputCode;
    public static final int[] MaxHeightRecyclerView = com.velbeno.ringtone.R.styleable.MaxHeightRecyclerView;
  }
}
