/*
 * Base dialog that wraps a subclass layout in a centred RelativeLayout on a transparent window and
 * lets show, dismiss and hide be called from any thread. The constructor inflates getLayoutResId
 * into the root and sets it as content, so subclasses can call findViewById right after
 * super(context). show and dismiss act directly on the main thread and otherwise post to
 * MainHandler's handler. Exceptions from the underlying Dialog calls are swallowed.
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

public abstract class LayoutDialog extends Dialog {
    protected Context context;
    private WindowManager.LayoutParams layoutParams;

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * getLayoutResId is called here, before subclass field initializers and constructor bodies
     * run, so an override must not depend on subclass instance state.
     */
    private LayoutDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;

        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
        layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        Window dialogWindow = getWindow();
        // A failure to apply the window attributes is ignored and construction continues.
        try {
            dialogWindow.setAttributes(layoutParams);
        } catch (Exception exception) {
        }

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RelativeLayout rootView = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootLayoutParams;
        // Below API 21 the root fills the window, and any platform title divider, found by
        // resource name, is made transparent. From API 21 the root wraps its content.
        if (Build.VERSION.SDK_INT < 21) {
            rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setGravity(Gravity.CENTER);
            int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = this.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
        } else {
            rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        rootView.setLayoutParams(rootLayoutParams);
        rootView.setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(getLayoutResId(), rootView, true);
        setContentView(rootView);
    }

    public LayoutDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    @Override
    public void show() {
        try {
            if (MainHandler.isMainThread()) {
                super.show();
            } else {
                MainHandler.getHandler().post(() -> showDirect());
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Goes straight to Dialog.show, skipping this class's and any subclass's show override, so the
     * thread check is not repeated when run from the handler.
     */
    private void showDirect() {
        super.show();
    }

    @Override
    public void dismiss() {
        if (MainHandler.isMainThread()) {
            try {
                super.dismiss();
            } catch (Exception exception) {
            }
        } else {
            MainHandler.getHandler().post(() -> dismissDirect());
        }
    }

    private void dismissDirect() {
        try {
            super.dismiss();
        } catch (Exception exception) {
        }
    }

    @Override
    public void hide() {
        MainHandler.runOnMainThread(() ->hideAndDismiss());
    }

    /**
     * hide here also dismisses the dialog. Each step has its own try, so a failure in hide still
     * lets dismiss run.
     */
    private void hideAndDismiss(){
        try {
            super.hide();
        } catch (Exception exception) {
        }
        try {
            super.dismiss();
        } catch (Exception exception) {
        }
    }
}
