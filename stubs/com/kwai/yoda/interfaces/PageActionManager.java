// Stand-in for the Yoda web container SDK: page actions the bridge asks the host for.
package com.kwai.yoda.interfaces;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.kwai.yoda.model.LaunchModel;

public interface PageActionManager {
    void handlePageAction(String pageAction, String params);

    void openNewPage(LaunchModel launchModel);

    void handleLaunch(LaunchModel launchModel);

    void setSlideBehavior(String jsonStr);

    void onButtonClicked(String params);

    void openFileChooser(String acceptTypes, boolean captureEnabled, ValueCallback<Uri[]> filePathCallback,
            ValueCallback<Uri> filePathCallback1);

    boolean onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);
}
