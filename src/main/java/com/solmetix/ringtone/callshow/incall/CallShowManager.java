/*
 * Shows and removes the full-screen incoming-call overlay through one instance that is created on
 * first getInstance. show builds a new IncallView for the number and video, hands its root view to
 * FloatWindowManager with freshly built params, then starts the button entrance animation, and the
 * view's close button routes back into dismiss. dismiss detaches the window, shows an empty toast
 * and releases the view's player, animators and pending callbacks. Both managers read their
 * Context from the outer callshow CallShowManager's static field, which must be set before either
 * is first used.
 */
package com.solmetix.ringtone.callshow.incall;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velbeno.utility.Log;

public class CallShowManager {
    private static final String TAG = "CallShowContainerManager";

    private Context context;
    private View floatView;
    private int state = 1;
    private IncallView incallView;

    private CallShowManager() {
        // The context is read once, when the holder class first initializes, so setting the outer
        // static field later does not reach this instance.
        context = com.solmetix.ringtone.callshow.CallShowManager.context;
    }

    public static CallShowManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    /**
     * Returns true when no exception reaches showView. addFloatView catches its own add failures,
     * so true does not by itself prove the window is on screen.
     */
    public static boolean show(String phoneNumber, String videoPath) {
        return getInstance().showView(phoneNumber, videoPath);
    }

    public static void dismiss() {
        getInstance().removeView();
    }

    private boolean showView(String phoneNumber, String videoPath) {
        incallView = new IncallView(context, phoneNumber, videoPath);
        floatView = incallView.getRootView();
        if (floatView == null) {
            return false;
        }

        // The close button ends up in the same dismiss path that external callers use.
        incallView.setCloseListener(() -> dismissFromCallback());
        boolean isShow = false;
        try {
            FloatWindowManager.getInstance().addFloatView(floatView, FloatWindowManager.getInstance().createLayoutParams());
            incallView.startEntranceAnimation();
            state = 2;
            isShow = true;
        } catch (Exception e) {

        }

        return isShow;
    }

    private static void dismissFromCallback() {
        CallShowManager.dismiss();
    }

    private void removeView() {
        // Calling dismiss before any show returns here without doing anything.
        if (incallView == null || floatView == null) {
            return;
        }

        try {
            // The steps run in order, so an exception from the toast skips the state reset and the
            // release and is only logged.
            FloatWindowManager.getInstance().removeFloatView();
            showBlankToast();
            state = 1;
            incallView.release();
        } catch (Exception e) {
            Log.d(TAG, "remove FloatVideoView failed!!!");
        }
    }

    /**
     * The toast's view is an empty, transparent TextView, so nothing is visible while it shows.
     */
    private void showBlankToast() {
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        view.setBackgroundColor(Color.TRANSPARENT);
        toast.setView(view);
        toast.show();
    }

    /**
     * The holder idiom defers construction to the first getInstance call and relies on the JVM's
     * class initialization being thread-safe.
     */
    static class ManagerHolder {
        static final CallShowManager INSTANCE = new CallShowManager();
    }
}
