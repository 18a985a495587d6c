package com.solmetix.security.accessibilitysuper.permissionguide;

/** Hands a step's hint to the transparent guide activity (float type 0), which shows it next. */
public final class PermissionGuideDispatcher {
    private static final PermissionGuideDispatcher INSTANCE = new PermissionGuideDispatcher();

    public static PermissionGuideDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(GuideRequest request) {
        FloatingGuideRegistry.getInstance().register(0, new FloatingGuideEntry(0, request.holder));
    }
}
