/*
 * Floating link-extraction panel that lives in its own WindowManager window, placed by
 * layoutParams. Its child views (rootLayout, the four state layouts, the text views and buttons)
 * are public fields that this class never assigns, so other code must set them before the slide,
 * layout or status methods run. The panel slides in horizontally from the side chosen by
 * alignedLeft and slides out to the same side, and it can be dragged vertically within the screen.
 * Each known button click logs an analytics event and is routed to one ExtractLinkListener
 * callback. Closing removes the window and reports onHide.
 */
package com.solmetix.ringtone.floatball.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.AnimatorListenerAdapterCompat;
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
import com.solmetix.ringtone.floatball.manager.ExtractLinkManager;
import com.solmetix.ringtone.floatball.window.OverlayParamsFactory;
import com.velbeno.utility.ViewUtils;

public class ExtractLinkView extends FrameLayout implements View.OnClickListener {
    
    public ObjectAnimator slideAnimator;
    
    public boolean attached = false;
    /**
     * Current panel state code; it starts at 1, and showOpenLayout sets it back to 1.
     */
    private int status = 1;
    
    public boolean alignedLeft;
    public RelativeLayout rootLayout;
    public LinearLayout openLayout;
    public LinearLayout sniffingLayout;
    public LinearLayout loginLayout;
    public LinearLayout resultLayout;
    public View topBarView;
    public View bottomBarView;
    public View sniffingHintView;
    public View loginHintView;
    public View extractTitleView;
    public View sniffingProgressView;
    public View loginButtonView;
    public View loginIconView;
    public TextView failedTextView;
    public TextView audioTitleView;
    public LoadingBtn saveLocalButton;
    public LoadingBtn savePicturesButton;
    public LoadingBtn moreOperateButton;
    public LoadingBtn reExtractButton;
    
    /**
     * 265dp in pixels; showOpenLayout applies this width to rootLayout.
     */
    public int openWidth;
    public int closedWidth;
    
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    
    private int touchStartY;
    private int lastTouchY;
    /**
     * Largest allowed window y while dragging; 0 means not yet computed, so it is worked out on
     * the first move event.
     */
    private int maxY;
    /**
     * Screen height minus the status bar, the lower bound used when clamping drags.
     */
    private int screenHeight;
    private ExtractLinkManager.ExtractLinkListener listener;
    
    public ExtractLinkView(Context context) {
        super(context);
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        closedWidth = ViewUtils.dip2px(context, 300.0F);
        openWidth = ViewUtils.dip2px(context, 265.0F);
        screenHeight = ViewUtils.getScreenHeight(getContext()) - ViewUtils.getStatusBarHeight(getContext());
        // Params anchored top-left with wrapped size, so layoutParams.y is the window's distance
        // from the top of the screen.
        layoutParams = OverlayParamsFactory.createLayoutParams(context);
    }
    
    /**
     * Offsets rootLayout by distance pixels past its aligned edge (negative x when aligned left)
     * and animates it back to 0. The listener is cleared because animate() reuses one animator per
     * view, and a close listener left by slideOutAndClose would otherwise remove the window when
     * this animation ends.
     */
    public final void slideIn(int distance) {
        if (alignedLeft) {
            rootLayout.setTranslationX((-distance));
            rootLayout.animate().setListener(null).translationX(0.0F).start();
            return;
        }
        rootLayout.setTranslationX(distance);
        rootLayout.animate().setListener(null).translationX(0.0F).start();
    }
    
