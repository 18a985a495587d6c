/*
 * Hosts an audio trim control: a horizontal scroller carrying a time ruler and a waveform, with a
 * range seeker whose two sliders mark the chosen start and end times in milliseconds. updateLayout
 * runs when the view size, the duration or the maximum range changes. It sizes the ruler and
 * waveform from the duration and then resets the selection to the whole track through setRange,
 * which maps times to pixels with the ruler's toPixel. The ruler therefore has to be sized before
 * setRange can place the sliders sensibly. Touches on the seeker and scroll events from the
 * scroller are passed to every registered TrimListener.
 */
package com.velbeno.ringtone.edit.clip.widget.trimmer.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.velbeno.ringtone.edit.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint("ClickableViewAccessibility")
public class AudioTrimmer extends RelativeLayout {

	CustomHorizontalScroller customHorizontalScroller;
	RangeSeeker rangeSeeker;
	GraduationRulerView graduationRulerView;
	MusicWaveProgressBar waveProgressBar;
	View playPositionSignView;

	/**
	 * Fraction of the waveform width. setProgress scrolls to it, a touch-up on the seeker
	 * reapplies it, and updateLayout turns it into the waveform's progress in pixels.
	 */
	float progress;

	/**
	 * duration, maxRange and endTime all start at 7000 ms. setDuration changes only duration, so
	 * maxRange keeps its 7000 cap until setMaxRange is called.
	 */
	long duration = 7000; // mili second
	long maxRange = duration;
	long startTime = 0; // mili second
	long endTime = duration;

	public long getDuration() {
		return duration;
	}

	/**
	 * Before the view has a width, updateLayout does nothing, so the new value only takes effect
	 * on the next onSizeChanged.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
		updateLayout();
	}


	public interface TrimListener {
		void onScroll();
		void onTouchDown();//按下
		void onTouchUp();//松开
	}

	/**
	 * A copy-on-write list lets a listener be added while callbacks are iterating, without a
	 * ConcurrentModificationException.
	 */
	List<TrimListener> trimListeners = new CopyOnWriteArrayList<>();

