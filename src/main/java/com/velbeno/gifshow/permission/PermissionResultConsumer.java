/*
 * Reacts to a permission result by running a rationale function only for a denied result, and only
 * when a rationale was requested, hasn't been shown before, and
 * PermissionHelper.shouldShowRationale reports false for the permission; granted results do
 * nothing.
 */
package com.velbeno.gifshow.permission;

import com.google.common.base.Function;
import com.velbeno.app.common.BaseActivity;

import io.reactivex.functions.Consumer;

final class PermissionResultConsumer implements Consumer<com.tbruyelle.rxpermissions2.Permission> {
    private final BaseActivity activity;
    private final String permission;
    private final boolean requestRationale;
    private final boolean rationaleShownBefore;
    private final Function<com.tbruyelle.rxpermissions2.Permission, String> rationaleFunction;

    PermissionResultConsumer(BaseActivity activity, String permission, boolean requestRationale, boolean rationaleShownBefore, Function<com.tbruyelle.rxpermissions2.Permission, String> rationaleFunction) {
        this.activity = activity;
        this.permission = permission;
        this.requestRationale = requestRationale;
        this.rationaleShownBefore = rationaleShownBefore;
        this.rationaleFunction = rationaleFunction;
    }

    @Override
    public final void accept(com.tbruyelle.rxpermissions2.Permission response) {
        if (!response.granted) {
            boolean shouldShowRationale = PermissionHelper.shouldShowRationale(activity, permission);

            // Example: requestRationale true, rationaleShownBefore false and a false rationale
            // check call the function; if any of the three differs, or the function is null,
            // nothing happens, and its return value is discarded.
            if (requestRationale && !rationaleShownBefore && !shouldShowRationale) {
                if (rationaleFunction != null) {
                    rationaleFunction.apply(response);
                }
            }
        }
    }
}
