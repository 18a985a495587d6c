/*
 * Offers four static hooks that take no arguments and return nothing. Each hook looks up its
 * caller's class name only when Boolean.valueOf(false) is true, so a call returns without doing
 * anything. The lookup reads stack-trace element 2, which skips the helper and the verify method
 * to reach the class that called the hook.
 */
package com.kwai.app.liblocker.util;

public final class LibLockerHooks {
    public static void verifyFirst() {
        if (Boolean.valueOf(false)) {
            getCallerClassName();
        }
    }

    public static void verifySecond() {
        if (Boolean.valueOf(false)) {
            getCallerClassName();
        }
    }

    public static void verifyThird() {
        if (Boolean.valueOf(false)) {
            getCallerClassName();
        }
    }

    public static void verifyFourth() {
        if (Boolean.valueOf(false)) {
            getCallerClassName();
        }
    }

    // 返回调用 verifyXxx 方法的类名
    private static String getCallerClassName() { return new Throwable().getStackTrace()[2].getClassName(); }
}
