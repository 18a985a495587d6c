/*
 * Shows and removes a full-screen incoming-call overlay built by IncallViewController. showIncall
 * first tears down any previous overlay and builds a new controller. It then adds the controller's
 * root layout to the window through the shared CommonFloatWindowManager singleton and schedules
 * the button entrance animations. removeFloatWindow is reached directly or from the controller's
 * close listener; it removes that view, releases the controller's player, animator and velocity
 * tracker, and resets state. Both managers keep a state field at 2 while shown and 1 once removed,
 * and the Holder singleton keeps the current controller and view between calls.
 */
package com.solmetix.ringtone.callshow.incall;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.solmetix.ringtone.callshow.CallShowManager;
import com.velbeno.utility.Log;

public final class CallShowContainerManager {
    private IncallViewController incallView;
    /**
     * 1 while no overlay is shown, 2 after showIncall gets through its steps.
     */
    private int state;
    private View floatView;
    /**
     * Copied from CallShowManager.context when the singleton is built, so that context must be set
     * before Holder is first touched.
     */
    private Context context;

    private CallShowContainerManager() {
        this.state = 1;
        this.context = CallShowManager.context;
    }

    /**
     * Package-visible route to the private constructor, used by Holder to build the single
     * instance.
     */
    CallShowContainerManager(byte b) {
        this();
    }

    /**
     * Does nothing until showIncall has stored both a controller and a view. A failed removeView
     * is only logged, so the controller cleanup below still runs; any later exception is caught
     * and logged as well.
     */
    public static void removeFloatWindow() {
        CallShowContainerManager instance = Holder.INSTANCE;
        if (instance.incallView != null && instance.floatView != null) {
            CommonFloatWindowManager commonFloatWindowManager = null;
            try {
                commonFloatWindowManager = CommonFloatWindowManager.Holder.INSTANCE;
                if (!(commonFloatWindowManager.windowManager == null || commonFloatWindowManager.floatView == null)) {
                    try {
                        commonFloatWindowManager.windowManager.removeView(commonFloatWindowManager.floatView);
                        commonFloatWindowManager.state = 1;
                    } catch (Exception e) {
                        Log.d("CommonFloatWindowManager", "remove FloatVideoView failed!!!");
                    }
                }

                // An empty toast whose view is a transparent TextView is shown after the removal,
                // so nothing visible appears.
                Toast toast = Toast.makeText(instance.context, "", Toast.LENGTH_SHORT);
                TextView textView = new TextView(instance.context);
                textView.setBackgroundColor(Color.TRANSPARENT);
                toast.setView(textView);
                toast.show();

                instance.state = 1;

                IncallViewController incallViewController = instance.incallView;
                // Nulling after release means a repeated removeFloatWindow skips the player
                // instead of touching a released one.
                if (incallViewController.mediaPlayer != null) {
                    incallViewController.mediaPlayer.release();
                    incallViewController.mediaPlayer = null;
                }
                // Cancelling here ends the animator, and ShowRunnerListener reacts to that end by
                // posting the next shake 500 ms later.
                if (incallViewController.slideAnimator != null && incallViewController.slideAnimator.isRunning()) {
                    incallViewController.slideAnimator.cancel();
                }
                // Nulled after recycle so onTouch obtains a fresh tracker if the buttons are
                // touched again.
                if (incallViewController.velocityTracker != null) {
                    incallViewController.velocityTracker.recycle();
                    incallViewController.velocityTracker = null;
                }
            } catch (Exception e2) {
                Log.d("CallShowContainerManager", "remove FloatVideoView failed!!!");
            }
        }
    }

