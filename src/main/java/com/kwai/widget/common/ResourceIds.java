// Resource names of the common widgets, from the app's generated R.
package com.kwai.widget.common;

/**
 * The class holds no logic or state. Each field copies the value of the same-named field in the
 * app's generated R class, so widget code can refer to these resources through one set of names; a
 * resource that is renamed or removed in R stops this class from compiling.
 */
public final class ResourceIds {
  /**
   * The values are resource identifiers, not colors. They must be resolved through Resources or
   * ContextCompat before they can be used as ARGB ints, and passing one straight to a setter that
   * expects a color would paint an arbitrary value.
   */
  public static final class ColorIds {
    public static final int color_5E2AFF = com.solmetix.android.ringtone.R.color.color_5E2AFF;
    public static final int color_B8C3D2 = com.solmetix.android.ringtone.R.color.color_B8C3D2;
  }
  /**
   * Drawable resource identifiers are resolved through a Context or Resources, for example
   * ContextCompat.getDrawable, at the point where a view needs the image.
   */
  public static final class DrawableIds {
    public static final int image_placeholder_error_document = com.solmetix.android.ringtone.R.drawable.image_placeholder_error_document;
    public static final int image_placeholder_error_wifi = com.solmetix.android.ringtone.R.drawable.image_placeholder_error_wifi;
  }
  /**
   * Layout resource identifiers are meant to be passed to LayoutInflater.inflate, and the view IDs
   * in ViewIds are looked up inside the hierarchies these produce. The reverse entries are
   * separate layouts alongside their plain counterparts.
   */
  public static final class LayoutIds {
    public static final int anim_icon_text_button = com.solmetix.android.ringtone.R.layout.anim_icon_text_button;
    public static final int anim_icon_text_button_reverse = com.solmetix.android.ringtone.R.layout.anim_icon_text_button_reverse;
    public static final int app_tips_empty_view = com.solmetix.android.ringtone.R.layout.app_tips_empty_view;
    public static final int app_tips_error_view = com.solmetix.android.ringtone.R.layout.app_tips_error_view;
    public static final int icon_text_button = com.solmetix.android.ringtone.R.layout.icon_text_button;
    public static final int icon_text_button_reverse = com.solmetix.android.ringtone.R.layout.icon_text_button_reverse;
    public static final int tcc_match_recyclerview = com.solmetix.android.ringtone.R.layout.tcc_match_recyclerview;
    public static final int tcc_recyclerview = com.solmetix.android.ringtone.R.layout.tcc_recyclerview;
  }
  /**
   * These are string resource identifiers, not text, so they need getString or setText(int) to
   * reach the user. Concatenating one into a string would show the number instead of the text.
   */
  public static final class StringIds {
    public static final int click_retry = com.solmetix.android.ringtone.R.string.click_retry;
    public static final int network_error_sub = com.solmetix.android.ringtone.R.string.network_error_sub;
    public static final int network_error_title = com.solmetix.android.ringtone.R.string.network_error_title;
    public static final int widget_data_empty_title = com.solmetix.android.ringtone.R.string.widget_data_empty_title;
  }
  /**
   * Each int[] field is an attribute set passed to obtainStyledAttributes. Each int field named
   * Set_attr is the index of that attribute within its set, for use with the returned TypedArray's
   * getters, and is not an attribute ID. The array fields refer to the same array objects as R, so
   * writing to one of their elements changes what R holds as well.
   */
  public static final class StyleableIds {
    /**
     * DesignIconImageView_di_color is an index into the DesignIconImageView array and is only
     * meaningful on a TypedArray obtained with that array.
     */
    public static final int[] DesignIconImageView = com.solmetix.android.ringtone.R.styleable.DesignIconImageView;
    public static final int DesignIconImageView_di_color = com.solmetix.android.ringtone.R.styleable.DesignIconImageView_di_color;
    /**
     * The three DesignStateImageView indexes below belong to this array. Reading them from a
     * TypedArray built from another set would return a different attribute or the fallback value.
     */
    public static final int[] DesignStateImageView = com.solmetix.android.ringtone.R.styleable.DesignStateImageView;
    public static final int DesignStateImageView_di_Disable = com.solmetix.android.ringtone.R.styleable.DesignStateImageView_di_Disable;
    public static final int DesignStateImageView_di_NormalColor = com.solmetix.android.ringtone.R.styleable.DesignStateImageView_di_NormalColor;
    public static final int DesignStateImageView_di_SelectedColor = com.solmetix.android.ringtone.R.styleable.DesignStateImageView_di_SelectedColor;
    /**
     * IconTextButton carries the most attributes here, eight indexes in all. Each is valid only
     * against a TypedArray obtained with this exact array.
     */
    public static final int[] IconTextButton = com.solmetix.android.ringtone.R.styleable.IconTextButton;
    public static final int IconTextButton_itb_bold = com.solmetix.android.ringtone.R.styleable.IconTextButton_itb_bold;
    public static final int IconTextButton_itb_iconDrawable = com.solmetix.android.ringtone.R.styleable.IconTextButton_itb_iconDrawable;
    public static final int IconTextButton_itb_iconHeight = com.solmetix.android.ringtone.R.styleable.IconTextButton_itb_iconHeight;
    public static final int IconTextButton_itb_iconNormalColor = com.solmetix.android.ringtone.R.styleable.IconTextButton_itb_iconNormalColor;
    public static final int IconTextButton_itb_iconSelectedColor = com.solmetix.android.ringtone.R.styleable.IconTextButton_itb_iconSelectedColor;
    public static final int IconTextButton_itb_iconTextSpace = com.solmetix.android.ringtone.R.styleable.IconTextButton_itb_iconTextSpace;
    public static final int IconTextButton_itb_iconWidth = com.solmetix.android.ringtone.R.styleable.IconTextButton_itb_iconWidth;
    public static final int IconTextButton_itb_reverse = com.solmetix.android.ringtone.R.styleable.IconTextButton_itb_reverse;
    /**
     * The LottieAnimationView indexes give three ways to name an animation: an asset file name, a
     * raw resource, or a URL. Each is read from the TypedArray obtained with this array.
     */
    public static final int[] LottieAnimationView = com.solmetix.android.ringtone.R.styleable.LottieAnimationView;
    public static final int LottieAnimationView_lottie_fileName = com.solmetix.android.ringtone.R.styleable.LottieAnimationView_lottie_fileName;
    public static final int LottieAnimationView_lottie_rawRes = com.solmetix.android.ringtone.R.styleable.LottieAnimationView_lottie_rawRes;
    public static final int LottieAnimationView_lottie_url = com.solmetix.android.ringtone.R.styleable.LottieAnimationView_lottie_url;
    /**
     * The SpectrumView indexes below are read from a TypedArray obtained with this array, using
     * the getter that matches each attribute's declared format.
     */
    public static final int[] SpectrumView = com.solmetix.android.ringtone.R.styleable.SpectrumView;
    public static final int SpectrumView_bar_num = com.solmetix.android.ringtone.R.styleable.SpectrumView_bar_num;
    public static final int SpectrumView_bar_width = com.solmetix.android.ringtone.R.styleable.SpectrumView_bar_width;
    public static final int SpectrumView_color = com.solmetix.android.ringtone.R.styleable.SpectrumView_color;
    public static final int SpectrumView_frequence = com.solmetix.android.ringtone.R.styleable.SpectrumView_frequence;
    /**
     * SquareImageView declares a single attribute, so its set holds one index.
     */
    public static final int[] SquareImageView = com.solmetix.android.ringtone.R.styleable.SquareImageView;
    public static final int SquareImageView_user_width = com.solmetix.android.ringtone.R.styleable.SquareImageView_user_width;
    /**
     * The two XFlowLayout spacing indexes are positions in this array, read together from one
     * TypedArray.
     */
    public static final int[] XFlowLayout = com.solmetix.android.ringtone.R.styleable.XFlowLayout;
    public static final int XFlowLayout_itemSpacing = com.solmetix.android.ringtone.R.styleable.XFlowLayout_itemSpacing;
    public static final int XFlowLayout_lineSpacing = com.solmetix.android.ringtone.R.styleable.XFlowLayout_lineSpacing;
    /**
     * The four XProgressImageView indexes below apply only to a TypedArray obtained with this
     * array.
     */
    public static final int[] XProgressImageView = com.solmetix.android.ringtone.R.styleable.XProgressImageView;
    public static final int XProgressImageView_circleColor = com.solmetix.android.ringtone.R.styleable.XProgressImageView_circleColor;
    public static final int XProgressImageView_progressColor = com.solmetix.android.ringtone.R.styleable.XProgressImageView_progressColor;
    public static final int XProgressImageView_progressWidth = com.solmetix.android.ringtone.R.styleable.XProgressImageView_progressWidth;
    public static final int XProgressImageView_ringColor = com.solmetix.android.ringtone.R.styleable.XProgressImageView_ringColor;
  }
  /**
   * View IDs are used with findViewById on views inflated from the layouts above. A lookup returns
   * null when the searched hierarchy contains no view with that ID, so each ID must be searched
   * for in a layout that declares it.
   */
  public static final class ViewIds {
    public static final int itb_icon = com.solmetix.android.ringtone.R.id.itb_icon;
    public static final int itb_space = com.solmetix.android.ringtone.R.id.itb_space;
    public static final int itb_text = com.solmetix.android.ringtone.R.id.itb_text;
    /**
     * The empty-state IDs below have error-state counterparts starting here, so code that fills
     * one state's views has a matching set of four IDs to use for the other.
     */
    public static final int tcc_emptyImageView = com.solmetix.android.ringtone.R.id.tcc_emptyImageView;
    public static final int tcc_emptyRetryView = com.solmetix.android.ringtone.R.id.tcc_emptyRetryView;
    public static final int tcc_emptyTextView = com.solmetix.android.ringtone.R.id.tcc_emptyTextView;
    public static final int tcc_emptyTextViewSub = com.solmetix.android.ringtone.R.id.tcc_emptyTextViewSub;
    public static final int tcc_errorImageView = com.solmetix.android.ringtone.R.id.tcc_errorImageView;
    public static final int tcc_errorRetryView = com.solmetix.android.ringtone.R.id.tcc_errorRetryView;
    public static final int tcc_errorTextView = com.solmetix.android.ringtone.R.id.tcc_errorTextView;
    public static final int tcc_errorTextViewSub = com.solmetix.android.ringtone.R.id.tcc_errorTextViewSub;
  }
}
