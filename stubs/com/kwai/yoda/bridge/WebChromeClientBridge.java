// Stand-in for the Yoda web container SDK: the web view's chrome client (load progress bar, page
// title into the title bar, file chooser through the host).
package com.kwai.yoda.bridge;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.kwai.yoda.YodaWebView;
import com.kwai.yoda.interfaces.PageActionManager;

public class WebChromeClientBridge extends WebChromeClient {
    private final YodaBaseWebView mWebView;

    public WebChromeClientBridge(YodaBaseWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mWebView instanceof YodaWebView) {
            ((YodaWebView) mWebView).setProgress(newProgress);
        }
        mWebView.setProgressVisibility(newProgress < 100 ? View.VISIBLE : View.INVISIBLE);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams params) {
        PageActionManager manager = mWebView.getPageActionManager();
        if (manager == null) {
            return false;
        }
        String[] types = params.getAcceptTypes();
        String type = types != null && types.length > 0 && types[0].length() > 0 ? types[0] : "*/*";
        manager.openFileChooser(type, params.isCaptureEnabled(), filePathCallback, null);
        return true;
    }
}
