/*
 * Draws a filled circle over its image, centred, with a radius of half the shorter side, in a
 * colour and alpha the caller sets. The circle starts black and fully transparent, so nothing
 * shows until setLayerAlpha raises the alpha. The press animation darkens it, and FadeOutListener
 * clears it.
 */
package com.solmetix.ringtone.callshow.incall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class LayerImageView extends AppCompatImageView {
    private int width;
    private int height;
    private Paint layerPaint;

    public LayerImageView(Context context) {
        this(context, null);
    }

    public LayerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.layerPaint.setStyle(Style.FILL);
        this.layerPaint.setColor(Color.BLACK);
        this.layerPaint.setAlpha(0);
    }

    public void setLayerColor(@ColorInt int color) {
        // setColor also replaces the paint's alpha with the colour's own alpha, so the press
        // animation calls this before setLayerAlpha on every frame; postInvalidate lets both
        // setters run off the UI thread.
        this.layerPaint.setColor(color);
        this.postInvalidate();
    }

    public void setLayerAlpha(@IntRange(from = 0L, to = 255L) int alpha) {
        this.layerPaint.setAlpha(alpha);
        this.postInvalidate();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: a view 101 px wide gets its centre at 50.
        float x = (float) (this.width / 2);
        float y = (float) (this.height / 2);
        float radius = Math.min(x, y);
        canvas.drawCircle(x, y, radius, this.layerPaint);
    }
}
