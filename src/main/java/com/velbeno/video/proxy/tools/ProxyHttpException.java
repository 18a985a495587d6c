package com.velbeno.video.proxy.tools;

import java.io.IOException;

/** The upstream server answered with an error status. */
public class ProxyHttpException extends IOException {
    public final int code;

    public ProxyHttpException(int code) {
        super("Upstream responded " + code);
        this.code = code;
    }
}
