/*
 * A draggable floating panel that swaps content layouts inside rootLayout and, after logging an
 * event, reports each button tap to a SniffPresenter.SniffViewCallback. A drag moves only the
 * window's y, kept within the screen below the status bar. isLeft picks the edge for horizontal
 * slides. slideOut also removes the panel from the WindowManager and then calls the callback's
 * onSave. layoutParams is created in the constructor, and drags update the window through it.
 */
package com.solmetix.ringtone.floatball.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.AnimatorListenerAdapterCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.log.biz.kanas.BizLogProxy;
import com.solmetix.ringtone.floatball.R;
import com.solmetix.ringtone.floatball.controller.SniffPresenter;
import com.solmetix.ringtone.floatball.monitor.FloatWindowParams;
import com.velbeno.utility.DisplayUtils;

/**
 * 悬浮面板
 */
public final class FloatBallPanel extends FrameLayout implements View.OnClickListener {

    public View iconView;
    public View titleView;
    public TextView audioTitleView;

    public View openContent;

    public LinearLayout openLayout;
    public LinearLayout extractLayout;
    public LinearLayout errorLayout;
    public LinearLayout successLayout;

    public View homeView;
    public View moreView;
    public View shadowView;
    public View hintView;
    public View loginView;
    public LoadingBtn reExtractBtn;
    public LoadingBtn saveLocalBtn;
    public RelativeLayout rootLayout;
    private SniffPresenter.SniffViewCallback listener;
    public ObjectAnimator animator;
    public int panelWidth;
    public int panelHeight;
    public View dividerView;
    public TextView failedTextView;
    /**
     * Panel state code. It starts at 1, and showOpenPanel sets it back to 1.
     */
    private int status = 1;
    public boolean expanded = false;

    public LoadingBtn extractBtn;
    /**
     * Largest allowed window y. It is 0 until the first drag move computes it, and is then kept.
     */
    private int maxY;
    private int downY;
    private int lastY;
    /**
     * Screen height minus status bar height, in pixels, set in the constructor.
     */
    private int screenHeight;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Picks the slide edge: true slides to and from -width, false to and from +width.
     */
    public boolean isLeft;

    /**
     * Places rootLayout one width off its edge and animates it back to 0. setListener(null) is
     * needed because animate() returns the view's single reused animator. Without it, an end
     * listener left by slideOut would fire again and remove the panel.
     */
    public final void slideIn(int width) {
        if (this.isLeft) {
            this.rootLayout.setTranslationX((float) (-width));
            this.rootLayout.animate().setListener(null).translationX(0.0F).start();
        } else {
            this.rootLayout.setTranslationX((float) width);
            this.rootLayout.animate().setListener(null).translationX(0.0F).start();
        }

    }

