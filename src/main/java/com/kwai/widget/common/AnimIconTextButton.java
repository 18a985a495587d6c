/*
 * Hosts a Lottie animation in the icon slot of an IconTextButton. The constructor reads the
 * `lottie_rawRes` attribute into `animResId`. `onFinishInflate` inflates the child layout and then
 * loads that animation into the icon view. `playAnimation` reloads the raw animation before
 * playing it. Each static-icon setter first cancels any running animation.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.airbnb.lottie.LottieAnimationView;

public class AnimIconTextButton extends IconTextButton {

  /**
   * Raw resource id of the Lottie animation read from XML; 0 means none was given, and every use
   * checks for 0 before loading.
   */
  private int animResId;

  /**
   * The shorter constructors chain down to the four-argument one, passing -1 for whichever style
   * arguments they lack.
   */
  public AnimIconTextButton(Context context) {
    this(context, null);
  }

  public AnimIconTextButton(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, -1);
  }

  public AnimIconTextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, -1);
  }

  public AnimIconTextButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    context.getTheme().obtainStyledAttributes(attrs,
        ResourceIds.StyleableIds.LottieAnimationView,
        defStyleAttr, defStyleRes).recycle();

    TypedArray ta = getContext().obtainStyledAttributes(attrs, ResourceIds.StyleableIds.LottieAnimationView);
    // The layout editor preview skips the attribute reads, so `animResId` stays 0 there and no
    // animation is loaded.
    if (!isInEditMode()) {
      final boolean hasRawRes =
          ta.hasValue(ResourceIds.StyleableIds.LottieAnimationView_lottie_rawRes);
      final boolean hasFileName =
          ta.hasValue(ResourceIds.StyleableIds.LottieAnimationView_lottie_fileName);
      ta.hasValue(ResourceIds.StyleableIds.LottieAnimationView_lottie_url);
      // A raw resource and an asset file name are mutually exclusive sources, so inflating with
      // both attributes fails at construction.
      if (hasRawRes && hasFileName) {
        throw new IllegalArgumentException(
            "lottie_rawRes and lottie_fileName cannot be used at the same time. Please use only one at once.");
      }

      if (hasRawRes) {
        animResId = ta
            .getResourceId(ResourceIds.StyleableIds.LottieAnimationView_lottie_rawRes, 0);
      }
    }

    ta.recycle();
  }

  @Override
  protected void onFinishInflate() {
    // `reverse` is inherited from IconTextButton and picks which of the two layouts supplies the
    // icon and text children. The inflation comes before `super.onFinishInflate()` so those
    // children already exist when the superclass step runs.
    if (reverse) {
      LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.anim_icon_text_button_reverse, this, true);
    } else {
      LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.anim_icon_text_button, this, true);
    }
    super.onFinishInflate();
    // This runs after the superclass step so `getIconView()` can resolve the inflated icon.
    if(animResId != 0) {
      getIconView().setAnimation(animResId);
    }
  }

  /**
   * The animation is reloaded from `animResId` on every call, so playing again after a static icon
   * was set shows the raw animation again. When `animResId` is 0, whatever composition the view
   * currently holds is played.
   */
  public final void playAnimation() {
    if (animResId != 0) {
      getIconView().setAnimation(animResId);
    }
    getIconView().playAnimation();
  }

  @Override
  public void setIconDrawable(int rawResId) {
    // A running animation is stopped first, so it cannot keep drawing over the static icon that
    // replaces it.
    getIconView().cancelAnimation();
    super.setIconDrawable(rawResId);
  }

  @Override
  public void setIconDrawable(Drawable drawable) {
    getIconView().cancelAnimation();
    super.setIconDrawable(drawable);
  }

  @Override
  public final void setIconDrawableWithColors(int drawRes, int emptyColorRes, int fillColorRes) {
    getIconView().cancelAnimation();
    super.setIconDrawableWithColors(drawRes, emptyColorRes, fillColorRes);
  }

  /**
   * Both inflated layouts must supply a LottieAnimationView as the icon view; otherwise this cast
   * throws ClassCastException.
   */
  @Override
  public LottieAnimationView getIconView() {
    return (LottieAnimationView) super.getIconView();
  }

}
