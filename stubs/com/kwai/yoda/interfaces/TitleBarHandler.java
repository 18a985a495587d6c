// Stand-in for the Yoda web container SDK: title bar requests coming from the page (JSON params).
package com.kwai.yoda.interfaces;

import android.view.View;

import com.kwai.yoda.bridge.YodaBaseWebView;

public interface TitleBarHandler {
    View getTitleBarView();

    void setTitle(String params, YodaBaseWebView webView);

    void addButton(String params, YodaBaseWebView webView);

    void removeButton(String params, YodaBaseWebView webView);

    void setTitleBarStyle(String jsonStr);

    void setPageLayout(String jsonStr);
}
