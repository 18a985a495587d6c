/*
 * Passes the anchor's top and bottom to ToastGuideActivity to show the guide, and asks the
 * activity to hide it again. Both steps need the context from attach, and release clears that
 * context after hiding, so later calls do nothing.
 */
package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.content.Context;
import android.graphics.Rect;

class ToastGuide implements GuideStrategy {

    private Context context;


    @Override
    public void show(Rect anchorRect, int guidePermissionId) {
        if (anchorRect == null) {
            return;
        }
        if (context == null) {
            return;
        }
        ToastGuideActivity.show(context, anchorRect.top, anchorRect.bottom);
    }

    @Override
    public void hide() {
        if (context == null) {
            return;
        }
        ToastGuideActivity.hide(context);
    }

    @Override
    public void release() {
        hide();
        context = null;
    }

    @Override
    public void attach(Context ctx) {
        this.context = ctx;
    }
}
