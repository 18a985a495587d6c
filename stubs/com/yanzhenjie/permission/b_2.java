// Stand-in for AndPermission 2 (com.yanzhenjie:permission, not served), under the one-letter names
// the permission-repair code calls it by: b_2 = AndPermission (with, hasPermissions,
// hasAlwaysDeniedPermission). Written from the callers in com/solmetix/security/permission/runtime.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yanzhenjie.permission.d.e;
import com.yanzhenjie.permission.d.f;

public final class b_2 {
    private final Activity activity;

    private b_2(Activity activity) {
        this.activity = activity;
    }

    /** with(activity) */
    public static b_2 a(Activity activity) {
        return new b_2(activity);
    }

    /** runtime(): the request options for this activity. */
    public f a() {
        return new f(new e(activity));
    }

    /** hasPermissions: every permission is granted. */
    public static boolean b(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** hasAlwaysDeniedPermission: some permission is denied and the system won't ask again. */
    public static boolean a(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < 23 || !(context instanceof Activity)) {
            return false;
        }
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED
                    && !((Activity) context).shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }
}
