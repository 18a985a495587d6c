package com.solmetix.security.accessibilitysuper.ui;

import android.content.Context;
import android.provider.Settings;

import com.solmetix.security.accessibilitysuper.adaptation.action.ActionStep;
import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.adaptation.rule.action.ActionProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the current session's permission items into repair steps: each opens the stock Settings
 * page of its permission for this app. A suspended controller gives no steps.
 */
public final class AccessibilityController {
    private static AccessibilityController instance;
    private static boolean suspended;
    private final Context context;

    private AccessibilityController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccessibilityController getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityController(context);
        }
        return instance;
    }

    public static void suspend() {
        suspended = true;
    }

    public static void resume() {
        suspended = false;
    }

    public List<ActionStep> getAdaptationItems() {
        List<ActionStep> steps = new ArrayList<>();
        if (suspended) {
            return steps;
        }
        for (PermissionItem item : AccessibilityFixManager.getInstance(context).getPermissionItems()) {
            ActionProvider page = new ActionProvider();
            page.action = settingsAction(item.getType());
            if (item.getType() != 2 && item.getType() != 4) {
                page.dataUri = "package:" + context.getPackageName();
            }
            steps.add(new ActionStep(item.getType(), page, null));
        }
        return steps;
    }

    private static String settingsAction(int type) {
        switch (type) {
            case 1:
                return Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
            case 2:
                return Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
            case 4:
                return Settings.ACTION_USAGE_ACCESS_SETTINGS;
            case 31:
                return Settings.ACTION_MANAGE_WRITE_SETTINGS;
            default:
                return Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        }
    }
}
