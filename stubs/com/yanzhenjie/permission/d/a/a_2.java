// Stand-in for AndPermission 2's setting page (com.yanzhenjie:permission, not served): opens the
// app's details page in Settings; a(action) sets what runs after, b() starts. The stand-in can't
// see the user come back, so the action runs once the page is opened.
package com.yanzhenjie.permission.d.a;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yanzhenjie.permission.d.e;
import com.yanzhenjie.permission.f_2;

public final class a_2 {
    private final e source;
    private f_2.a_2 action;

    public a_2(e source) {
        this.source = source;
    }

    public a_2 a(f_2.a_2 action) {
        this.action = action;
        return this;
    }

    public void b() {
        android.app.Activity activity = (android.app.Activity) source.a();
        try {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        } catch (Exception ignored) {
            // no settings app: nothing to open
        }
        if (action != null) {
            action.a();
        }
    }
}
