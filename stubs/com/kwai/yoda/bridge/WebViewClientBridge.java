// Stand-in for the Yoda web container SDK: the web view's client (load state, progress bar, the
// error page for a main-frame failure, SSL errors through the host).
package com.kwai.yoda.bridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kwai.yoda.interfaces.PageActionManager;
import com.kwai.yoda.interfaces.ViewComponentManager;

public class WebViewClientBridge extends WebViewClient {
    private final YodaBaseWebView mWebView;

    public WebViewClientBridge(YodaBaseWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mWebView.mPageLoadFinished = false;
        mWebView.setProgressVisibility(View.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mWebView.mPageLoadFinished = true;
        mWebView.setProgressVisibility(View.INVISIBLE);
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        ViewComponentManager manager = mWebView.getViewComponentManager();
        if (request.isForMainFrame() && manager != null) {
            manager.showErrorPage();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        PageActionManager manager = mWebView.getPageActionManager();
        if (manager == null || !manager.onReceivedSslError(view, handler, error)) {
            handler.cancel();
        }
    }
}
