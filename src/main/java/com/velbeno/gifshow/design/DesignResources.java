// Design colours, from the generated R.
package com.velbeno.gifshow.design;

public final class DesignResources {
  public static final class DesignColors {
    public static final int design_color_000000_alpha_8 = com.velbeno.gifshow.design.R.color.design_color_000000_alpha_8;
  }
}
