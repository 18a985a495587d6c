// Stand-in for the Yoda web container SDK: the container's title bar manager, the title bar
// controller under the manager's calls.
package com.kwai.yoda.manager;

import android.view.View;

import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.interfaces.TitleBarManager;
import com.kwai.yoda.ui.TitleBarController;

public class TitleBarManagerImpl extends TitleBarController implements TitleBarManager {
    public TitleBarManagerImpl(View titleLayout, YodaBaseWebView webView) {
        super(titleLayout, webView);
    }

    @Override
    public void setButton(String params, YodaBaseWebView webView) {
        addButton(params, webView);
    }

    @Override
    public void setPageStyle(String params) {
        setPageLayout(params);
    }
}
