// Stand-in for the Yoda web container SDK: puts name=value cookies for a host into the web views'
// cookie store.
package com.kwai.yoda.cookie;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.Map;

public final class CookieInjector {
    private CookieInjector() {
    }

    public static void injectCookie(String host, Map<String, String> cookies) {
        if (TextUtils.isEmpty(host) || cookies == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            manager.setCookie(host, entry.getKey() + "=" + entry.getValue());
        }
        manager.flush();
    }
}
