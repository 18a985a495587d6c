package com.solmetix.security.accessibilitysuper.permissionguide;

/** A request to show a step's hint over its Settings page. */
public class GuideRequest {
    final GuideItemHolder holder;

    public GuideRequest(GuideItemHolder holder) {
        this.holder = holder;
    }
}
