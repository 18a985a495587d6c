package com.solmetix.security.accessibilitysuper.cmshow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.ui.view.OverlayWindow;

/**
 * The repair cover in an overlay window, so it stays above the Settings pages the repair opens:
 * shown when the first item starts, closed when the run ends.
 */
public class CmShowWindow {
    private final OverlayWindow window;
    private final AutoFixViewImpl controller;
    private View coverView;

    public CmShowWindow(Context context) {
        window = new OverlayWindow(context);
        window.setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        controller = new AutoFixViewImpl(context, 2);
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
        controller.setCoverView(coverView);
    }

    public AutoFixView getController() {
        return controller;
    }

    public void onSinglePermissionFixStart(PermissionItem item) {
        if (coverView != null && coverView.getParent() == null) {
            window.show(coverView);
        }
        controller.onSinglePermissionFixStart(item);
    }

    public void onSinglePermissionFixed(PermissionItem item, boolean isFixed, int resultCode) {
        controller.onSinglePermissionFixed(item, isFixed, resultCode);
    }

    public void onFixFinished(boolean isFinished) {
        window.dismiss();
        controller.onFixFinished(isFinished);
    }

    public void onActionExecute(int actionCode) {
        controller.onActionExecute(actionCode);
    }
}