	public final void addTrimListener(TrimListener trimListener) {
		trimListeners.add(trimListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Clamps both ends into 0..duration, then orders them so that start holds the larger value and
	 * end the smaller, which is why the final assignment crosses them over.
	 */
	public final void setRange(long start, long end) {
		if (start < 0) {
			start = 0;
		}

		if (end > duration) {
			end = duration;
		}

		if (start > duration) {
			start = duration;
		}

		if (end < 0) {
			end = 0;
		}

		// After this step start >= end in every case; for example, setRange(0, 7000) becomes start
		// 7000, end 0.
		if (start <= end) {
			long temp = start;
			start = end;
			end = temp;
		}

		// An empty span, including both ends at 0, returns early and leaves the current selection
		// and slider positions as they were.
		if (start == 0 || end == start) {
			return;
		}

		// Caps the span at maxRange.
		if ((start - end) > maxRange) {
			// Example: with maxRange 5000, a request for 0..7000 keeps end at 0 and moves start to
			// 5000, giving a selection of 0 to 5000 ms.
			start = end + maxRange;
		}

		startTime = end;
		endTime = start;

		// The start slider is placed half a slider width left of the start time's pixel and the
		// end slider half a slider width right of the end time's pixel; both use the left slider's
		// width.
		int startPixed = timeToPosition(startTime);
		rangeSeeker.setStart(startPixed - rangeSeeker.leftSlider.getWidth() / 2);
		int endPixed = timeToPosition(endTime);
		rangeSeeker.setEnd(endPixed + rangeSeeker.leftSlider.getWidth() / 2);
	}

	/**
	 * Example: with a waveform 1000 px wide and progress 0.25, the scroller moves to x = 250.
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		customHorizontalScroller.scrollTo((int) Math.ceil(waveProgressBar.getWidth() * progress), 0);
	}

	/**
	 * Inverse of setProgress in time units: a scroll of 250 px over a 1000 px waveform and a 7000
	 * ms duration gives 1750 ms.
	 */
	public long getCurrentPosition() {
		return (long) (customHorizontalScroller.getScrollX() * 1.0f * getDuration() / waveProgressBar.getWidth());
	}

	/**
	 * Converts milliseconds to seconds because the ruler's scale is in seconds; for example, 3500
	 * ms becomes 3.5.
	 */
	private int timeToPosition(long time) {
		float sec = 1.0f * time / 1000;
		return graduationRulerView.toPixel(sec);
	}

	private void updateLayout() {
		float horizontalPadding = getResources().getDimension(R.dimen.horizontal_padding);
		float sliderWidth = getResources().getDimension(R.dimen.slider_width);

		// Every size calculation here depends on the view's width, so nothing is changed until the
		// view has been measured.
		if (getWidth() > 0) {
			// Example: width 1080, padding 16 and slider 20 give 1080 - 72 = 1008 px.
			int canvasWidth = (int) (getWidth() - (horizontalPadding + sliderWidth) * 2);
			float duration = 1.0f * this.duration / 1000;
			int sliderLeftMargin = getWidth() / 2;

			graduationRulerView.maxNumber = duration;
			// One canvas width represents ten seconds; 1008 / 10 * 7 s gives 705 px after
			// truncation.
			graduationRulerView.rulerWidth = (int) (canvasWidth / 10.0f * duration);
			// Integer division truncates: 705 / 7 gives 100 px per second.
			graduationRulerView.pixelsPerUnit = (int) (graduationRulerView.rulerWidth / graduationRulerView.maxNumber);
			// Half the view width, 540 in the example, so second 0 of the ruler starts at the
			// horizontal middle of the view.
			graduationRulerView.leftOffset = sliderLeftMargin;

			graduationRulerView.getLayoutParams().width = graduationRulerView.rulerWidth + graduationRulerView.leftOffset * 2;
			graduationRulerView.requestLayout();
			// Pixel length of the whole track, 705 in the example; the seeker and the waveform are
			// both sized to it.
			int maxWidth = graduationRulerView.toPixel(1.0f * this.duration / 1000);

			rangeSeeker.setMaxWidth(maxWidth);
			((MarginLayoutParams) rangeSeeker.getLayoutParams()).leftMargin = sliderLeftMargin;
			((MarginLayoutParams) rangeSeeker.getLayoutParams()).rightMargin = sliderLeftMargin;

			((MarginLayoutParams) waveProgressBar.getLayoutParams()).width = maxWidth;
			((MarginLayoutParams) waveProgressBar.getLayoutParams()).leftMargin = sliderLeftMargin;
			((MarginLayoutParams) waveProgressBar.getLayoutParams()).rightMargin = sliderLeftMargin;
			waveProgressBar.setProgressVisibleWidth(getWidth());
			//发射波形
			waveProgressBar.setBarMaxHeight((int) getResources().getDimension(R.dimen.wave_bar_height));
			waveProgressBar.setBarWidth((int) getResources().getDimension(R.dimen.wave_bar_width));
			waveProgressBar.setSpaceWidth((int) (waveProgressBar.getBarWidth() * 1.5));
			waveProgressBar.setBarProgressColor(getResources().getColor(R.color.audio_trimmer_wave_bar_default_color));
			waveProgressBar.setBarBgColor(getResources().getColor(R.color.audio_trimmer_wave_bar_default_color));
			// Converts the stored fraction into pixels of the new waveform width, so progress
			// survives a resize.
			waveProgressBar.setProgress((int) (maxWidth * progress));
			// Each layout pass resets the selection to the whole track, capped by maxRange, and
			// discards any earlier selection.
			setRange(0, this.duration);
		}
	}

	public void setMaxRange(long maxRange) {
		this.maxRange = maxRange;
		updateLayout();
	}

	/**
	 * All three constructors do the same work. They inflate the layout into this view, look up the
	 * children, and then attach listeners. initViews must come after the inflate because the
	 * children exist only once it has run.
	 */
	public AudioTrimmer(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.audio_clip_trimmer, this, true);
		setClipChildren(false);
		setClipToPadding(false);
		initViews();
		setBackgroundColor(Color.TRANSPARENT);

		rangeSeeker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (trimListeners != null) {
							for (TrimListener trimListener : trimListeners) {
								trimListener.onTouchDown();
							}
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Reapplies the stored progress, scrolling the scroller back to it when
						// the seeker gesture ends.
						setProgress(progress);
						if (trimListeners != null) {
							for (TrimListener trimListener : trimListeners) {
								trimListener.onTouchUp();
							}
						}
						break;
				}
				// Returning false lets the seeker's own touch handling still run for the same
				// event.
				return false;
			}
		});
		customHorizontalScroller.setOnScrollListener(new CustomHorizontalScroller.ScrollListener() {
			@Override
			public void onDraw() {
				// Redraws the waveform every time the scroller draws, so it stays in step with the
				// scroll.
				waveProgressBar.invalidate();
			}

			@Override
			public void onScrollChanged() {
				for (TrimListener trimListener : trimListeners) {
					trimListener.onScroll();
				}
			}

			@Override
			public void onScrollStopped() {
				// When scrolling comes to rest, listeners get onTouchUp too, so they see the same
				// end signal after a drag on the seeker and after a scroll.
				if (trimListeners != null) {
					for (TrimListener trimListener : trimListeners) {
						trimListener.onTouchUp();
					}
				}
			}
		});
	}

	public AudioTrimmer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.audio_clip_trimmer, this, true);
		setClipChildren(false);
		setClipToPadding(false);
		initViews();
		setBackgroundColor(Color.TRANSPARENT);
		rangeSeeker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (trimListeners != null) {
							for (TrimListener trimListener : trimListeners) {
								trimListener.onTouchDown();
							}
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						setProgress(progress);
						if (trimListeners != null) {
							for (TrimListener trimListener : trimListeners) {
								trimListener.onTouchUp();
							}
						}
						break;
				}
				return false;
			}
		});
		customHorizontalScroller.setOnScrollListener(new CustomHorizontalScroller.ScrollListener() {
			@Override
			public void onDraw() {
				waveProgressBar.invalidate();
			}

			@Override
			public void onScrollChanged() {
				for (TrimListener trimListener : trimListeners) {
					trimListener.onScroll();
				}
			}

			@Override
			public void onScrollStopped() {
				if (trimListeners != null) {
					for (TrimListener trimListener : trimListeners) {
						trimListener.onTouchUp();
					}
				}
			}
		});
	}

	public AudioTrimmer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.audio_clip_trimmer, this, true);
		setClipChildren(false);
		setClipToPadding(false);
		initViews();
		setBackgroundColor(Color.TRANSPARENT);
		rangeSeeker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (trimListeners != null) {
							for (TrimListener trimListener : trimListeners) {
								trimListener.onTouchDown();
							}
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						setProgress(progress);
						if (trimListeners != null) {
							for (TrimListener trimListener : trimListeners) {
								trimListener.onTouchUp();
							}
						}
						break;
				}
				return false;
			}
		});
		customHorizontalScroller.setOnScrollListener(new CustomHorizontalScroller.ScrollListener() {
			@Override
			public void onDraw() {
				waveProgressBar.invalidate();
			}

			@Override
			public void onScrollChanged() {
				for (TrimListener trimListener : trimListeners) {
					trimListener.onScroll();
				}
			}

			@Override
			public void onScrollStopped() {
				if (trimListeners != null) {
					for (TrimListener trimListener : trimListeners) {
						trimListener.onTouchUp();
					}
				}
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilds the ruler, waveform and selection from the new width.
		updateLayout();
	}


	/**
	 * The ids must exist in the inflated layout with these exact view types, or the casts fail.
	 */
	private void initViews() {
		customHorizontalScroller = (CustomHorizontalScroller) findViewById(R.id.scroller);
		rangeSeeker = (RangeSeeker) findViewById(R.id.rangeSeeker);
		graduationRulerView = (GraduationRulerView) findViewById(R.id.graduationRulerView);
		waveProgressBar = (MusicWaveProgressBar) findViewById(R.id.waveProgressBar);
		playPositionSignView = findViewById(R.id.playPositionSignView);
	}
}