    /**
     * Returns false only when the controller has no root layout or an exception escapes the steps
     * below. A second failed addView in the retry path is swallowed, so true alone does not show
     * the view was attached.
     */
    public final boolean showIncall(String phoneNumber, String videoPath) {
        boolean isShowing;
        // Each call builds a new controller and replaces the stored one, so the stored one's
        // overlay, player and tracker are released first.
        removeFloatWindow();
        this.incallView = new IncallViewController(this.context, phoneNumber, videoPath);
        this.floatView = this.incallView.rootLayout;
        if (this.floatView == null) {
            return false;
        }
        // The overlay's close view routes here, so closing uses the same teardown as
        // removeFloatWindow.
        this.incallView.closeListener = CallShowContainerManager::dismissFromListener;
        try {
            CommonFloatWindowManager commonFloatWindowManager = CommonFloatWindowManager.Holder.INSTANCE;
            View view = this.floatView;
            CommonFloatWindowManager commonFloatWindowManager2 = CommonFloatWindowManager.Holder.INSTANCE;
            CommonFloatWindowManager.createLayoutParams();
            // The window manager is looked up once and reused on every later call.
            if (!commonFloatWindowManager.initialized) {
                commonFloatWindowManager.windowManager = (WindowManager) commonFloatWindowManager.context.getSystemService(Context.WINDOW_SERVICE);
                commonFloatWindowManager.initialized = true;
            }
            if (view != null) {
                commonFloatWindowManager.layoutParams = CommonFloatWindowManager.createLayoutParams();
                commonFloatWindowManager.floatView = view;
                if (!(commonFloatWindowManager.windowManager == null || commonFloatWindowManager.layoutParams == null)) {
                    try {
                        // State 2 marks the view as attached in the window manager;
                        // removeFloatWindow sets it back to 1.
                        commonFloatWindowManager.windowManager.addView(commonFloatWindowManager.floatView, commonFloatWindowManager.layoutParams);
                        commonFloatWindowManager.state = 2;
                    } catch (Exception e) {
                        // Retry with another overlay type when the system rejects the current one
                        try {
                            // The exception text picks the new type: "for window type" gives
                            // APPLICATION_OVERLAY on API 26 and up, or SYSTEM_ALERT below that;
                            // "for this window type" gives TOAST. Any other message keeps the type
                            // and still retries once.
                            if (e.toString().contains("permission denied for window type")) {
                                if (Build.VERSION.SDK_INT >= 26) {
                                    commonFloatWindowManager.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                                } else {
                                    commonFloatWindowManager.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                                }
                            } else if (e.toString().contains("permission denied for this window type")) {
                                commonFloatWindowManager.layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                            }
                            try {
                                // The view is removed first in case the failed add left it
                                // registered; a failure here is ignored.
                                commonFloatWindowManager.windowManager.removeView(commonFloatWindowManager.floatView);
                            } catch (Exception e2) {
                            }
                            // Only one retry is made; if it throws as well, the error is dropped
                            // and state is left unchanged.
                            commonFloatWindowManager.windowManager.addView(commonFloatWindowManager.floatView, commonFloatWindowManager.layoutParams);
                            commonFloatWindowManager.state = 2;
                        } catch (Exception e3) {
                        }
                    }
                }
            }
            IncallViewController incallViewController = this.incallView;
            // Both buttons start invisible. Accept enters at 200 ms and reject at 600 ms, and the
            // accept bounce loop starts at 2000 ms.
            incallViewController.rejectButton.setAlpha(0.0f);
            incallViewController.acceptButton.setAlpha(0.0f);
            incallViewController.handler.postDelayed(incallViewController.showAcceptRunnable, 200);
            incallViewController.handler.postDelayed(incallViewController.showRejectRunnable, 600);
            incallViewController.handler.postDelayed(incallViewController.shakeRunnable, 2000);
            this.state = 2;
            isShowing = true;
        } catch (Exception addException) {
            isShowing = false;
        }
        return isShowing;
    }

    private static void dismissFromListener() {
        removeFloatWindow();
    }

    /**
     * The instance is built on first access to Holder, guarded by class initialisation.
     */
    public static final class Holder {
        public static final CallShowContainerManager INSTANCE = new CallShowContainerManager((byte) 0);
    }

}
