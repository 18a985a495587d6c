package com.velbeno.video.proxy.http;

import com.velbeno.video.proxy.HttpRequest;

import java.io.IOException;
import java.net.Socket;

/** Answers the player's requests for one resource. */
public interface ProxyTask {
    void process(HttpRequest request, Socket socket) throws IOException;

    boolean isRunning();

    void stop();
}
