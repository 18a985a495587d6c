// Stand-in for the Yoda web container SDK: the page host the web view talks to (layout, web view,
// web clients and the managers of title bar, status bar, views and page actions).
package com.kwai.yoda.interfaces;

import com.kwai.yoda.bridge.YodaBaseWebView;

public interface IYodaWebViewActivity extends ClientProvider {
    int getLayoutResId();

    YodaBaseWebView getWebView();

    TitleBarManager getTitleBarManager();

    StatusBarManager getStatusBarManager();

    ViewComponentManager getViewComponentManager();

    PageActionManager getPageActionManager();
}
