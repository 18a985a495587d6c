// Stand-in for the YM novel-reader SDK's task bar (the SDK is not served and this class is missing
// from the vendored source): written from the calls in com.fenneLin.activityComm.
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A hidden-by-default bar: tips (title and text) that expand above a 360-step reading progress
 * with the coin count beside it.
 */
public class TaskProgressBar extends LinearLayout {

    public interface ProgressBarListener {
        void onClick();
        void onTipClick();
    }

    private static final int[] BAR_COLORS = {Color.GRAY, 0xFFFF9800, 0xFF4CAF50}; // failed, running, done

    private final LinearLayout tips;
    private final TextView tipTitle;
    private final TextView tipText;
    private final ProgressBar bar;
    private final TextView coinText;
    private final Runnable collapse = new Runnable() {
        @Override
        public void run() {
            tips.setVisibility(GONE);
        }
    };

    public TaskProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tips = new LinearLayout(context);
        tips.setOrientation(VERTICAL);
        tipTitle = new TextView(context);
        tipText = new TextView(context);
        tips.addView(tipTitle);
        tips.addView(tipText);
        tips.setVisibility(GONE);
        addView(tips);
        LinearLayout row = new LinearLayout(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(360);
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        coinText = new TextView(context);
        row.addView(coinText);
        addView(row);
        setVisibility(GONE);
    }

    public void setListener(final ProgressBarListener listener) {
        getChildAt(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        tips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTipClick();
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void setExpandTips(String title, String text) {
        tipTitle.setText(title);
        tipText.setText(text);
    }

    /** Opens or closes the tips; an opened tip closes by itself after time ms when time > 0. */
    public void tryProgressBarExpand(boolean expand, long time) {
        removeCallbacks(collapse);
        tips.setVisibility(expand ? VISIBLE : GONE);
        if (expand && time > 0) postDelayed(collapse, time);
    }

    public boolean isProgressBarExpand() {
        return tips.getVisibility() == VISIBLE;
    }

    /** Safe from the reading timer's thread: the bar posts its own redraw. */
    public void setProgress(float progress) {
        bar.setProgress((int) progress);
    }

    /** The look of the coin icon; the stand-in draws no icon. */
    public void setCoinMode(int mode) {
    }

    /** 0 failed, 1 running, 2 done. */
    public void setProgressBarBackground(int state) {
        bar.setProgressTintList(android.content.res.ColorStateList.valueOf(BAR_COLORS[state]));
    }

    /** Null hides the coin count. */
    public void setCoinText(String text) {
        coinText.setText(text);
        coinText.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setCoinTextColor(int color) {
        coinText.setTextColor(color);
    }
}
