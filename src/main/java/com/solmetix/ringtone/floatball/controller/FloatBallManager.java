package com.solmetix.ringtone.floatball.controller;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.solmetix.ringtone.floatball.config.FloatBallConfig;
import com.solmetix.ringtone.floatball.monitor.FloatBallMonitor;
import com.solmetix.ringtone.floatball.ui.FloatBallView;
import com.solmetix.ringtone.floatball.ui.WindowAnchorView;

/**
 * Puts the float ball and its window anchor over other apps, keeps the screen size they place
 * themselves by, and opens the sniff panel when the ball is tapped.
 */
public final class FloatBallManager {
    private static final FloatBallManager INSTANCE = new FloatBallManager();

    public Context context;
    public FloatBallView floatBallView;
    public WindowAnchorView maskView;
    public int screenWidth;
    public int screenHeight;
    public int ballX;
    public int ballY;
    public boolean isExtractPanelShown;
    public int currentStatus;
    public PanelController extractController;
    private WindowManager windowManager;
    private boolean attached;

    public static FloatBallManager getInstance() {
        return INSTANCE;
    }

    private void ensureViews() {
        if (context == null) {
            context = com.velbeno.ringtone.Application.getAppContext();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            com.solmetix.ringtone.floatball.FloatBallManager.getInstance().context = context;
        }
        if (floatBallView == null) {
            updateScreenSize();
            floatBallView = new FloatBallView(context, this, new FloatBallConfig());
            maskView = new WindowAnchorView(context, this);
            extractController = new PanelController();
        }
    }

    public boolean hasOverlayPermission() {
        ensureViews();
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /** Shows the ball (once) and starts watching the clipboard for new links. */
    public void showFloatBall() {
        ensureViews();
        if (attached) {
            return;
        }
        updateScreenSize();
        maskView.addToWindow(windowManager);
        windowManager.addView(floatBallView, floatBallView.layoutParams);
        attached = true;
        FloatBallMonitor.startTimer();
    }

    /** Takes the ball, its anchor and the panel off the screen. */
    public void detachViews() {
        FloatBallMonitor.stopTimer();
        if (extractController != null) {
            extractController.closePanel();
        }
        if (!attached) {
            return;
        }
        attached = false;
        windowManager.removeView(floatBallView);
        if (maskView.attached) {
            maskView.removeOnLayoutChangeListener(maskView.layoutChangeListener);
            windowManager.removeView(maskView);
            maskView.attached = false;
        }
    }

    public void updateScreenSize() {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /** The status bar changed size: the ball redoes its dock placement. */
    public void onStatusBarLayoutChanged() {
        if (floatBallView != null) {
            floatBallView.layoutDirty = true;
            floatBallView.requestLayout();
        }
    }

    /** A new link was copied while the panel is open: sniff again. */
    public void onStart() {
        if (extractController != null && isExtractPanelShown) {
            extractController.presenter.startSniff(0);
        }
    }

    /** The sniff panel next to the ball. */
    public final class PanelController {
        SniffPresenter presenter;

        public void openPanel() {
            if (presenter == null) {
                presenter = new SniffPresenter(context);
            }
            if (!isExtractPanelShown) {
                presenter.ballView.layoutParams.y = ballY;
                windowManager.addView(presenter.ballView, presenter.ballView.layoutParams);
                isExtractPanelShown = true;
            }
            presenter.startSniff(1);
            currentStatus = presenter.ballView.getCurrentStatus();
        }

        void closePanel() {
            if (presenter != null && isExtractPanelShown) {
                presenter.cancelSniff();
                windowManager.removeView(presenter.ballView);
                isExtractPanelShown = false;
            }
        }
    }
}
