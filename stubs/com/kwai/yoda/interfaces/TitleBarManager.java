// Stand-in for the Yoda web container SDK: the title bar as the container and the bridge drive it.
package com.kwai.yoda.interfaces;

import android.view.View;

import com.kwai.yoda.bridge.YodaBaseWebView;

public interface TitleBarManager {
    View getTitleBarView();

    void setTitle(String params, YodaBaseWebView webView);

    void setButton(String params, YodaBaseWebView webView);

    void removeButton(String params, YodaBaseWebView webView);

    void setPageStyle(String params);
}
