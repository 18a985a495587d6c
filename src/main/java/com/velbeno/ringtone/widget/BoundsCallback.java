/*
 * Callbacks reporting a rectangle when it is shown and when hidden.
 */
package com.velbeno.ringtone.widget;

import android.graphics.Rect;

public interface BoundsCallback {
    void onBoundsShown(Rect bounds);

    void onBoundsHidden(Rect bounds);
}
