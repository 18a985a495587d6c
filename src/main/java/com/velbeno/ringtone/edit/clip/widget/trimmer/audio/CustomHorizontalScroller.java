/*
 * Extends HorizontalScrollView to forward draws and scroll changes to a single listener. It also
 * detects when scrolling has come to rest after the finger lifts, by polling the scroll position
 * on the view's handler.
 */
package com.velbeno.ringtone.edit.clip.widget.trimmer.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScroller extends HorizontalScrollView {

	public interface ScrollListener {
		void onDraw();

		void onScrollChanged();

		void onScrollStopped();
	}

	ScrollListener listener;

	public CustomHorizontalScroller(Context context) {
		super(context);
	}

	public CustomHorizontalScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnScrollListener(ScrollListener scrollListener) {
		listener = scrollListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (listener != null) {
			listener.onDraw();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrollChanged();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN://按下的时候，先把回调移除后添加，每次确发生变化才能将其调用
				// Recording the position here means that a tap without movement is reported as
				// stopped on the first check, 20 ms after the finger lifts.
				lastScrollX = getScrollX();
				getHandler().removeCallbacks(scrollChecker);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
 				getHandler().postDelayed(scrollChecker, 20);
				break;
		}
		return super.onTouchEvent(event);
	}

	int lastScrollX = -1;
	// Polls the scroll position every 20 ms until it stops changing
	private Runnable scrollChecker = new Runnable() {
		@Override
		public void run() {
			int newX = getScrollX();
			if (lastScrollX == newX) {
				if (listener != null) {
					listener.onScrollStopped();
				}
			} else {
				Handler handler = getHandler();
				if (handler != null) {
					handler.postDelayed(this, 20);
				}
			}
			// Each poll compares against the previous poll, so a fling is reported as stopped only
			// once two checks 20 ms apart see the same position.
			lastScrollX = newX;
		}
	};
}
