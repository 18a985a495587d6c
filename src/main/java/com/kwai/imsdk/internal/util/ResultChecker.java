package com.kwai.imsdk.internal.util;

import com.kwai.imsdk.internal.data.ImResult;

/**
 * A request succeeded when its result code is 0.
 */
public final class ResultChecker {
    private ResultChecker() {
    }

    public static boolean isSuccess(ImResult<?> result) {
        return result != null && result.getResultCode() == 0;
    }
}
