/*
 * Builds a button from an icon, a spacer and a text view inside this LinearLayout. The
 * constructors only read attributes into fields and into textConfig. onFinishInflate then finds
 * the three children, inflating the default or reversed layout when any of them is missing, and
 * copies the stored values onto them. Later setters write to the children directly, so setText,
 * getText, setTextColor and setIconDrawable need onFinishInflate to have run first. Empty text
 * hides both the text and the spacer, leaving only the icon.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.widget.common.ResourceIds.LayoutIds;
import com.kwai.widget.common.ResourceIds.StyleableIds;
import com.kwai.widget.common.ResourceIds.ViewIds;
import com.velbeno.gifshow.design.drawable.DesignDrawables2;

import java.util.HashMap;

/**
 * Icon + Text 样式按钮
 */

public class IconTextButton extends LinearLayout {

  /**
   * Picks the reversed child layout in onFinishInflate; changing it after that has no effect on
   * the views.
   */
  boolean reverse;
  /**
   * Both icon sizes default to WRAP_CONTENT. onFinishInflate applies them to the icon view only
   * when an icon drawable came from the attributes.
   */
  private int iconWidth;
  private int iconHeight;
  private Drawable iconDrawable;
  private boolean bold;
  private ImageView iconView;
  private TextView textView;
  private View spaceView;
  private int iconTextSpace;
  /**
   * Holds drawables built by setIconDrawableWithColors, keyed by the three resource ids joined as
   * decimal text. No shown code removes entries.
   */
  HashMap<String, Drawable> drawableCache = new HashMap<>();
  /**
   * Collects the standard TextView attributes from the same AttributeSet, for onFinishInflate to
   * copy onto the inner text view.
   */
  com.lsjwzh.widget.text.TextViewAttrsHelper textConfig = new com.lsjwzh.widget.text.TextViewAttrsHelper();

  public IconTextButton(Context context) {
    super(context);
    initAttributes(context, null, -1, -1);
  }

