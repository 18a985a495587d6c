package com.solmetix.security.accessibilitysuper.ui;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;

import java.util.List;

/**
 * The repair screen's view of the current session: its permission items and whether all of them
 * are granted. alwaysShowGuide forces the manual guide.
 */
public final class PermissionUiState {
    public static boolean alwaysShowGuide = false;
    private static PermissionUiState instance;
    private final Context context;

    private PermissionUiState(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PermissionUiState getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionUiState(context);
        }
        return instance;
    }

    public static PermissionUiState get(Context context) {
        return getInstance(context);
    }

    public List<PermissionItem> getItems() {
        return AccessibilityFixManager.getInstance(context).getPermissionItems();
    }

    public boolean getCheckResult() {
        for (PermissionItem item : getItems()) {
            if (PermissionChecker.checkPermissionCode(context, item.getType(), 2) != 3) {
                return false;
            }
        }
        return true;
    }
}
