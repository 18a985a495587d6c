/*
 * Maps one float input to one float output, as DampingCurve does.
 */
package com.velbeno.ringtone.widget;

public interface TimeCurve {
    float apply(final float input);
}
