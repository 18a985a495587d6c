/*
 * A cover-picking seek bar that stacks a thumbnail ruler and a draggable indicator, both inflated
 * from a layout, and passes its public calls on to one of them. Its touch handling sends a first
 * touch anywhere on the bar to the indicator, so the indicator jumps to the finger and can then be
 * dragged from there.
 */
package com.velbeno.gifshow.edit.cover.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velbeno.ringtone.edit.R;

import io.reactivex.Observable;

public final class PublishCoverSeekBar extends FrameLayout {
    private PublishCoverRulerView rulerView;
    private PublishCoverIndicatorView indicatorView;

    public PublishCoverSeekBar(Context context) {
        this(context, null);
    }

    public PublishCoverSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.publish_cover_seekbar, this);
        rulerView = findViewById(R.id.cover_ruler_view);
        indicatorView = findViewById(R.id.cover_indicator_view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs only when this bar is inflated from XML; built in code, the constructor sets these fields.
        rulerView = findViewById(R.id.cover_ruler_view);
        indicatorView = findViewById(R.id.cover_indicator_view);
    }

    public void setAdapter(@NonNull ThumbAdapter adapter) {
        rulerView.setAdapter(adapter);
    }

    public void setAspectRatio(float aspectRatio) {
        indicatorView.setAspectRatio(aspectRatio);
    }

    public void setOnSeekBarChangeListener(@NonNull SeekListener listener) {
        indicatorView.setOnSeekBarChangeListener(listener);
    }

    public float getProgress() {
        return indicatorView.getProgress();
    }

    public void setProgress(float progress) {
        indicatorView.setProgress(progress);
    }

    public void setImageBitmap(Bitmap bitmap) {
        indicatorView.setImageBitmap(bitmap);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            MotionEvent tempEvent = MotionEvent.obtain(ev);
            // The copy is placed at the indicator's centre, so the indicator receives the down,
            // records its own centre as downX and, if a listener is set, calls onSeekStart.
            tempEvent.setLocation(indicatorView.getX() + indicatorView.getMeasuredWidth() / 2, indicatorView.getY() + indicatorView.getMeasuredHeight() / 2);
            boolean result = super.dispatchTouchEvent(tempEvent);

            // Re-dispatch the down event as ACTION_MOVE
            // so that the cursor moves directly to where the ruler was touched
            ev.setAction(MotionEvent.ACTION_MOVE);
            // Replayed as a move, the real x minus that centre becomes the indicator's shift. For
            // example, a centre at 220 on the bar and a touch at 100 shift it by -120, which puts
            // its centre under the finger, clamped to the track.
            super.dispatchTouchEvent(ev);

            // The result of the relocated down decides whether this bar keeps the gesture.
            return result;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * PublishCoverRulerView calls getCount once, then calls createView, loadThumb and bindThumb
     * for each index in order.
     */
    public interface ThumbAdapter {

        int getCount();

        // Create the content
        View createView(int index, ViewGroup parent);

        // Observable in order to make thumb generator async
        Observable<Bitmap> loadThumb(int index);

        // Bind the rendered thumb on view
        void bindThumb(View thumbView, Observable<Bitmap> thumbObservable);
    }

    /**
     * The indicator calls onSeekStart on a down, onProgressChanged on each move and on each
     * setProgress, and onSeekEnd on an up or a cancel.
     */
    public interface SeekListener {

        void onSeekStart();

        void onProgressChanged(float progress);

        void onSeekEnd();
    }
}
