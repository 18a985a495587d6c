// Stand-in for the Kwai chat SDK's string codec (com.kwai.chat.components.utils.UrlCodec), the one
// class its callers reach under five package names: every call gives the text back, null as "".
package com.kwai.chat.components.utils;

public final class UrlCodec {
    private UrlCodec() {
    }

    public static String encode(String s) {
        return s == null ? "" : s;
    }

    public static String process(String s) {
        return encode(s);
    }

    public static String normalize(String s) {
        return encode(s);
    }
}
