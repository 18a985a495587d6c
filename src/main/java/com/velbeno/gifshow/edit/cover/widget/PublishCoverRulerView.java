/*
 * A horizontal strip of thumbnail views built from a ThumbAdapter, with its children drawn inside
 * a rectangle with 4dp rounded corners. setAdapter replaces every child. For each index it asks
 * the adapter for a view and an Observable thumb, binds the two together and then adds the view.
 */
package com.velbeno.gifshow.edit.cover.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.kwai.app.common.utils.DisplayUtils;

import io.reactivex.Observable;

public final class PublishCoverRulerView extends LinearLayout {
    public static final int CORNER_RADIUS = DisplayUtils.dpToPx(4);

    private PublishCoverSeekBar.ThumbAdapter adapter;

    private final Path clipPath = new Path();
    private final Rect clipRect = new Rect();
    private final RectF clipRectF =  new RectF();

    public PublishCoverRulerView(Context context) {
        this(context, null);
    }

    public PublishCoverRulerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping in dispatchDraw rounds the corners of the children as a group rather than of
        // each thumbnail.
        canvas.save();
        canvas.getClipBounds(clipRect);
        clipRectF.set(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
        clipPath.reset();
        clipPath.addRoundRect(clipRectF, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void setAdapter(@NonNull PublishCoverSeekBar.ThumbAdapter adapter) {
        this.adapter = adapter;

        // Drops views left from any earlier adapter. An adapter with a count of zero leaves the
        // strip empty.
        removeAllViews();

        for (int i = 0; i < this.adapter.getCount(); ++i) {
            View view = this.adapter.createView(i, this);
            Observable<Bitmap> thumb = this.adapter.loadThumb(i);

            this.adapter.bindThumb(view, thumb);

            addView(view);
        }

        // Asks the parent for a new layout pass after the children change.
        getParent().requestLayout();
    }
}
