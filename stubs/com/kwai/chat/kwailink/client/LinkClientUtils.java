// Stand-in for the KwaiLink SDK's client helper (com.kwai.chat.kwailink.client.LinkClientUtils):
// only the answer-code check the message client calls.
package com.kwai.chat.kwailink.client;

public final class LinkClientUtils {
    private LinkClientUtils() {
    }

    /** A packet answered with code 0 succeeded; any other code is an error. */
    public static boolean isSuccessCode(int errorCode) {
        return errorCode == 0;
    }
}
