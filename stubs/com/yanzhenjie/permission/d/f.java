// Stand-in for AndPermission 2's runtime request (com.yanzhenjie:permission, not served), under
// the one-letter names the permission-repair code uses: f.b = the permissions the manifest
// declares, f.a(context) reads them, f.a.a(source) builds a request
// (.a(permissions) .b(onDenied) .a(onGranted) .h_() start).
package com.yanzhenjie.permission.d;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yanzhenjie.permission.a_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class f {
    public static Set<String> b;
    public final e c;

    public f(e c) {
        this.c = c;
    }

    /** The permissions the app's manifest asks for. */
    public static Set<String> a(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions == null ? new HashSet<String>() : new HashSet<>(Arrays.asList(info.requestedPermissions));
        } catch (PackageManager.NameNotFoundException e) {
            return new HashSet<>();
        }
    }

    public static final class a {
        private final e source;
        private String[] permissions = new String[0];
        private a_2 onDenied;
        private a_2 onGranted;

        private a(e source) {
            this.source = source;
        }

        public static a a(e source) {
            return new a(source);
        }

        public a a(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public a b(a_2 onDenied) {
            this.onDenied = onDenied;
            return this;
        }

        public a a(a_2 onGranted) {
            this.onGranted = onGranted;
            return this;
        }

        /**
         * start(): all granted answers onGranted with the list; otherwise the system is asked for the
         * missing ones and onDenied gets the list as it stands now (no result is waited for).
         */
        @SuppressWarnings("unchecked")
        public void h_() {
            List<String> all = Arrays.asList(permissions);
            List<String> denied = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 23) {
                for (String p : permissions) {
                    if (source.activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                        denied.add(p);
                    }
                }
            }
            if (denied.isEmpty()) {
                if (onGranted != null) {
                    onGranted.onAction(all);
                }
                return;
            }
            source.activity.requestPermissions(denied.toArray(new String[0]), 0x5e7);
            if (onDenied != null) {
                onDenied.onAction(all);
            }
        }
    }
}
