// Stand-in for the Yoda web container SDK: the container's page-action manager, the page bridge
// under the manager's name.
package com.kwai.yoda.manager;

import com.kwai.yoda.YodaWebViewActivity;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.ui.YodaPageBridge;

public class PageActionManagerImpl extends YodaPageBridge {
    public PageActionManagerImpl(YodaWebViewActivity activity, YodaBaseWebView webView) {
        super(activity, webView);
    }
}
