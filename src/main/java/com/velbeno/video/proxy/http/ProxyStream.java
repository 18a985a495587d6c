package com.velbeno.video.proxy.http;

/** A running transfer of a resource that can be stopped. */
public interface ProxyStream {
    boolean isRunning();

    void stop();
}
