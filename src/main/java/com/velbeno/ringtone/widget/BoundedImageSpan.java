/*
 * An ImageSpan that draws its drawable vertically centred on the font box instead of resting it on
 * the baseline. resolveDrawable fetches and sizes the drawable lazily, either as a square matching
 * the paint's font spacing or to the bounds given through setFixedBounds. It then keeps the
 * drawable behind a weak reference, so getSize and draw reuse it until it is collected.
 */
package com.velbeno.ringtone.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public final class BoundedImageSpan extends ImageSpan {

    /**
     * True until setFixedBounds is called; it makes resolveDrawable use font-sized square bounds.
     */
    private boolean              autoSize;
    /**
     * Cache of the sized drawable; once it is filled, later bound changes only take effect after
     * it is collected.
     */
    private WeakReference<Drawable> drawableRef;
    private Rect                 bounds;
    /**
     * Scratch metrics reused by draw, so each frame avoids an allocation.
     */
    private Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    /**
     * @param b the drawable to show
     */
    public BoundedImageSpan(Drawable b) {
        super(b, null, ImageSpan.ALIGN_BASELINE);
        autoSize = true;
    }

    /**
     * must be called before {@link #getSize(Paint, CharSequence, int, int, Paint.FontMetricsInt)}
     * @param w width
     * @param h height
     */
    public final void setFixedBounds(int w, int h) {
        autoSize = false;
        bounds = new Rect(0, 0, w, h);
    }

    /**
     * Width of the drawable; the font metrics are those of the paint.
     */
    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable d = resolveDrawable(paint);
        Rect rect = d.getBounds();

        if (fontMetricsInt != null) {
            paint.getFontMetricsInt(fontMetricsInt);
            fontMetricsInt.ascent = fontMetricsInt.ascent;
            fontMetricsInt.descent = fontMetricsInt.descent;

            fontMetricsInt.top = fontMetricsInt.top;
            fontMetricsInt.bottom = fontMetricsInt.bottom;
        }

        // The bounds start at x 0, so right is the drawable's width.
        return rect.right;
    }

    @Override
    public final void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, @NonNull Paint paint) {
        Drawable d = resolveDrawable(paint);
        if(paint instanceof TextPaint) d.setState(((TextPaint) paint).drawableState);
        int fontHeight = paint.getFontMetricsInt(fontMetrics);
        int transY = y + fontMetrics.ascent;
        // transY is the top of the font box, since ascent is negative; the gap between font
        // spacing and drawable height is split in half, e.g. spacing 40 and drawable 30 give a 5
        // px downward shift.
        int centreDelt = (fontHeight - (d.getBounds().bottom - d.getBounds().top)) / 2;

        canvas.save();
        canvas.translate(x, transY + centreDelt);
        d.draw(canvas);
        canvas.restore();
    }

    private Drawable resolveDrawable(Paint paint) {
        Drawable d = drawableRef != null? drawableRef.get() : null;
        if (d == null) {
            d = getDrawable();
            if (autoSize) {
                int dim = paint.getFontMetricsInt(null);
                d.setBounds(0, 0, dim, dim);
            } else {
                if (bounds != null) {
                    d.setBounds(bounds);
                }
            }
            drawableRef = new WeakReference<>(d);
        }
        return d;
    }
}
