// Stand-in for the Yoda web container SDK: what hands a YodaWebView its web clients (null = the
// view's own bridge clients).
package com.kwai.yoda.interfaces;

import com.kwai.yoda.bridge.WebChromeClientBridge;
import com.kwai.yoda.bridge.WebViewClientBridge;

public interface ClientProvider {
    WebChromeClientBridge getWebChromeClient();

    WebViewClientBridge getWebViewClient();
}
