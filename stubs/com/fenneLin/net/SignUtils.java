// Stand-in for the YM novel-reader SDK's request signer (the SDK is not served and this class is
// missing from the vendored source): written from the calls in com.fenneLin.utils.RewardApi.
package com.fenneLin.net;

import java.security.MessageDigest;

public final class SignUtils {
    private SignUtils() {
    }

    /** Lower-case hex MD5 of the text. */
    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
