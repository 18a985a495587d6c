/*
 * Supplies extra request headers for a URL, added after HttpDataSource's fixed headers.
 */
package com.velbeno.video.proxy.source;

import java.util.Map;

public interface HeaderInjector {
  Map<String, String> getHeaders(String url);
}
