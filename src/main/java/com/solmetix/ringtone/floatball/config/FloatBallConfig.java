/*
 * Holds a floating ball's docking position, its offset and whether it is enabled. The position is
 * one of six edge placements mapped to Android gravity flags, and the constructors default to
 * LEFT_TOP, offset 0 and enabled.
 */
package com.solmetix.ringtone.floatball.config;

public class FloatBallConfig
{
    public Gravity gravity;
    public int offset = 0;
    public boolean enabled = true;

    /**
     * Each constant ORs a horizontal flag with a vertical one, so getGravity returns a single int
     * that can be used directly as a gravity value.
     */
    public enum Gravity {
        LEFT_TOP(android.view.Gravity.LEFT | android.view.Gravity.TOP),
        LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL),
        LEFT_BOTTOM(android.view.Gravity.LEFT | android.view.Gravity.BOTTOM),
        RIGHT_TOP(android.view.Gravity.RIGHT | android.view.Gravity.TOP),
        RIGHT_CENTER(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL),
        RIGHT_BOTTOM(android.view.Gravity.RIGHT | android.view.Gravity.BOTTOM);

        int mValue;

        Gravity(int value) {
            mValue = value;
        }

        public int getGravity() {
            return mValue;
        }
    }

    public FloatBallConfig(Gravity gravity, int offset) {
        this.gravity = gravity;
        this.offset = offset;
    }


    /**
     * Chains through the one-argument constructor to (LEFT_TOP, 0).
     */
    public FloatBallConfig() {
        this(Gravity.LEFT_TOP);
    }

    public FloatBallConfig(Gravity gravity) {
        this(gravity, 0);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
