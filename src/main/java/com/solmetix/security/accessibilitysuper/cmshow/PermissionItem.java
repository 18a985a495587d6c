package com.solmetix.security.accessibilitysuper.cmshow;

/** One page of the runtime-permission dialogs: which permission (UI code) and its state. */
public class PermissionItem {
    public int permissionType;
    public int state;
}
