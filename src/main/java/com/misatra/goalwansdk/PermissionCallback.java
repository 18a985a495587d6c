package com.misatra.goalwansdk;

/**
 * 权限回调.
 */
public interface PermissionCallback {
    /**
     * 权限被拒绝.
     */
    public void onPermissionDenied();

    /**
     * 权限通过.
     */
    public void onPermissionGranted();
}
