/*
 * Shows a dialog fragment as a popup whose content is placed next to a target view or at given
 * coordinates. The content from onCreateContentView is wrapped in a FrameLayout that fills the
 * window. Once that layout is done, a one-shot listener computes the content's position and
 * applies it as a translation. showAboveAt and showBelowAt record the target and side before
 * showing, while showAt takes coordinates and adds the fragment through a transaction. The content
 * scales in on show, and dismissal scales it out when it is visible before the base dismissal
 * runs.
 */
package android.support.v4.app;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ex.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velbeno.utility.DisplayUtils;
import com.velbeno.utility.reflect.ReflectUtils;

public abstract class PopupWindowFragment extends BaseDialogFragment {
  public static final int ANIMATE_DURATION = 100;
  public static final float ANIMATE_SCALE = 0.8f;

  private static final int POSITION_ABOVE = 0;
  private static final int POSITION_BELOW = 1;

  private View mContentView;
  private int mOffsetFormTargetView;
  private boolean mLayoutInScreen;
  private int mLocationX;
  private int mLocationY;
  View mTargetView;
  protected FrameLayout mViewRoot;
  private int mPosition;

  protected final void ensureArguments() {
    if (getArguments() == null) {
      setArguments(new Bundle());
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The style is set before super.onCreateDialog because the base implementation builds the
    // dialog with the theme chosen here.
    setCancelable(true);
    setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_Popup_Transparent);
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  @Nullable
  @Override
  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Taps outside the content land on this root, whose click listener, set in onActivityCreated,
    // dismisses the popup.
    mViewRoot = new FrameLayout(getContext());
    mContentView = onCreateContentView(inflater, mViewRoot, savedInstanceState);
    mViewRoot.addView(mContentView);
    return mViewRoot;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    Dialog dialog = getDialog();
    super.onActivityCreated(savedInstanceState);
    if (getShowsDialog()) {
      Window window = dialog == null ? null : dialog.getWindow();
      if (window != null) {
        window.setWindowAnimations(R.style.Theme_NoAnimation);
        // The window takes the full width and the activity decor view's height, so the root spans
        // the activity's area.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getActivity().getWindow().getDecorView().getHeight());
        mViewRoot.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dismiss();
          }
        });
        mViewRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            // Removing the listener on its first call means the position is computed once, after
            // the content has been measured.
            mViewRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            View dialogView = mContentView;
            if (mTargetView != null) {
              // accumulate the target view's position up to its root view
              View view = mTargetView;
              // Summing getX and getY up to the root gives the target's offset in its window,
              // translations included. For example, a target at x 40 inside a parent at x 100
              // gives 140.
              int[] location = new int[2];
              location[0] += view.getX();
              location[1] += view.getY();
              View root = view.getRootView();
              while (view != root) {
                view = (View) view.getParent();
                if (view == null) {
                  break;
                }
                location[0] += view.getX();
                location[1] += view.getY();
              }
              int targetViewX = location[0];
              int targetViewCenterX = targetViewX + mTargetView.getWidth() / 2;
              boolean isFullScreen = (getActivity().getWindow().getAttributes().flags
                  & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
              // When the activity is not fullscreen, the status bar height is subtracted from the
              // vertical position.
              int nonContentHeight = isFullScreen ? 0 : DisplayUtils.getStatusBarHeight(getActivity());

              // Centers the content on the target horizontally. For example, target left 140 and
              // width 80 give center 180; with content width 200, x becomes 80. Above puts the
              // content's bottom at the target's top, and below puts its top at the target's
              // bottom.
              mLocationX = targetViewCenterX - dialogView.getWidth() / 2;
              if (mPosition == POSITION_ABOVE) {
                mLocationY = location[1] - dialogView.getHeight() - nonContentHeight;
              } else if (mPosition == POSITION_BELOW) {
                mLocationY = location[1] + mTargetView.getHeight() - nonContentHeight;
              }
              if (mLayoutInScreen) {
                // Clamps x so the content stays on screen. With screen width 1080 and content
                // width 200, x -30 becomes 0 and x 950 becomes 880.
                mLocationX = Math.max(0, Math.min(DisplayUtils.getScreenWidth(getActivity()) - dialogView.getWidth(), mLocationX));
              }
              // Subclasses get the target center and the content's left edge; their difference,
              // 100 in the example above, is the center's offset inside the content.
              onLocatePosition(targetViewCenterX, mLocationX);
            }
            // Without a target, the coordinates from showAt are used as given; the offset is added
            // to y in both cases.
            dialogView.setTranslationX(mLocationX);
            dialogView.setTranslationY(mLocationY + mOffsetFormTargetView);
            mViewRoot.setVisibility(View.VISIBLE);
          }
        });
      }

      // The content starts at 0.8 scale and grows to full size and opacity over 100 ms.
      mContentView.setScaleX(ANIMATE_SCALE);
      mContentView.setScaleY(ANIMATE_SCALE);
      mContentView.animate().setDuration(ANIMATE_DURATION).alpha(1).scaleX(1).scaleY(1).start();
    }
  }

  /**
   * Empty by default; it is called only when a target view was given.
   */
  protected void onLocatePosition(int targetCenterX, int locationX) {

  }

  public abstract View onCreateContentView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

  protected DialogInterface.OnDismissListener mOnDismissListener;

  @Override
  public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
    mOnDismissListener = onDismissListener;
  }

  public DialogInterface.OnDismissListener getOnDismissListener() {
    return mOnDismissListener;
  }

  protected DialogInterface.OnCancelListener mOnCancelListener;

  @Override
  public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
    mOnCancelListener = onCancelListener;
  }

  public DialogInterface.OnCancelListener getOnCancelListener() {
    return mOnCancelListener;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    if (mOnCancelListener != null) {
      mOnCancelListener.onCancel(dialog);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);

    if (mOnDismissListener != null) {
      mOnDismissListener.onDismiss(dialog);
    }
  }

  /**
   * Calls the base dismissal directly, bypassing the overridden dismissAllowingStateLoss, which
   * would start the exit animation again.
   */
  protected void superDismissAllowingStateLoss() {
    super.dismissAllowingStateLoss();
  }

  @Override
  public void dismiss() {
    // Content that is not shown is dismissed at once. Otherwise it shrinks and fades, and the
    // fragment is removed when the animation ends; both paths allow state loss.
    if (!mContentView.isShown()) {
      superDismissAllowingStateLoss();
    } else {
      mContentView.animate().setDuration(ANIMATE_DURATION).scaleX(ANIMATE_SCALE).scaleY(ANIMATE_SCALE).alpha(0)
          .setListener(new AnimatorListenerAdapterCompat() {
            @Override
            public void doOnAnimationEnd(Animator animator) {
              super.doOnAnimationEnd(animator);
              superDismissAllowingStateLoss();
            }
          })
          .start();
    }
  }

  @Override
  public void dismissAllowingStateLoss() {
    if (!mContentView.isShown()) {
      super.dismissAllowingStateLoss();
    } else {
      mContentView.animate().setDuration(ANIMATE_DURATION).scaleX(ANIMATE_SCALE).scaleY(ANIMATE_SCALE).alpha(0)
          .setListener(new AnimatorListenerAdapterCompat() {
            @Override
            public void doOnAnimationEnd(Animator animator) {
              super.doOnAnimationEnd(animator);
              superDismissAllowingStateLoss();
            }
          })
          .start();
    }
  }

  /**
   * The coordinates are used only when no target view is set; a target left by an earlier
   * showAboveAt or showBelowAt takes precedence. Returns false if any step throws.
   */
  public boolean showAt(FragmentManager manager, String tag, int x, int y) {
    mLocationX = x;
    mLocationY = y;
    try {
      // set the DialogFragment's private show state directly, then add without show()
      ReflectUtils.writeField(this, "mDismissed", false);
      ReflectUtils.writeField(this, "mShownByMe", true);
      FragmentTransaction ft = manager.beginTransaction();
      // Because the commit allows state loss, this can run after the activity's state was saved.
      ft.add(this, tag);
      ft.commitAllowingStateLoss();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The offset is added to the final y translation, with or without a target view.
   */
  public PopupWindowFragment setOffsetFormTargetView(int offset) {
    mOffsetFormTargetView = offset;
    return this;
  }

  public PopupWindowFragment setLayoutInScreen(boolean layoutInScreen) {
    mLayoutInScreen = layoutInScreen;
    return this;
  }

  public void showAboveAt(FragmentManager manager, String tag, View targetView) {
    mTargetView = targetView;
    mPosition = POSITION_ABOVE;
    try {
      // An IllegalStateException from show, such as one raised after state was saved, is printed
      // and swallowed.
      super.show(manager, tag);
    } catch (IllegalStateException ignore) {
      ignore.printStackTrace();
    }
  }

  public void showBelowAt(FragmentManager manager, String tag, View targetView) {
    mTargetView = targetView;
    mPosition = POSITION_BELOW;
    try {
      super.show(manager, tag);
    } catch (IllegalStateException ignore) {
      ignore.printStackTrace();
    }
  }
}
