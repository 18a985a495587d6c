package com.solmetix.security.accessibilitysuper;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.permissionguide.FloatingGuideRegistry;
import com.solmetix.security.accessibilitysuper.ui.GuideOverlayManager;

/** Takes down what a repair left on screen: the guide panel and any hint not yet shown. */
public final class AccessibilityCleaner {
    private static AccessibilityCleaner instance;

    public static synchronized AccessibilityCleaner getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityCleaner();
        }
        return instance;
    }

    public void clean() {
        GuideOverlayManager.getInstance().hideGuide();
        FloatingGuideRegistry.getInstance().remove(0);
    }
}
