// Stand-in for AndPermission 2's setting-page types (com.yanzhenjie:permission, not served):
// f_2.a_2 = the action run on return from the app's settings page.
package com.yanzhenjie.permission;

public final class f_2 {
    public interface a_2 {
        void a();
    }
}
