/*
 * Owns the ball and menu views that float over other windows, along with the window manager that
 * adds and removes them. The constructor caches the application context and screen size before it
 * builds both views, and each view is handed this controller. Screen size and ball position are
 * kept in public fields. hide runs only while attached is set and clears that flag first. It then
 * removes the ball and the menu only if each was added and resets their flags, so a second call
 * does nothing.
 */
package com.solmetix.ringtone.floatball.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.solmetix.ringtone.floatball.config.FloatBallConfig;
import com.solmetix.ringtone.floatball.ui.FloatBallView;
import com.solmetix.ringtone.floatball.ui.FloatMenuView;

/**
 * The core class of {@link FloatBallView} which controll the float window.
 */
public final class FloatBallController {
        WindowManager windowManager;
        public FloatBallView floatView;
        public FloatMenuView menuView;
        public Listener listener;
        private Context appContext;
        /**
         * Gate for hide. This code only clears it, so hide does nothing until other code sets it
         * to true.
         */
        boolean attached = false;
        public int screenWidth;
        public int screenHeight;
        public int posX;
        public int posY;

        public interface Listener {
            void onHidden();
        }

        public FloatBallController(Context context, FloatBallConfig config) {
            // Both views and the window manager come from the application context, not from the
            // caller's context.
            appContext = context.getApplicationContext();
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            updateScreenSize();
            floatView = new FloatBallView(appContext, this, config);
            menuView = new FloatMenuView(appContext, this);
        }

        public final void updateScreenSize() {
            // Display.getSize needs API 13, so older systems fall back to the deprecated width and
            // height getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                windowManager.getDefaultDisplay().getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                screenWidth = windowManager.getDefaultDisplay().getWidth();
                screenHeight = windowManager.getDefaultDisplay().getHeight();
            }
        }

        public final int getBallHeight() {
            // Measuring with 0, 0 passes unspecified specs, so the ball reports its natural height
            // even before it is attached.
            floatView.measure(0, 0);
            return floatView.getMeasuredHeight();
        }

        public final void hide() {
            if (attached) {
                attached = false;
                FloatBallView ball = floatView;
                WindowManager ballManager = this.windowManager;
                // The callback is cleared even when the ball was never added.
                ball.callback = null;
                if (ball.added) {
                    ball.release();
                    // Views bound to an activity are detached synchronously with
                    // removeViewImmediate, and other views use removeView.
                    if (ball.getContext() instanceof Activity) {
                        ballManager.removeViewImmediate(ball);
                    } else {
                        ballManager.removeView(ball);
                    }
                    ball.added = false;
                    ball.showing = false;
                }
                FloatMenuView menu = this.menuView;
                WindowManager menuManager = this.windowManager;
                if (menu.added) {
                    // The flag is cleared and the layout listener detached before removal, so a
                    // repeated hide skips this block.
                    menu.added = false;
                    menu.removeOnLayoutChangeListener(menu.layoutChangeListener);
                    if (menu.getContext() instanceof Activity) {
                        menuManager.removeViewImmediate(menu);
                    } else {
                        menuManager.removeView(menu);
                    }
                }
            }
        }
}
