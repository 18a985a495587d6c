/*
 * Draws a half-transparent black layer over its whole area except one circle, so the content under
 * that circle stays visible.
 */
package com.vallavan.lib.minigame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.view.View;

public class RookieGuideMaskView extends View {
    private Point center;
    private float radius;
    private Paint paint;

    public RookieGuideMaskView(Context context, Point center, float radius) {
        super(context);
        this.center = center;
        this.radius = radius;
        this.paint = new Paint();
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Before layout the size can be zero, and then nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }

        // An alpha of 127 out of 255 gives a dim of about half opacity.
        int brush = Color.argb(127, 0, 0, 0);
        paint.setColor(brush);

        Path path = new Path();

        // Dim everything except the circle around the highlighted point
        path.addCircle(center.x, center.y, radius, Path.Direction.CCW);
        // The DIFFERENCE clip removes the circle from the drawable region, so the full-size
        // rectangle below fills only the area outside it.
        canvas.clipPath(path, Region.Op.DIFFERENCE);

        canvas.drawRect(0, 0, width, height, paint);
    }
}