    /**
     * Resets the offset to 0 and animates rootLayout distance pixels toward its aligned side. When
     * the animation ends, the window is removed and the listener, if set, gets onHide, so this
     * must run only while the view is attached.
     */
    public final void slideOutAndClose(int distance) {
        rootLayout.setTranslationX(0.0F);
        ViewPropertyAnimator animator;
        if (alignedLeft) {
            animator = rootLayout.animate().translationX((-distance));
        } else {
            animator = rootLayout.animate().translationX(distance);
        }
        animator.setListener(new AnimatorListenerAdapterCompat() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (getContext() instanceof Activity) {
                    windowManager.removeViewImmediate(ExtractLinkView.this);
                } else {
                    windowManager.removeView(ExtractLinkView.this);
                }
                if (listener != null) {
                    listener.onHide();
                }
            }
        });
        animator.start();
    }
    
    public int getCurrentStatus() {
        return status;
    }
    
    public void setCurrentStatus(int status) {
        this.status = status;
    }
    
    /**
     * Shows openLayout alone among the four state layouts, narrows rootLayout to openWidth and
     * resets status to 1; each call also logs an analytics event.
     */
    public final void showOpenLayout() {
        BizLogProxy.INSTANCE.logEvent("SUSPENDED_BALL_OPEN");
        setCurrentStatus(1);
        setRootViewWidth(openWidth);
        openLayout.setVisibility(View.VISIBLE);
        sniffingLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
    }
    
    public void setListener(ExtractLinkManager.ExtractLinkListener listener) {
        this.listener = listener;
    }
    
    public final void setSaveLocalLoading(boolean loading) {
        if (loading) {
            saveLocalButton.showLoading();
            return;
        }
        saveLocalButton.showText();
    }
    
    public final void setSavePicturesLoading(boolean loading) {
        if (loading) {
            savePicturesButton.showLoading();
            return;
        }
        savePicturesButton.showText();
    }
    
    /**
     * Leaves the loading state first, so the new label is visible right away.
     */
    public void setSaveLocalViewText(String text) {
        saveLocalButton.showText();
        saveLocalButton.setText(text);
    }
    
    public String getAudioTitle() {
        return audioTitleView.getText().toString();
    }
    
    public int getPositionY() {
        return layoutParams.y;
    }
    
    public ExtractLinkManager.ExtractLinkListener getLinkViewListener() {
        return listener;
    }
    
    /**
     * Changes rootLayout's existing params in place; the cast requires rootLayout to carry
     * FrameLayout params.
     */
    public void setRootViewWidth(int width) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rootLayout.getLayoutParams();
        layoutParams.width = width;
        rootLayout.setLayoutParams(layoutParams);
    }
    
    /**
     * failedTextView must carry LinearLayout params; requestLayout on rootLayout re-measures the
     * panel around the new width.
     */
    public void setFailedTextViewWidth(int width) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)failedTextView.getLayoutParams();
        layoutParams.width = width;
        failedTextView.setLayoutParams(layoutParams);
        rootLayout.requestLayout();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions are compared as numbers: 0 is ACTION_DOWN and 2 is ACTION_MOVE, and every other
        // action leaves the position unchanged.
        int i = event.getAction();
        // Raw Y is measured against the screen, so a delta stays correct while the window moves
        // under the finger.
        int j = (int)event.getRawY();
        if (i != 0) {
            if (i == 2) {
                // Example: lastTouchY 500 and a move to raw Y 530 give a delta of 30, so y goes
                // from 100 to 130 and is then clamped to the range 0 to maxY.
                i = j - lastTouchY;
                lastTouchY = j;
                layoutParams.y += i;
                if (layoutParams.y <= 0)
                    layoutParams.y = 0;
                if (maxY == 0)
                    maxY = screenHeight - getHeight();
                if (layoutParams.y >= maxY)
                    layoutParams.y = maxY;
                if (windowManager != null)
                    windowManager.updateViewLayout(this, layoutParams);
            }
        } else {
            touchStartY = j;
            lastTouchY = touchStartY;
        }
        // Consumes the down event so that the following move events reach this handler.
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }
    
    @Override
    public void onClick(View view) {
        // Each known id logs an event and calls one listener callback. With no listener set, only
        // the event is logged, and an unknown id does nothing.
        int i = view.getId();
        if (i == R.id.startExtractActionView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_COPY_SNIFF");
            if (listener != null) {
                listener.onSniffStart();
                return;
            }
        } else if (i == R.id.pauseExtractView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_SINFF_PAUSE");
            if (listener != null) {
                listener.onSniffSuccess();
                return;
            }
        } else if (i == R.id.reExtractView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_DISTINGUISH_AGAIN");
            if (listener != null) {
                listener.onSniffFailed();
                return;
            }
        } else if (i == R.id.lookHelpView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_GUIDE");
            if (listener != null) {
                listener.onSaveStart();
                return;
            }
        } else if (i == R.id.loginView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_LOGIN");
            if (listener != null) {
                listener.onSaveSuccess();
                return;
            }
        } else if (i == R.id.saveLocalView) {
            // Once the save button already shows the success text, a tap only shows a toast and
            // skips logging and the listener.
            if ("下载成功".equals(saveLocalButton.getText())) {
                ToastManager.getInstance().show("下载成功，可在【我的--本地作品】中查看");
                return;
            }
            BizLogProxy.INSTANCE.logEvent("CLICK_SAVE_LOCAL");
            if (listener != null) {
                listener.onSaveFailed();
                return;
            }
        } else if (i == R.id.moreOperateView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_MORE_OPERATE");
            if (listener != null) {
                listener.onDownloadSuccess();
                return;
            }
        } else if (i == R.id.savePicturesView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_SAVE_PICTURES_OPERATE");
            if (listener != null) {
                listener.onDownloadStart();
                return;
            }
        } else if (i == R.id.showHistoryView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_SHOW_HISTORY");
            if (listener != null) {
                listener.onDownloadFailed();
                return;
            }
        } else if (i == R.id.openHomeView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_HOME");
            if (listener != null) {
                listener.onShow();
                return;
            }
        } else if (i == R.id.closeView) {
            BizLogProxy.INSTANCE.logEvent("CLICK_FOLD");
            if (listener != null) {
                // Hands the listener the window's current y position.
                listener.onProgress(layoutParams.y);
            }
        }
    }
}
