// Stand-in for the Yoda web container SDK: what a Yoda web view offers its bridge functions.
package com.kwai.yoda.interfaces;

import android.webkit.WebSettings;

public interface YodaWebViewInterface {
    void setWebSettings(WebSettings webSettings);

    void setProgressVisibility(int visibility);

    TitleBarManager getTitleBarManager();

    StatusBarManager getStatusBarManager();

    ViewComponentManager getViewComponentManager();

    PageActionManager getPageActionManager();
}
