// Stand-in for a helper of the GoalWan game-centre SDK whose class is missing from the vendored
// source (the SDK is not served): written from the calls in MisaTraActivity/GWManager.
package com.misatra.goalwansdk.b;

/** Colour arithmetic for the status bar. */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** Darkens an opaque colour by alpha (0 keeps it, 255 gives black). */
    public static int withAlpha(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        float keep = 1 - alpha / 255f;
        int red = (int) (((color >> 16) & 0xff) * keep + 0.5);
        int green = (int) (((color >> 8) & 0xff) * keep + 0.5);
        int blue = (int) ((color & 0xff) * keep + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
