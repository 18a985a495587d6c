/*
 * GradientDrawable that also keeps the last color passed to setColor in its own field.
 */
package com.velbeno.ringtone.home.indicator;

import android.graphics.drawable.GradientDrawable;

public final class DotDrawable extends GradientDrawable {

    private int color;

    @Override
    public final void setColor(int color) {
        super.setColor(color);
        this.color = color;
    }
}
