/*
 * Puts a window into full-screen immersive mode and keeps it there. The constructor records the
 * decor view's current system UI visibility. enterImmersive adds fullscreen window flags, applies
 * the flags chosen for this API level, records the value the decor then reports and starts
 * listening. When the visibility drifts from that value, the listener detaches, puts it back after
 * 10 ms and re-attaches 20 ms later. exitImmersive cancels pending steps and restores the original
 * value and flags.
 */
package android.support.v4.app;

import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velbeno.utility.UiThreadUtils;

public class ImmersiveUtils implements View.OnSystemUiVisibilityChangeListener {
  public static int IMMERSIVE_UI_FLAGS;
  Window mWindow;
  int mImmersiveSystemUiVisibility;

  private int mOriginalSystemUiVisibility = -1;
  private Runnable mSystemUiVisibilityRunnable;

  static {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // From KitKat sticky immersive is included; below Jelly Bean only the navigation bar is
      // hidden.
      IMMERSIVE_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      IMMERSIVE_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN;
    } else {
      IMMERSIVE_UI_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }
  }

  public static boolean isImmersive(Window window) {
    // Exact equality, so any extra or missing bit makes this false.
    return window.getDecorView().getSystemUiVisibility() == IMMERSIVE_UI_FLAGS;
  }

  public ImmersiveUtils(@NonNull Window window) {
    mWindow = window;
    mOriginalSystemUiVisibility = mWindow.getDecorView().getSystemUiVisibility();
  }

  public void enterImmersive() {
    mWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    mWindow.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    mWindow.getDecorView().setSystemUiVisibility(IMMERSIVE_UI_FLAGS);
    // The value is read back instead of assuming IMMERSIVE_UI_FLAGS, and
    // onSystemUiVisibilityChange compares against it.
    mImmersiveSystemUiVisibility = mWindow.getDecorView().getSystemUiVisibility();

    mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(this);
  }

  public void exitImmersive() {
    removeFullScreenSystemUiVisibilityCallBack();

    mWindow.getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
    mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(null);

    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    mImmersiveSystemUiVisibility = 0;
  }

  private void removeFullScreenSystemUiVisibilityCallBack() {
    // Both steps of the restore share this field, so only the one pending at the moment is
    // cancelled.
    if (mSystemUiVisibilityRunnable != null) {
      mWindow.getDecorView().removeCallbacks(mSystemUiVisibilityRunnable);
      mSystemUiVisibilityRunnable = null;
    }
  }

  @Override
  public void onSystemUiVisibilityChange(final int visibility) {
    if (visibility != mImmersiveSystemUiVisibility) {
      // Detaching first keeps the listener from reacting while the value is being put back.
      mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(null);

      // Restore the immersive flags, then re-attach the listener a little later
      mWindow.getDecorView().postDelayed(mSystemUiVisibilityRunnable = new Runnable() {
        @Override
        public void run() {
          if (mWindow.getDecorView() != null) {
            mWindow.getDecorView().setSystemUiVisibility(mImmersiveSystemUiVisibility);
            mWindow.getDecorView().postDelayed(mSystemUiVisibilityRunnable = () -> mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(ImmersiveUtils.this), 20L);
          }
        }
      }, 10);
    } else {
      // Visibility matches again, so any pending restore step is dropped.
      removeFullScreenSystemUiVisibilityCallBack();
    }
  }
}
