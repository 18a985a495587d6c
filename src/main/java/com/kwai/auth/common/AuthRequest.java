/*
 * Base for authorization requests: subclasses name the command and build the launch intent.
 * fillBundle writes the command, app id and calling package into a bundle under fixed keys.
 */
package com.kwai.auth.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class AuthRequest {
    protected String appId;
    protected String callingPackage;

    public boolean resultPending;

    public AuthRequest() {
    }

    public final String getAppId() {
        return appId;
    }

    public abstract String getCommand();

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setCallingPackage(String callingPackage) {
        this.callingPackage = callingPackage;
    }

    public abstract Intent createIntent(final Activity activity);

    public void fillBundle(final Context context, final Bundle bundle) {
        // An app id or calling package that was never set through its setter is written as null
        // under its key.
        bundle.putString("kwai_command", getCommand());
        bundle.putString("kwai_request_app_id", appId);
        bundle.putString("kwai_request_calling_package", callingPackage);
    }
}
