/*
 * Sets up a recycler-view tips container with styled loading spinners and filled-in error and
 * empty states. `onFinishInflate` inflates the child layouts through the overridable
 * `inflateViews` and caches the state views by id. It then restyles the main and load-more
 * spinners, shows loading, and runs both builders with defaults. ErrorViewBuilder and
 * EmptyViewBuilder write straight into the cached private views. Their `apply` therefore works
 * only after inflation has finished. Each `apply` rewrites every view it touches, so any value
 * left unset falls back to a default rather than keeping the previous text.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmetix.android.ringtone.R;
import com.velbeno.gifshow.design.drawable.DesignDrawables2;
import me.zhanghai.android.materialprogressbar.RoundCapIndeterminateCircularProgressDrawable;

public class AppTipsRecyclerViewContainer extends com.lsjwzh.widget.TipsRecyclerViewContainer {
  public AppTipsRecyclerViewContainer(Context context) {
    super(context);
  }

  public AppTipsRecyclerViewContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AppTipsRecyclerViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * These are filled in by `onFinishInflate` and stay null until then. The builders dereference
   * them directly.
   */
  private ImageView errorImageView;
  private TextView errorTextView;
  private TextView errorSubTextView;
  private TextView errorRetryView;
  private ImageView emptyImageView;
  private TextView emptyTextView;
  private TextView emptySubTextView;
  private TextView emptyRetryView;

  @Override
  protected void onFinishInflate() {
    // The lookups must follow inflation and come before `super.onFinishInflate()`, so that the
    // superclass step sees the inflated children.
    inflateViews();
    errorImageView = (ImageView) findViewById(ResourceIds.ViewIds.tcc_errorImageView);
    errorTextView = (TextView) findViewById(ResourceIds.ViewIds.tcc_errorTextView);
    errorSubTextView = (TextView) findViewById(ResourceIds.ViewIds.tcc_errorTextViewSub);
    errorRetryView = (TextView) findViewById(ResourceIds.ViewIds.tcc_errorRetryView);
    emptyImageView = (ImageView) findViewById(ResourceIds.ViewIds.tcc_emptyImageView);
    emptyTextView = (TextView) findViewById(ResourceIds.ViewIds.tcc_emptyTextView);
    emptySubTextView = (TextView) findViewById(ResourceIds.ViewIds.tcc_emptyTextViewSub);
    emptyRetryView = (TextView) findViewById(ResourceIds.ViewIds.tcc_emptyRetryView);
    super.onFinishInflate();
    ProgressBar progressBar = (ProgressBar) getProgressView();
    progressBar.setIndeterminateDrawable(new RoundCapIndeterminateCircularProgressDrawable(getContext()));
    ColorStateList progressTint = ColorStateList.valueOf(getResources().getColor(ResourceIds.ColorIds.color_B8C3D2));
    progressBar.setIndeterminateTintList(progressTint);
    // Both spinners are sized in dp through `dpToPx`. The load-more spinner is 20 by 30dp and
    // shares the main spinner's tint.
    progressBar.getLayoutParams().width = dpToPx(20);
    progressBar.getLayoutParams().height = dpToPx(20);
    getLoadingMoreView().getLayoutParams().width = dpToPx(20);
    getLoadingMoreView().getLayoutParams().height = dpToPx(30);
    getLoadingMoreView().setIndeterminateDrawable(new RoundCapIndeterminateCircularProgressDrawable(getContext()));
    getLoadingMoreView().setIndeterminateTintList(progressTint);
    getLoadingMoreView().setIndeterminate(true);
    showLoading();

    // Applying both builders with no setters fills in the default error and empty content. The
    // empty subtitle and button end up hidden because they have no default text.
    new EmptyViewBuilder(getContext(), this).apply();
    new ErrorViewBuilder(getContext(), this).apply();
  }

  /**
   * Subclasses override this to swap the recycler layout. Any replacement must keep the `tcc_*`
   * ids looked up in `onFinishInflate`.
   */
  public void inflateViews() {
    LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.tcc_recyclerview, this, true);
    LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.app_tips_error_view, this, true);
    LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutIds.app_tips_empty_view, this, true);
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  private int getMaxEnableHeight() {
    return Math.max(Math.max(getErrorView().getMeasuredHeight(), getEmptyView().getMeasuredHeight()), getRecyclerView().getMeasuredHeight());
  }

  /**
   * Rounds to the nearest pixel by adding 0.5 before the int cast. At density 3.0, 20dp gives
   * 60.5, which becomes 60.
   */
  private int dpToPx(float val) {
    return (int) (getResources().getDisplayMetrics().density * val + 0.5);
  }

  /**
   * Fills the error state. Only the retry text and click listener can be set here. The image,
   * title, subtitle and button background always take their defaults in `apply`.
   */
  public static final class ErrorViewBuilder {
    private Context context;
    private AppTipsRecyclerViewContainer container;
    private Drawable placeholderDrawable;
    private String title;
    private String subTitle;
    private String retryText;
    private Drawable buttonBackground;
    private View.OnClickListener retryClickListener;

    public ErrorViewBuilder(Context context, AppTipsRecyclerViewContainer container) {
      this.context = context;
      this.container = container;
    }

    /**
     * The string is resolved immediately, so a later locale change does not affect text that has
     * already been built.
     */
    public final ErrorViewBuilder setRetryText(@StringRes int resId) {
      this.retryText = context.getResources().getString(resId);
      return this;
    }

    public final ErrorViewBuilder setRetryClickListener(View.OnClickListener retryClickListener) {
      this.retryClickListener = retryClickListener;
      return this;
    }

    /**
     * Null or empty fields are replaced with default resources before anything is written. Every
     * error view is then set, including the click listener, which is null if none was given.
     */
    public final void apply() {
      if (this.placeholderDrawable == null) {
        this.placeholderDrawable = context.getResources().getDrawable(ResourceIds.DrawableIds.image_placeholder_error_wifi);
      }

      if (TextUtils.isEmpty(this.title)) {
        this.title = context.getResources().getString(ResourceIds.StringIds.network_error_title);
      }

      if (TextUtils.isEmpty(this.subTitle)) {
        this.subTitle = context.getResources().getString(ResourceIds.StringIds.network_error_sub);
      }

      if (TextUtils.isEmpty(this.retryText)) {
        this.retryText = context.getResources().getString(ResourceIds.StringIds.click_retry);
      }

      if (this.buttonBackground == null) {
        this.buttonBackground = DesignDrawables2.colorStateDrawable(ResourceIds.ColorIds.color_5E2AFF, 1000);
      }

      container.errorImageView.setImageDrawable(placeholderDrawable);
      container.errorTextView.setText(title);
      container.errorSubTextView.setText(subTitle);
      container.errorRetryView.setBackground(buttonBackground);
      container.errorRetryView.setText(retryText);
      container.errorRetryView.setOnClickListener(retryClickListener);
    }
  }

  /**
   * Fills the empty state. The setters without arguments load fixed resources. The subtitle and
   * button appear only when their text was set.
   */
  public static final class EmptyViewBuilder {
    private Context context;
    private AppTipsRecyclerViewContainer container;
    private Drawable placeholderDrawable;
    private String title;

    private String subTitle;
    private String buttonText;
    private Drawable buttonBackground;
    private View.OnClickListener buttonClickListener;

    public EmptyViewBuilder(Context context, AppTipsRecyclerViewContainer container) {
      this.context = context;
      this.container = container;
    }

    public final EmptyViewBuilder setPlaceholderImage() {
      this.placeholderDrawable = context.getResources().getDrawable(R.drawable.image_placeholder_error_soft);
      return this;
    }

    public final EmptyViewBuilder setTitle(@StringRes int resId) {
      this.title = context.getResources().getString(resId);
      return this;
    }

    public final EmptyViewBuilder setSubTitle() {
      this.subTitle = context.getResources().getString(R.string.no_follow_sub_title);
      return this;
    }

    public final EmptyViewBuilder setButtonText() {
      this.buttonText = context.getResources().getString(R.string.login_now);
      return this;
    }

    public final EmptyViewBuilder setButtonClickListener(View.OnClickListener buttonClickListener) {
      this.buttonClickListener = buttonClickListener;
      return this;
    }

    /**
     * The image and title fall back to defaults. The subtitle and button have no defaults: an
     * empty value hides them with GONE, so they take no layout space.
     */
    public final void apply() {
      if (this.placeholderDrawable == null) {
        this.placeholderDrawable = context.getResources().getDrawable(ResourceIds.DrawableIds.image_placeholder_error_document);
      }

      if (TextUtils.isEmpty(this.title)) {
        this.title = context.getResources().getString(ResourceIds.StringIds.widget_data_empty_title);
      }
      container.emptyImageView.setImageDrawable(placeholderDrawable);
      container.emptyTextView.setText(title);
      if (!TextUtils.isEmpty(this.subTitle)) {
        container.emptySubTextView.setVisibility(View.VISIBLE);
        container.emptySubTextView.setText(subTitle);
      } else {
        container.emptySubTextView.setVisibility(View.GONE);
      }

      if (this.buttonBackground == null) {
        this.buttonBackground = DesignDrawables2.colorStateDrawable(ResourceIds.ColorIds.color_5E2AFF, 1000);
      }

      container.emptyRetryView.setBackground(buttonBackground);
      // The listener is attached even when the button ends up hidden.
      container.emptyRetryView.setOnClickListener(buttonClickListener);
      if (!TextUtils.isEmpty(buttonText)) {
        container.emptyRetryView.setVisibility(View.VISIBLE);
        container.emptyRetryView.setText(buttonText);
      } else {
        container.emptyRetryView.setVisibility(View.GONE);
      }
    }
  }
}
