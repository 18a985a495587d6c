/*
 * Shows a frameless dialog at the bottom of the screen that holds subclass content above a filler
 * view, and works out the soft keyboard's height from how the window resizes. onCreateDialog reads
 * the Arguments from the fragment bundle. onActivityCreated turns on adjust-resize, and onStart
 * focuses the editor and may open the keyboard. After the first draw, each layout change starts a
 * polling runnable. It waits until the container's Y stops moving, treats the gap below the editor
 * as the keyboard, tells the listener, or dismisses when the keyboard has closed. The last height
 * is kept in a static so the next instance starts with it.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ex.R;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.velbeno.utility.ScreenUtils;
import com.velbeno.utility.SystemUtils;

import java.io.Serializable;

public abstract class FloatWithKeyboardFragment extends ContainerFragment {
  /**
   * Shared by all instances. It is written in onDestroyView and read as the starting guess for the
   * next fragment's mKeyboardSuspectedHeight, and it stays zero until the first instance is
   * destroyed.
   */
  private static int KEYBOARD_HEIGHT;

  protected Handler mUiHandler = new Handler(Looper.getMainLooper());

  protected Arguments mArgs;

  protected ViewGroup mContentContainer;
  protected View mPlaceholder;

  protected int mKeyboardSuspectedHeight = KEYBOARD_HEIGHT;

  /**
   * Set when onStart opens the keyboard itself and cleared once the monitor sees a keyboard-sized
   * gap; while it is set, a closed gap is not taken as the keyboard being hidden.
   */
  protected boolean mIsManualOpeningSoftInput;

  protected View mViewRoot;
  /**
   * This value and mLastNotifyKeyboardHeight are the last ones sent to the listener, and they keep
   * duplicate events from being sent.
   */
  protected int mLastNotifyLocationY;
  protected int mLastNotifyKeyboardHeight;

  /**
   * One-shot flag: the placeholder's touch listener clears it in place of dismissing.
   */
  protected boolean mDisallowTouchCancelOnce;

  public static final String ARGUMENTS = "ARGUMENTS";

  protected OnKeyboardStateChangeListener mKeyboardListener;

  public OnKeyboardStateChangeListener getKeyboardListener() {
    return mKeyboardListener;
  }

  public void setKeyboardListener(OnKeyboardStateChangeListener keyboardListener) {
    mKeyboardListener = keyboardListener;
  }

  @Nullable
  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    mViewRoot = inflater.inflate(R.layout.float_with_keyboard, container, false);
    initView();
    mContentContainer.addView(onCreateContentView(inflater, mContentContainer, savedInstanceState));
    return mViewRoot;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    setCancelable(true);
    // A missing bundle and a missing entry both fall back to default Arguments, so mArgs is never
    // null after this; onStart and the monitor read it without checks.
    mArgs = getArguments() == null ? null : (Arguments) getArguments().getSerializable(ARGUMENTS);
    if (mArgs == null) {
      mArgs = new Arguments();
    }
    // A theme of 0 means none was set, so the default float-edit style is used.
    mArgs.mTheme = mArgs.mTheme == 0 ? R.style.Theme_FloatEdit : mArgs.mTheme;
    setStyle(STYLE_NO_FRAME, mArgs.mTheme);
    setDialogTheme(mArgs.mTheme);
    final Dialog dialog = new Dialog(getActivity(), getTheme());
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mArgs.mShowTransparentStatus) {
      dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    dialog.setCanceledOnTouchOutside(true);
    dialog.setOnKeyListener((di, k, e) -> {
      // Back is consumed only when mCancelWhenKeyboardHidden is set; otherwise returning false
      // lets the dialog handle it as usual.
      if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && mArgs.mCancelWhenKeyboardHidden) {
        dismiss();
        return true;
      }
      return false;
    });
    return dialog;
  }

  public void disallowTouchCancelOnce() {
    mDisallowTouchCancelOnce = true;
  }

  public boolean isIsManualOpeningSoftInput() {
    return mIsManualOpeningSoftInput;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    Dialog dialog = getDialog();

    super.onActivityCreated(savedInstanceState);
    // ADJUST_RESIZE shrinks the window when the keyboard opens. That moves the content container,
    // and the monitor measures that movement.
    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    Window window = dialog == null ? null : dialog.getWindow();
    if (window != null) {
      window.setWindowAnimations(R.style.Theme_Slide);
      window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    getEditor().requestFocus();
    if (mArgs.mShowKeyBoardFirst) {
      mIsManualOpeningSoftInput = true;
      ScreenUtils.showSoftInput(getActivity(), getEditor(), true);
    }
  }

  @Override
  public void onPause() {
    if (getDialog() != null && getDialog().getWindow() != null) {
      ScreenUtils.hideSoftInput(getDialog().getWindow());
    }

    super.onPause();
  }

  @Override
  public void dismiss() {
    if (getDialog() != null && getDialog().getWindow() != null) {
      ScreenUtils.hideSoftInput(getDialog().getWindow());
    }

    // An IllegalStateException from the base dismiss is printed and swallowed, so the touch
    // handler and the monitor can call this at any point.
    try {
      super.dismiss();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void dismissAllowingStateLoss() {
    if (getDialog() != null && getDialog().getWindow() != null) {
      ScreenUtils.hideSoftInput(getDialog().getWindow());
    }

    try {
      super.dismissAllowingStateLoss();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    if (getKeyboardListener() != null) {
      // A top of -1 tells the listener the view is gone, and the last height is still sent with
      // it.
      getKeyboardListener().onKeyboardStateChange(new KeyboardStateChangeEvent(-1, mKeyboardSuspectedHeight));
    }
    KEYBOARD_HEIGHT = mKeyboardSuspectedHeight;
  }

  public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

  protected abstract View getEditor();

  protected int getEditorAreaHeight() {
    return getEditor().getHeight();
  }

  protected int getEditorAreaTop() {
    return (int) mContentContainer.getY();
  }

  private void initView() {
    mPlaceholder = mViewRoot.findViewById(R.id.placeholder);
    // On ACTION_DOWN in the filler area the dialog dismisses, unless disallowTouchCancelOnce was
    // called, which skips exactly one touch. Returning false lets the event carry on.
    mPlaceholder.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (mDisallowTouchCancelOnce) {
            mDisallowTouchCancelOnce = false;
          } else {
            dismiss();
          }
        }
        return false;
      }
    });

    mContentContainer = (ViewGroup) mViewRoot.findViewById(R.id.content_layout);
    mContentContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // Removing itself on the first pass attaches the layout listener once per view; returning
        // false cancels that first frame.
        mContentContainer.getViewTreeObserver().removeOnPreDrawListener(this);

        mContentContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
          // Runs after layout changes. It polls every 50 ms while the container's top keeps
          // moving, then works out and reports the keyboard gap once it has settled.
          Runnable mPositionMonitorRunnable = new Runnable() {
            @Override
            public void run() {
              FragmentActivity activity = getActivity();
              if (activity == null || getDialog() == null) {
                return;
              }

              int currentY = getEditorAreaTop();
              int[] currentLocation = new int[2];
              mContentContainer.getLocationOnScreen(currentLocation);
              Window mDialogWindow = getDialog().getWindow();
              int screenHeight = mDialogWindow.getDecorView().getHeight();

              // shouldSkip is the largest gap still not taken as a keyboard: the status bar
              // height, or from Lollipop on, the decor height minus the visible frame height.
              int shouldSkip = ScreenUtils.getStatusBarHeight(activity);
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shouldSkip = screenHeight - ScreenUtils.getVisibleFrame(mDialogWindow).getHeight();
              }

              // Keep polling until the editor position has settled
              if (currentY != mEditorLastPositionY) {
                // While the container is still moving, the listener is told only when the editor's
                // bottom reaches or passes the decor's bottom.
                if (getEditorAreaHeight() + currentY >= screenHeight) {
                  postEditTextPositionChangedEvent(currentLocation);
                }
                mEditorLastPositionY = currentY;
                mUiHandler.postDelayed(this, 50);
                return;
              }

              int navigationAreaHeight = ScreenUtils.getNavigationAreaHeight(getContext());
              // Gap below the editor, for example a decor of 2000, top 1200 and editor 100 give
              // 700.
              int inputAreaHeight = screenHeight - currentY - getEditorAreaHeight();
              // If the gap, minus the navigation height, is within 5 px of the display height, the
              // gap is taken as only the navigation area and the threshold drops to 0. The
              // SystemUtils.isSpecialRom() case with zero navigation and a gap above the threshold
              // is excluded.
              if (navigationAreaHeight >= 0
                  && !(SystemUtils.isSpecialRom() && navigationAreaHeight == 0 && inputAreaHeight > shouldSkip)
                  && Math.abs(inputAreaHeight - navigationAreaHeight - ScreenUtils.getDisplaySize(getContext()).y) < 5) {
                inputAreaHeight = navigationAreaHeight;
                shouldSkip = 0;
              }

              // A gap above the threshold means the keyboard is up, so its height is recorded and
              // a manual open is finished with one relayout. Otherwise, unless a manual open is
              // still pending, the dialog dismisses when so configured.
              if (inputAreaHeight > shouldSkip) {
                if (mIsManualOpeningSoftInput) {
                  mContentContainer.requestLayout();
                  mIsManualOpeningSoftInput = false;
                }

                mKeyboardSuspectedHeight = inputAreaHeight;
              } else if (!mIsManualOpeningSoftInput && mArgs.mCancelWhenKeyboardHidden) {
                dismiss();
                return;
              }

              postEditTextPositionChangedEvent(currentLocation);

              final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPlaceholder.getLayoutParams();
              // On the first settled pass the placeholder switches from a fixed height to weight
              // 1, so it fills the space above the content; the cast needs a LinearLayout parent.
              if (layoutParams.weight == 0) {
                layoutParams.height = 0;
                layoutParams.weight = 1;
              }

              mPlaceholder.requestLayout();
            }

            // Top seen on the previous run, starting at 0, so a first run with a nonzero top
            // counts as movement and polls again.
            int mEditorLastPositionY;
          };

          @Override
          public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Debounce: each layout change cancels any pending run and schedules one 20 ms later.
            mUiHandler.removeCallbacks(mPositionMonitorRunnable);
            mUiHandler.postDelayed(mPositionMonitorRunnable, 20);
          }
        });
        return false;
      }
    });
  }

  private void postEditTextPositionChangedEvent(int[] currentLocation) {
    // Sends only when the screen Y or the height differs from the last event.
    if (getKeyboardListener() != null && (mLastNotifyLocationY != currentLocation[1] || mLastNotifyKeyboardHeight != mKeyboardSuspectedHeight)) {
      mLastNotifyLocationY = currentLocation[1];
      mLastNotifyKeyboardHeight = mKeyboardSuspectedHeight;
      getKeyboardListener().onKeyboardStateChange(new KeyboardStateChangeEvent(currentLocation[1], mKeyboardSuspectedHeight));
    }
  }

  public interface OnKeyboardStateChangeListener {

    void onKeyboardStateChange(KeyboardStateChangeEvent event);
  }

  public static final class KeyboardStateChangeEvent {
    public final int top;
    /**
     * top is the container's screen Y, or -1 once the view is destroyed.
     */
    public final int keyboardHeight;

    public KeyboardStateChangeEvent(int top, int keyboardHeight) {
      this.top = top;
      this.keyboardHeight = keyboardHeight;
    }
  }

  // Can be extended
  public static class Arguments implements Serializable {
    /**
     * Options carried through the bundle. mTheme 0 selects the default style, and the keyboard is
     * shown first and the status bar made translucent unless turned off.
     */
    int mTheme;
    boolean mCancelWhenKeyboardHidden;
    boolean mInterceptEvents;
    boolean mShowKeyBoardFirst = true;
    boolean mShowTransparentStatus = true;

    public Arguments setShowTransparentStatus(boolean showTransparentStatus) {
      mShowTransparentStatus = showTransparentStatus;
      return this;
    }

    public Arguments setInterceptEvent(boolean interceptEvents) {
      mInterceptEvents = interceptEvents;
      return this;
    }

    public Arguments setShowKeyBoardFirst(boolean showKeyBoardFirst) {
      mShowKeyBoardFirst = showKeyBoardFirst;
      return this;
    }

    public Arguments setCancelWhileKeyboardHidden(boolean cancel) {
      mCancelWhenKeyboardHidden = cancel;
      return this;
    }

    /**
     * Stores this object under ARGUMENTS, and onCreateDialog reads it back from getArguments().
     */
    public Bundle build() {
      Bundle bundle = new Bundle();
      bundle.putSerializable(ARGUMENTS, this);

      return bundle;
    }
  }
}
