package com.solmetix.security.accessibilitysuper.onekeyfixpermissions;

import android.app.Activity;

import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityController;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;

import java.util.List;

/**
 * The manual repair: opens the Settings page of each item still off, one after the other
 * (OneKeyRepairController), and keeps the screen's item states up to date; when all are on it
 * presses done.
 */
public final class NewFixProcessController {
    private final Activity activity;
    private final List<PermissionItem> items;
    private final FixProcessCallback callback;
    private final OneKeyRepairController repairController;

    public NewFixProcessController(Activity activity, List<PermissionItem> items, FixProcessCallback callback) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;
        this.repairController = new OneKeyRepairController(activity,
                AccessibilityController.getInstance(activity).getAdaptationItems(),
                new RepairStepChecker() {
                    @Override
                    public boolean shouldSkip(int code) {
                        return callback.isPermissionEnabled(code);
                    }

                    @Override
                    public void onRepairResult(int code, boolean state) {
                        callback.setPermissionEnabled(code, state);
                    }

                    @Override
                    public boolean hasPendingRepairs() {
                        for (PermissionItem item : items) {
                            if (!callback.isPermissionEnabled(item.getId())) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
    }

    public void startManualFix(boolean isContinue) {
        repairController.repairNext();
    }

    /** Re-reads the item states (back from a Settings page); all on presses done. */
    public void refresh() {
        boolean allOn = true;
        for (PermissionItem item : items) {
            boolean on = PermissionChecker.checkPermissionCode(activity, item.getId(), 2) == 3;
            callback.setPermissionEnabled(item.getId(), on);
            allOn &= on;
        }
        if (allOn) {
            callback.onDoneClicked();
        }
    }

    public void destroy() {
        repairController.stop();
    }
}
