/*
 * Runs runtime permission requests for one Activity through the com.yanzhenjie.permission classes
 * and turns their results into PermissionListener calls. requestPermissions validates the names
 * and starts a request whose result goes to handleResult, which reports onGranted or hands the
 * still-missing permissions to onRationale. requestPermissionList reports onGranted at once when
 * b_2.b passes for the whole list. Otherwise it starts a second flow whose callback re-filters the
 * list into onGranted or onDenied. The listener comes through setListener and may be null, in
 * which case results are dropped.
 */
package com.solmetix.security.permission.runtime;

import android.app.Activity;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.yanzhenjie.permission.b_2;
import com.yanzhenjie.permission.d.f;
import com.yanzhenjie.permission.f_2;

import java.util.ArrayList;
import java.util.List;

public final class ActivityPermissionRequest implements PermissionRequest {
    private Activity activity;
    /**
     * Read when each callback runs, not when the request starts, so the listener set at that
     * moment is the one told.
     */
    PermissionListener listener;

    public ActivityPermissionRequest(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void requestPermissions(String... permissions) {
        com.yanzhenjie.permission.a_2<List> resultAction = list -> handleResult(list);
        com.yanzhenjie.permission.a_2 granted = new com.yanzhenjie.permission.a_2() {
            @Override
            public void onAction(Object o) {
                if (listener != null)
                    listener.onGranted();
            }
        };
        com.yanzhenjie.permission.d.f request = b_2.a(activity).a();
        // f.b is a static field, filled once from the first request and reused by every later
        // request.
        if (f.b == null) {
            f.b = f.a(request.c.a());
        }
        // Null or empty input throws IllegalArgumentException. Every name must also be in f.b,
        // else IllegalStateException names the first missing one, and nothing is requested.
        if (null == permissions || permissions.length == 0) {
            throw new IllegalArgumentException("Please enter at least one permission.");
        } else {
            for (String permission : permissions) {
                if (!f.b.contains(permission)) {
                    throw new IllegalStateException(String.format("The permission %1$s is not registered in manifest.xml", permission));
                }
            }
            f.a.a(request.c).a(permissions).b(resultAction).a(granted).h_();
        }
    }

    private void handleResult(List list) {
        if (listener == null) {
            return;
        }
        // The all-pass check uses the global context, while filterDenied below checks against the
        // activity.
        if (com.yanzhenjie.permission.b_2.b(GlobalConfig.getInstance().context, toArray(list))) {
            listener.onGranted();
            return;
        }
        List<String> deniedPermissions = filterDenied(list);
        listener.onRationale(this, toArray(deniedPermissions));
    }

    @Override
    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void requestPermissionList(final List<String> permissions) {
        // Called through a() by the flow started below. It re-checks the original list at that
        // moment, so permissions that pass by then are not reported as denied.
        f_2.a_2 setting_listener = new f_2.a_2() {

            @Override
            public void a() {
                List<String> deniedPermissions = filterDenied(permissions);
                if (deniedPermissions.size() == 0) {
                    if (listener != null)
                        listener.onGranted();
                } else if (listener != null) {
                    listener.onDenied(ActivityPermissionRequest.this, toArray(deniedPermissions));
                }
            }
        };

        if (com.yanzhenjie.permission.b_2.b(activity, toArray(permissions)) && listener != null) {
            listener.onGranted();
        } else {
            com.yanzhenjie.permission.d.f request = b_2.a(activity).a();
            new com.yanzhenjie.permission.d.a.a_2(request.c).a(setting_listener).b();
            if (listener != null) {
                toArray(filterDenied(permissions));
                listener.onStart();
            }
        }

    }

    /**
     * Keeps input order and gives an empty list when b_2.b passes for every entry or the input is
     * empty.
     */
    List<String> filterDenied(List<String> permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.size(); i++) {
            if (!b_2.b(activity, permissions.get(i))) {
                deniedPermissions.add(permissions.get(i));
            }
        }
        return deniedPermissions;
    }

    /**
     * Copies in list order; an empty list gives a zero-length array.
     */
    static String[] toArray(List<String> l) {
        String[] strArr = new String[l.size()];
        for (int i = 0; i < l.size(); i++) {
            strArr[i] = l.get(i);
        }
        return strArr;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }


}
