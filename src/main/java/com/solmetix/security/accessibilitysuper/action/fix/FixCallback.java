package com.solmetix.security.accessibilitysuper.action.fix;

import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;

/** Progress of an automatic repair, item by item. */
public interface FixCallback {

    void onSinglePermissionFixed(PermissionItem permissionItem, boolean isFixed, int resultCode);

    void onSinglePermissionFixStart(PermissionItem permissionItem);

    void onFixFinished(boolean isFinished);

    void onActionExecute(int actionCode);
}
