package com.velbeno.utility;

import java.util.HashMap;
import java.util.Map;

/** Parameters sent with every request that asks for them. */
public final class CommonParams {
  public static Map<String, String> get() {
    Map<String, String> params = new HashMap<>();
    params.put("language", LocaleUtils.getLanguage());
    if (AppContext.context != null) {
      params.put("net", NetworkUtils.getNetworkType(AppContext.context));
    }
    return params;
  }
}
