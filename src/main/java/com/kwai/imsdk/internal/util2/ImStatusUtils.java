/*
 * Static checks on integer status codes, plus a key builder for a target.
 */
package com.kwai.imsdk.internal.util2;

/**
 * 用于判断和处理一些常见的状态
 */
public final class ImStatusUtils {

    /**
     * 判断返回码是否是无效的
     */
    public static boolean isInvalid(int status) {
        return -1 == status;
    }

    /**
     * 判断返回码是否成功
     */
    public static boolean isSuccess(int status) {
        return 100 == status;
    }

    /**
     * 判断返回码是否在合法的范围内
     */
    public static boolean isInRange(int status) {
        // Inclusive: 100 and 199 pass, 200 and -1 fail.
        return status >= 100 && status <= 199;
    }

    /**
     * 根据目标ID和目标类型确定唯一key
     */
    public static String buildKey(String target, int targetType) {
        // Example: "abc" and 1 give "abc_1"; a null target gives "null_1".
        return target + "_" + targetType;
    }
}
