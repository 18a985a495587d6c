// Stand-in for the Yoda web container SDK: which pages may call the JS bridge (web pages only).
package com.kwai.yoda.hybrid;

public class HybridSecurityPolicyChecker {
    public boolean isAllowed(String url) {
        return url != null && (url.startsWith("https://") || url.startsWith("http://"));
    }
}
