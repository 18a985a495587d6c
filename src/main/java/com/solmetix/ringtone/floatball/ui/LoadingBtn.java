/*
 * A button that switches between a text label and a spinning loading icon, both inflated from a
 * layout into this frame. The rotation animator is built once in init; showLoading starts it only
 * when it is not running and showText cancels it only when it is, so repeated calls do not restart
 * it.
 */
package com.solmetix.ringtone.floatball.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmetix.ringtone.floatball.R;

public class LoadingBtn extends FrameLayout {
    private TextView textView;
    private ImageView loadingView;
    private ObjectAnimator rotateAnimator;

    /**
     * Skips initText, so the label stays as the layout defines it until setText is called.
     */
    public LoadingBtn(@NonNull Context context) {
        super(context);
        init(context);
    }

    public LoadingBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initText(context, attrs);
    }

    public LoadingBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initText(context, attrs);
    }

    /** The label a layout gives the button (android:text), for a button whose label no code sets. */
    private void initText(Context context, @Nullable AttributeSet attrs) {
        // Reads only android:text; the TypedArray is recycled after use, as the framework
        // requires.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        this.textView.setText(ta.getText(0));
        ta.recycle();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading_btn, this, true);

        this.textView = this.findViewById(R.id.textView);
        this.loadingView = this.findViewById(R.id.loadingView);

        // Turns the icon's rotation property from 0 to 360 degrees.
        this.rotateAnimator = ObjectAnimator.ofFloat(this.loadingView, "rotation", new float[]{0.0F, 360.0F});
        // Repeats forever, one full turn every 500 ms.
        this.rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.rotateAnimator.setDuration(500L);
    }

    public String getText() {
        return this.textView.getText().toString();
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    /**
     * Cancelling leaves the icon at whatever angle it had reached, but it is hidden by then.
     */
    public final void showText() {
        this.textView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        if (this.rotateAnimator.isRunning()) {
            this.rotateAnimator.cancel();
        }

    }

    public final void showLoading() {
        this.textView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        if (!this.rotateAnimator.isRunning()) {
            this.rotateAnimator.start();
        }

    }
}