    /**
     * Translation is reset to 0 first, so the slide always starts fully visible. When the
     * animation ends, the window is removed and onSave is called.
     */
    public final void slideOut(int width) {
        this.rootLayout.setTranslationX(0.0F);
        ViewPropertyAnimator slideAnimator;
        if (this.isLeft) {
            slideAnimator = this.rootLayout.animate().translationX((float) (-width));
        } else {
            slideAnimator = this.rootLayout.animate().translationX((float) width);
        }

        slideAnimator.setListener(new AnimatorListenerAdapterCompat() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Windows from an Activity context are removed at once with removeViewImmediate;
                // others go through removeView.
                if (getContext() instanceof Activity) {
                    windowManager.removeViewImmediate(FloatBallPanel.this);
                } else {
                    windowManager.removeView(FloatBallPanel.this);
                }

                if (listener != null) {
                    listener.onSave();
                }
            }
        });
        slideAnimator.start();
    }

    public final int getCurrentStatus() {
        return status;
    }

    public final void setCurrentStatus(int status) {
        this.status = status;
    }

    /**
     * Logs the open event, resets status to 1, sets the root width to panelHeight and shows only
     * openLayout.
     */
    public final void  showOpenPanel() {

        BizLogProxy.INSTANCE.logEvent("SUSPENDED_BALL_OPEN");
        setCurrentStatus(1);
        setRootViewWidth(panelHeight);
        openLayout.setVisibility(View.VISIBLE);
        extractLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
    }

    public final void setListener(SniffPresenter.SniffViewCallback listener) {
        this.listener = listener;
    }

    /**
     * Switches saveLocalBtn between its loading indicator and its text.
     */
    public final void setLoading(boolean isLoading) {
        if (isLoading) {
            saveLocalBtn.showLoading();
        } else {
            saveLocalBtn.showText();
        }
    }

    /**
     * Leaves loading state first so the new text shows.
     */
    public final void setSaveLocalViewText(String text) {
        saveLocalBtn.showText();
        saveLocalBtn.setText(text);
    }

    public final String getAudioTitle() {
        return this.audioTitleView.getText().toString();
    }

    /**
     * The current window y in pixels: the value drags change and closeView reports.
     */
    public final int getPositionY() {
        return layoutParams.y;
    }

    public final SniffPresenter.SniffViewCallback getLinkViewListener() {
        return listener;
    }

    /**
     * Changes only rootLayout's width. The cast requires rootLayout's layout params to be
     * FrameLayout params.
     */
    public final void setRootViewWidth(int width) {
        FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        rootParams.width = width;
        rootLayout.setLayoutParams(rootParams);
    }

    /**
     * Also requests layout on rootLayout, so the panel is measured again with the new text width.
     */
    public final void setFailedTextViewWidth(int width) {
        LinearLayout.LayoutParams failedParams = (LinearLayout.LayoutParams) failedTextView.getLayoutParams();
        failedParams.width = width;

        failedTextView.setLayoutParams(failedParams);
        rootLayout.requestLayout();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen y is used because the window itself moves during the drag, which would shift
        // view-relative coordinates.
        int y = (int) event.getRawY();
        int what = event.getAction();
        switch (what) {

            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = downY;

                break;

            case MotionEvent.ACTION_MOVE:

                // Example: layoutParams.y is 100, lastY is 500 and the new y is 530. The step is
                // 30, so y becomes 130. With screenHeight 2000 and a panel 600 tall, maxY is 1400,
                // so y stays 130.
                int i = y - lastY;
                lastY = y;
                layoutParams.y += i;
                if (layoutParams.y <= 0) {
                    layoutParams.y = 0;
                }
                // maxY is computed on the first move, once the panel has a measured height. It is
                // not refreshed if the height changes later.
                if (maxY == 0) {
                    maxY = screenHeight - getHeight();
                }
                if (layoutParams.y >= maxY) {
                    layoutParams.y = maxY;
                }
                // With no WindowManager the params still change, but the window does not move.
                if (null != windowManager) {
                    windowManager.updateViewLayout(this, layoutParams);
                }
                break;

            default:
                break;
        }
        // Consumes the down event so that the following move events reach this handler.
        return super.onTouchEvent(event) || what == MotionEvent.ACTION_DOWN;

    }

    @Override
    public void onClick(View view) {
        // Each button logs its own event and then calls one callback method; the call is skipped
        // when no listener is set.
        int id = view.getId();
        if (id == R.id.startExtractActionView) {

            BizLogProxy.INSTANCE.logEvent("CLICK_COPY_SNIFF");

            if (listener != null) {
                listener.onStart();
            }
        } else if (id == R.id.pauseExtractView) {

            BizLogProxy.INSTANCE.logEvent("CLICK_SINFF_PAUSE");

            if (listener != null) {
                listener.onCancel();
            }
        } else if (id == R.id.reExtractView) {

            BizLogProxy.INSTANCE.logEvent("CLICK_DISTINGUISH_AGAIN");
            if (listener != null) {
                listener.onRetry();
            }
        } else if (id == R.id.lookHelpView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_GUIDE");
            if (listener != null) {
                listener.onDismiss();
            }
        } else if (id == R.id.loginView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_LOGIN");
            if (listener != null) {
                listener.onClose();
            }
        } else if (id == R.id.saveLocalView) {
            // If the button already shows the download-success text, a toast says where saved work
            // is listed, and no event or callback fires.
            if ("下载成功".equals(saveLocalBtn.getText())) {
                ToastManager.getInstance().show("下载成功，可在【我的--本地作品】中查看");
            } else {
                BizLogProxy.INSTANCE.logEvent("CLICK_SAVE_LOCAL");
                if (listener != null) {
                    listener.onPlay();
                }
            }
        } else if (id == R.id.moreOperateView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_MORE_OPERATE");
            if (listener != null) {
                listener.onPause();
            }
        } else if (id == R.id.showHistoryView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_SHOW_HISTORY");
            if (listener != null) {
                listener.onCopy();
            }
        } else if (id == R.id.openHomeView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_HOME");
            if (listener != null) {
                listener.onShare();
            }
        } else if (id == R.id.closeView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_FOLD");
            // Passes the panel's current window y to the callback.
            if (listener != null) {
                listener.onProgress(layoutParams.y);
            }
        }
    }

    public FloatBallPanel(Context context) {
        super(context);
        // Sizes are converted from dp: 300 dp wide and 265 dp tall. layoutParams must exist before
        // any drag, since onTouchEvent writes to it.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        panelWidth = DisplayUtils.dp2px(context, 300.0f);
        panelHeight = DisplayUtils.dp2px(context, 265.0f);
        screenHeight = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext());
        layoutParams = FloatWindowParams.createLayoutParams(context);
        bindViews();
    }

    /** The panel's views: its four states (open, extracting, failed, extracted) in one root. */
    private void bindViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.float_ball_panel, this, true);
        rootLayout = findViewById(R.id.rootLayout);
        openLayout = findViewById(R.id.openLayout);
        extractLayout = findViewById(R.id.extractLayout);
        errorLayout = findViewById(R.id.errorLayout);
        successLayout = findViewById(R.id.successLayout);
        failedTextView = findViewById(R.id.failedTextView);
        reExtractBtn = findViewById(R.id.reExtractView);
        hintView = findViewById(R.id.lookHelpView);
        loginView = findViewById(R.id.loginView);
        audioTitleView = findViewById(R.id.audioTitleView);
        saveLocalBtn = findViewById(R.id.saveLocalView);
        // Once started, the extract loading view spins one full turn every 500 ms without end;
        // here it is only created.
        animator = ObjectAnimator.ofFloat(findViewById(R.id.extractLoadingView), "rotation", 0.0F, 360.0F);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(500L);
        // Every listed button sends taps to onClick, which tells them apart by id.
        for (int id : new int[]{R.id.startExtractActionView, R.id.pauseExtractView, R.id.reExtractView, R.id.lookHelpView,
                R.id.loginView, R.id.saveLocalView, R.id.moreOperateView, R.id.showHistoryView, R.id.openHomeView, R.id.closeView}) {
            findViewById(id).setOnClickListener(this);
        }
    }
}
