/*
 * Shows a progress dialog that is determinate when a maximum above zero was set before its view
 * was created, and a spinner otherwise. Title, progress and maximum are stored in fields and
 * applied in onCreateView. Later setTitle calls also update the label directly, and update pushes
 * new values to the bar from any thread. Cancel and dismiss listeners are stored here and called
 * after the base handling. Any dismiss call sets a flag that onStart checks, so a dismissal made
 * before the dialog starts is repeated there.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ex.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbeno.gifshow.design.drawable.DesignDrawables2;
import com.velbeno.gifshow.design.drawable.progress.ProgressArcDrawable;
import com.velbeno.gifshow.design.drawable.progress.SpinnerDrawable;
import com.velbeno.utility.DisplayUtils;

public class ProgressFragment extends BaseDialogFragment {
  @Nullable
  private CharSequence mTitle;
  @StringRes
  private int mTitleRes;
  private int mMax;
  private int mValue;
  private ProgressBar mProgress;
  private TextView mLabelView;
  private DialogInterface.OnCancelListener mOnCancelListener;
  private DialogInterface.OnDismissListener mDismissListener;
  private boolean mIsDismissed;

  public ProgressFragment() {
    setCancelable(true);
  }

  public ProgressFragment setTitle(CharSequence title) {
    // Text and resource titles replace each other; a mTitleRes of 0 means the text title is used.
    // The label is updated only if the view already exists, and errors are printed and ignored.
    mTitle = title;
    mTitleRes = 0;
    try {
      if (mLabelView != null) {
        mLabelView.setText(mTitle);
      }
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    }
    return this;
  }

  public ProgressFragment setTitle(@StringRes int resId) {
    mTitle = null;
    mTitleRes = resId;
    try {
      if (mLabelView != null) {
        mLabelView.setText(mTitleRes);
      }
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    }
    return this;
  }

  public ProgressFragment setProgress(int value, int max) {
    // Only stores the values. onCreateView picks the layout from max, so call this before the view
    // is created to get a determinate bar; later changes need update.
    mValue = value;
    mMax = max;
    return this;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Progress);
    return super.onCreateDialog(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Set by any earlier dismiss call, so the dialog is dismissed again instead of being styled.
    if (mIsDismissed) {
      dismiss();
    } else {
      Dialog dialog = getDialog();
      Window window = (dialog != null) ? dialog.getWindow() : null;
      if (dialog != null && window != null) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Removes the dim behind the dialog and gives the window a dark color drawable built with
        // an 8 dp value converted to pixels.
        lp.dimAmount = 0;
        window.setAttributes(lp);

        Drawable d = DesignDrawables2.colorDrawable(
            R.color.design_color_000000_alpha_87,
            DisplayUtils.dip2px(getActivity(), 8.0F));
        window.setBackgroundDrawable(d);
      }
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    if (mDismissListener != null) {
      mDismissListener.onDismiss(dialog);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view;
    // A max above zero selects the determinate layout; only that branch applies
    // cancel-on-touch-outside from isCancelable.
    if (mMax > 0) {
      view = inflater.inflate(R.layout.progress_dialog, container, false);
      mProgress = (ProgressBar) view.findViewById(R.id.progress);
      mProgress.setMax(mMax);
      mProgress.setProgress(mValue);
      if (getDialog() != null) {
        getDialog().setCanceledOnTouchOutside(isCancelable());
      }
      mProgress.setProgressDrawable(new ProgressArcDrawable());
    } else {
      view = inflater.inflate(R.layout.loading_dialog, container, false);
      mProgress = (ProgressBar) view.findViewById(R.id.progress);
      mProgress.setIndeterminateDrawable(new SpinnerDrawable());
    }
    mLabelView = (TextView) view.findViewById(R.id.label_view);
    if (mTitleRes == 0) {
      mLabelView.setText(mTitle);
    } else {
      mLabelView.setText(mTitleRes);
    }
    // The label is hidden only when there is neither a text title nor a resource title.
    if (TextUtils.isEmpty(mTitle) && mTitleRes == 0) {
      mLabelView.setVisibility(View.GONE);
    }
    return view;
  }

  public void update(int progress) {
    update(progress, mMax);
  }

  public void update(final int progress, final int max) {
    // Does nothing before the view exists, after onDestroyView, or while the bar has no Handler,
    // as when it is not attached to a window.
    if (mProgress == null) {
      return;
    }

    try {
      Handler handler = mProgress.getHandler();
      if (handler == null) {
        return;
      }

      // On the bar's own looper thread, the values are set directly. From other threads they are
      // posted, and the posted task checks mProgress again because the view may be destroyed in
      // between.
      if (Thread.currentThread().getId() == handler.getLooper().getThread().getId()) {
        mProgress.setMax(max);
        mProgress.setProgress(progress);
      } else {
        mProgress.post(() -> {
          try {
            if (mProgress != null) {
              mProgress.setMax(max);
              mProgress.setProgress(progress);
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
        });
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void dismiss() {
    try {
      super.dismiss();
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    }
    // The flag is set even if the base dismissal threw, so onStart still closes the dialog.
    mIsDismissed = true;
  }

  @Override
  public void dismissAllowingStateLoss() {
    try {
      super.dismissAllowingStateLoss();
    } catch (Throwable ignore) {
      ignore.printStackTrace();
    }
    mIsDismissed = true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so that update stops touching a destroyed view.
    mProgress = null;
  }

  @Override
  public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
    mOnCancelListener = onCancelListener;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    if (mOnCancelListener != null) {
      mOnCancelListener.onCancel(dialog);
    }
  }

  @Override
  public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
    mDismissListener = onDismissListener;
  }
}
