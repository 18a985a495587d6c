package com.solmetix.security.accessibilitysuper.permissionguide;

import android.view.View;

/** A guide waiting for the transparent activity of its float type. */
public class FloatingGuideEntry {
    private final int type;
    private final FloatingGuide guide;

    public FloatingGuideEntry(int type, FloatingGuide guide) {
        this.type = type;
        this.guide = guide;
    }

    public FloatingGuide getGuide() {
        return guide;
    }

    public View getView() {
        return guide.getView();
    }
}
