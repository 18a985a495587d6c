// KwaiImageView attributes, from the generated R.
package com.velbeno.gifshow.image;

public final class ImageResources {
  public static final class ImageStyleables {
    public static final int[] KwaiImageView = com.solmetix.android.ringtone.R.styleable.KwaiImageView;
    public static final int KwaiImageView_foregroundImage = com.solmetix.android.ringtone.R.styleable.KwaiImageView_foregroundImage;
  }
}
