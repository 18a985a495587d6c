// Stand-in for AndPermission 2's Action (com.yanzhenjie:permission, not served), under the name
// the permission-repair code uses.
package com.yanzhenjie.permission;

public interface a_2<T> {
    void onAction(T data);
}