  public IconTextButton(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs, -1, -1);
  }

  public IconTextButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initAttributes(context, attrs, defStyleAttr, -1);
  }

  public IconTextButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initAttributes(context, attrs, defStyleAttr, defStyleRes);
  }

  private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
    TypedArray ta = context.getTheme()
        .obtainStyledAttributes(attrs, StyleableIds.IconTextButton, defStyleAttr, defStyleRes);
    iconWidth = ta
        .getDimensionPixelSize(StyleableIds.IconTextButton_itb_iconWidth, LayoutParams.WRAP_CONTENT);
    iconHeight = ta
        .getDimensionPixelSize(StyleableIds.IconTextButton_itb_iconHeight, LayoutParams.WRAP_CONTENT);
    reverse = ta.getBoolean(StyleableIds.IconTextButton_itb_reverse, false);
    iconDrawable = ta.getDrawable(StyleableIds.IconTextButton_itb_iconDrawable);
    // Each color resource id defaults to 0 when its attribute is absent; both are passed on with
    // the drawable below.
    int normalColor = ta.getResourceId(StyleableIds.IconTextButton_itb_iconNormalColor, 0);
    int selectedColor = ta.getResourceId(StyleableIds.IconTextButton_itb_iconSelectedColor, 0);
    if (iconDrawable != null) {
      // The attribute drawable is replaced by the drawable built from it, so getIconDrawable
      // returns the wrapped one.
      iconDrawable = DesignDrawables2.drawableStateDrawable(
          iconDrawable, normalColor, selectedColor, true);
    }
    bold = ta.getBoolean(StyleableIds.IconTextButton_itb_bold, false);
    iconTextSpace = ta.getDimensionPixelSize(StyleableIds.IconTextButton_itb_iconTextSpace, 0);
    // Recycled before textConfig.init, which reads the attribute set on its own.
    ta.recycle();
    textConfig.init(context, attrs, defStyleAttr, defStyleRes);
    // Merges child drawable states into this layout's state, so a pressed or selected child shows
    // the whole button as pressed or selected.
    setAddStatesFromChildren(true);
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
  }

  @Override
  public boolean addStatesFromChildren() {
    return super.addStatesFromChildren();
  }

  @Override
  public void childDrawableStateChanged(View child) {
    super.childDrawableStateChanged(child);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    iconView = (ImageView) findViewById(ViewIds.itb_icon);
    textView = (TextView) findViewById(ViewIds.itb_text);
    spaceView = findViewById(ViewIds.itb_space);
    // Children declared in XML with all three ids are used as they are. Otherwise the layout is
    // inflated and appended to this view.
    if (textView == null || iconView == null || spaceView == null) {
      if (reverse) {
        LayoutInflater.from(getContext()).inflate(LayoutIds.icon_text_button_reverse, this, true);
      } else {
        LayoutInflater.from(getContext()).inflate(LayoutIds.icon_text_button, this, true);
      }
    }
    // Looked up again because the inflation above may have just created these views.
    iconView = (ImageView) findViewById(ViewIds.itb_icon);
    textView = (TextView) findViewById(ViewIds.itb_text);
    spaceView = findViewById(ViewIds.itb_space);
    // The spacer's size runs along the orientation: its width when horizontal, its height when
    // vertical.
    if (getOrientation() == HORIZONTAL) {
      spaceView.getLayoutParams().width = iconTextSpace;
    } else {
      spaceView.getLayoutParams().height = iconTextSpace;
    }
    // Without an icon drawable, the icon view keeps the size given by its layout.
    if (iconDrawable != null) {
      setIconDrawable(iconDrawable);
      iconView.getLayoutParams().width = iconWidth;
      iconView.getLayoutParams().height = iconHeight;
    }

    textView.setGravity(textConfig.mGravity);
    textView.setText(textConfig.mText);
    textView.setMaxLines(textConfig.mMaxLines);
    textView.setMaxWidth(textConfig.mMaxWidth);
    if (textConfig.mTextColor != null) {
      textView.setTextColor(textConfig.mTextColor);
    }
    textView.getPaint().setFakeBoldText(bold);
    // textConfig.mTextSize is applied as pixels, matching COMPLEX_UNIT_PX.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textConfig.mTextSize);
    textView.setLineSpacing(textConfig.mSpacingAdd, textConfig.mSpacingMultiplier);
    if (!TextUtils.isEmpty(textConfig.mText)) {
      spaceView.setVisibility(VISIBLE);
      textView.setVisibility(VISIBLE);
    } else {
      spaceView.setVisibility(GONE);
      textView.setVisibility(GONE);
    }
  }

  public int getIconWidth() {
    return iconWidth;
  }

  /** Resizes the icon view at once when it exists. */
  public void setIconWidth(int iconWidth) {
    this.iconWidth = iconWidth;
    if (iconView != null && iconView.getLayoutParams() != null) {
      iconView.getLayoutParams().width = iconWidth;
      iconView.requestLayout();
    }
  }

  public int getIconHeight() {
    return iconHeight;
  }

  /**
   * Mirrors setIconWidth for the height. Before onFinishInflate, only the field changes.
   */
  public void setIconHeight(int iconHeight) {
    this.iconHeight = iconHeight;
    if (iconView != null && iconView.getLayoutParams() != null) {
      iconView.getLayoutParams().height = iconHeight;
      iconView.requestLayout();
    }
  }

  public ImageView getIconView() {
    return iconView;
  }

  public TextView getTextView() {
    return textView;
  }

  /**
   * Empty or null text hides the text and the spacer but leaves the old text in textView, so
   * getText still returns it.
   */
  public void setText(CharSequence text) {
    if (!TextUtils.isEmpty(text)) {
      spaceView.setVisibility(VISIBLE);
      textView.setVisibility(VISIBLE);
      textView.setText(text);
    } else {
      spaceView.setVisibility(GONE);
      textView.setVisibility(GONE);
    }
  }

  public CharSequence getText() {
    return textView.getText();
  }

  public void setTextColor(@ColorInt int color) {
    textView.setTextColor(color);
  }

  public Drawable getIconDrawable() {
    return iconDrawable;
  }

  public void setIconDrawable(@DrawableRes int resId) {
    setIconDrawable(getResources().getDrawable(resId));
  }

  /**
   * Shows the drawable as given, without the state wrapping that icons from attributes get.
   */
  public void setIconDrawable(Drawable drawable) {
    iconDrawable = drawable;
    iconView.setImageDrawable(iconDrawable);
  }

  public void setIconDrawableWithColors(@DrawableRes int drawableResId, @ColorRes int normalColor,
                                        @ColorRes int selectedColorId) {
    // For example, drawable 7 with colors 8 and 9 gives the key "789".
    String key = "" + drawableResId + normalColor + selectedColorId;
    Drawable d = drawableCache.get(key);
    // Each key is built once; later calls with the same ids reuse that drawable.
    if (d == null) {
      d = DesignDrawables2.resourceStateDrawable(drawableResId, normalColor, selectedColorId, true);
      drawableCache.put(key, d);
    }
    setIconDrawable(d);
  }
}
