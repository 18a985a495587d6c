/*
 * Contract between a permission request bound to an Activity and the listeners told of its
 * outcome. PermissionListener receives grant, denial, rationale and start events, and Callback
 * receives success, failure and settings-page outcomes.
 */
package com.solmetix.security.permission.runtime;

import android.app.Activity;

import java.util.List;

public interface PermissionRequest {
    void setListener(PermissionListener listener);

    interface PermissionListener {
        void onDenied(PermissionRequest request, String[] permissions);

        void onRationale(PermissionRequest request, String[] permissions);

        void onGranted();

        void onStart();
    }

    /** What a caller of PermissionRequester.request is told. */
    interface Callback {
        void onSuccess();

        void onSetFailed(PermissionRequest request, String[] permissions);

        void onFailed(PermissionRequest request, String[] permissions);

        void onGotoSettingPage(PermissionRequest request, String[] permissions);
    }

    void requestPermissions(String... permissions);

    void requestPermissionList(List<String> permissions);

    Activity getActivity();
}
