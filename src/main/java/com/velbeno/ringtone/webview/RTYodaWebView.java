package com.velbeno.ringtone.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.kwai.yoda.YodaWebView;

public class RTYodaWebView extends YodaWebView {

    private ScrollListener scrollListener;

    public RTYodaWebView(Context context) {
        super(context);
    }

    public RTYodaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTYodaWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Sends only the new vertical offset t to the listener, not a delta.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(t);
        }
    }

    /**
     * Keeps a single listener; setting a new one replaces the old, and null stops the callbacks.
     */
    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrolled(int scrollDistance);
    }
}
