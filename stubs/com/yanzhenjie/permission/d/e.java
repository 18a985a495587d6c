// Stand-in for AndPermission 2's Source (com.yanzhenjie:permission, not served): what a request
// runs on.
package com.yanzhenjie.permission.d;

import android.app.Activity;
import android.content.Context;

public final class e {
    final Activity activity;

    public e(Activity activity) {
        this.activity = activity;
    }

    /** getContext() */
    public Context a() {
        return activity;
    }
}
