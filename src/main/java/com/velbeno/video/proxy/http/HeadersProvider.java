package com.velbeno.video.proxy.http;

import java.util.Map;

/** Extra headers sent with every upstream request. */
public interface HeadersProvider {
    Map<String, String> createHeaders();
}
