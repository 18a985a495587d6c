// Stand-in for the Yoda web container SDK: whether a URL is a web page the container opens.
package com.kwai.yoda.hybrid;

public class HybridUrlChecker {
    public boolean isHybridUrl(String url) {
        return new HybridSecurityPolicyChecker().isAllowed(url);
    }
}
