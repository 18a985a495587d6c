/*
 * Base dialog with a transparent, centred window whose content is a RelativeLayout that wraps the
 * subclass layout named by getLayoutId. show, dismiss and hide can be called from any thread. Off
 * the main thread, show and dismiss post the call through MainHandler, and hide hands its work to
 * MainHandler.runOnMainThread. All three swallow exceptions thrown by the framework call. hide
 * both hides and dismisses the dialog.
 */
package com.solmetix.security.permission.runtime;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.util.MainHandler;

/**
 * 透明背景Dialog
 */
public abstract class TransparentDialog extends Dialog {
    protected Context context;

    private WindowManager.LayoutParams layoutParams;

    /**
     * getLayoutId is called from this constructor before subclass fields are initialised, so an
     * override must return a constant and not read its own fields.
     */
    private TransparentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
        // The window attributes are edited in place and then set back; if setting them fails, the
        // exception is ignored.
        layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        Window dialogWindow = getWindow();
        try {
            dialogWindow.setAttributes(layoutParams);
        } catch (Exception e) {
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        RelativeLayout main = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp;
        // Below Lollipop the wrapper fills the parent and the system title divider, looked up by
        // name, is made transparent; from Lollipop on the wrapper wraps its content.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            main.setGravity(Gravity.CENTER);
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        main.setLayoutParams(lp);
        main.setGravity(Gravity.CENTER);
        // attachToRoot is true, so the subclass layout is added inside the wrapper, which then
        // becomes the content view.
        LayoutInflater.from(context).inflate(getLayoutId(), main, true);
        setContentView(main);
    }

    public TransparentDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    @Override
    public void show() {
        try {
            // On the main thread the dialog is shown at once; otherwise the call is posted and
            // show returns before the dialog appears.
            if (MainHandler.isMainThread()) {
                super.show();
            } else {
                MainHandler.getHandler().post(() -> TransparentDialog.super.show());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        boolean isMainThread = MainHandler.isMainThread();
        if (isMainThread) {
            try {
                super.dismiss();
            } catch (Exception e) {
            }
        } else {
            // Off the main thread the dismissal is posted, so the dialog may still be visible when
            // this method returns.
            Runnable runnable = () -> {
                try {
                    TransparentDialog.super.dismiss();
                } catch (Exception e) {
                }
            };
            MainHandler.getHandler().post(runnable);
        }
    }

    @Override
    public void hide() {
        // hide and dismiss each have their own try block, so a failing hide still lets dismiss
        // run.
        MainHandler.runOnMainThread(() -> {
            try {
                TransparentDialog.super.hide();
            } catch (Exception e) {
            }
            try {
                TransparentDialog.super.dismiss();
            } catch (Exception e) {
            }
        });
    }

    /**
     * This is read once, during construction, to inflate the dialog's content.
     */
    @LayoutRes
    protected abstract int getLayoutId();
}
