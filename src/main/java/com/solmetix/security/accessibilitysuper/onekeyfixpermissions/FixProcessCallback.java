package com.solmetix.security.accessibilitysuper.onekeyfixpermissions;

/** What the manual repair asks of its screen: the items' shown states and the done button. */
public interface FixProcessCallback {

    boolean isPermissionEnabled(int permissionId);

    void setPermissionEnabled(int permissionId, boolean enabled);

    boolean onDoneClicked();
}
