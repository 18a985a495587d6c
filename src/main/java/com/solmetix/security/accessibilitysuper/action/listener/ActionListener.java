package com.solmetix.security.accessibilitysuper.action.listener;

import com.solmetix.security.accessibilitysuper.adaptation.config.model.PermissionItem;

/** Events of an automatic repair run, for the guides shown over the Settings pages. */
public interface ActionListener {

    void onActionExecuted(int actionType);

    void onActionDone(PermissionItem item, boolean allSuccess, int successCount);

    void onItemChanged(PermissionItem item);

    void onFixFinished(boolean success);
}
