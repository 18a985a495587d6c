/*
 * Base for dialogs that show one layout resource, centred in a transparent window, and that route
 * show, dismiss and hide through MainHandler. The constructor stores the context, then runs
 * configureWindow and buildLayout; buildLayout inflates the layout that the subclass names in
 * getLayoutResId. All of this runs inside the superclass constructor, before any subclass field
 * initialiser or constructor body. show and dismiss call straight through when MainHandler reports
 * the main thread, and otherwise post the call to MainHandler's handler. Errors from the window
 * calls are caught and dropped.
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

public abstract class BaseDialog extends Dialog {

    protected Context context;
    private WindowManager.LayoutParams layoutParams;

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initContext(context);
    }

    /**
     * Because this runs from the constructor, subclass overrides of configureWindow, buildLayout
     * and getLayoutResId execute before the subclass's own fields are assigned, so they must not
     * depend on those fields.
     */
    private void initContext(Context context){
        this.context = context;
        configureWindow();
        buildLayout();
    }

    protected void configureWindow() {
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
        layoutParams = getWindow().getAttributes();
        // 居中显示
        layoutParams.gravity = Gravity.CENTER;
        Window window = getWindow();
        try {
            window.setAttributes(layoutParams);
        } catch (Exception e) {
        }

        // 去除黑色背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Wraps the subclass layout in a centred RelativeLayout: below API 21 the wrapper fills the
     * window and any platform title divider that is found is made transparent; from API 21 on it
     * wraps its content.
     */
    protected void buildLayout() {
        RelativeLayout baseLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = null;
        if(Build.VERSION.SDK_INT < 21)
        {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            baseLayout.setGravity(Gravity.CENTER);
            View divider = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
            if(divider != null) divider.setBackgroundColor(Color.TRANSPARENT);
        }
        else
        {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        baseLayout.setLayoutParams(params);
        baseLayout.setGravity(Gravity.CENTER);
        // attachToRoot is true, so the inflated views become children of baseLayout, and once that
        // is the content view, findViewById on the dialog can reach them.
        LayoutInflater.from(context).inflate(getLayoutResId(), baseLayout, true);
        setContentView(baseLayout);
    }

    protected abstract @LayoutRes int getLayoutResId();

    @Override
    public void show() {
        try {
            if (MainHandler.isMainThread()) {
                super.show();
                return;
            }

            // Posting showInternal rather than this::show reaches Dialog.show directly, without
            // re-entering an overriding show in a subclass.
            MainHandler.getHandler().post(this::showInternal);
        } catch (Exception e) {
        }
    }

    private void showInternal() {
        super.show();
    }

    @Override
    public void dismiss() {
        if (MainHandler.isMainThread()) {
            dismissDirect();
            return;
        }

        // Off the main thread the dismissal is posted, so the dialog is still showing when this
        // method returns.
        MainHandler.getHandler().post(this::dismissInternal);
    }

    private void dismissInternal() {
        dismissDirect();
    }

    private void dismissDirect() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void hide() {
        // hideInternal hides the window and then dismisses it, so hiding this dialog also ends its
        // lifetime.
        MainHandler.runOnMainThread(this::hideInternal);
    }

    private void hideInternal() {
        try {
            super.hide();
        } catch (Exception e) {
        }
        dismissDirect();
    }
}
