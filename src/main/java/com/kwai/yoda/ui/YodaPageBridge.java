/*
 * Connects page-level requests from web content to the hosting activity: back and close actions,
 * opening new pages or launches, the slide behavior, title button clicks and file picking. Any
 * page action first logs an unfinished load as a user cancel. Closing restores the window from
 * fullscreen when the stored status bar position is "none", which is the state StatusBarController
 * puts the window into.
 */
package com.kwai.yoda.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.kwai.middleware.azeroth.utils.Checks;
import com.kwai.yoda.YodaWebViewActivity;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.helper.LaunchHelper;
import com.kwai.yoda.helper.WindowHelper;
import com.kwai.yoda.interfaces.PageController;
import com.kwai.yoda.logger.ResultType;
import com.kwai.yoda.logger.YodaLogger;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.models.BehaviorParams;
import com.kwai.yoda.models.ButtonParams;
import com.kwai.yoda.util.JsonUtil;

public class YodaPageBridge extends PageController {

    protected YodaWebViewActivity activity;
    private YodaBaseWebView webView;

    public YodaPageBridge(@NonNull YodaWebViewActivity activity, YodaBaseWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void handlePageAction(String pageAction, String params) {
        // The cancel is logged for every action string, including unrecognized ones, whenever the
        // page has not finished loading. It is logged with code 0 and no message.
        if (webView != null && !webView.getPageLoadFinished()) {
            YodaLogger.logLoadResult(webView, ResultType.USER_CANCEL, 0, null);
        }
        switch (pageAction) {
            case "backOrClose":
                // "backOrClose" runs on the UI thread. It walks back through web history while
                // possible and only finishes the activity when there is nothing to go back to.
                Checks.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            if (webView != null && webView.getRunTimeState() != null && "none".equals(webView.getRunTimeState().getStatusBarPosition())) {
                                // The window leaves fullscreen before finish, so the "none"
                                // position's fullscreen state is undone before the activity
                                // closes.
                                WindowHelper.setFullscreen(activity.getWindow(), false);
                            }
                            activity.finish();
                        }
                    }
                });
                break;
            case "close":
                // "close" ignores web history and finishes at once on the calling thread, without
                // posting to the UI thread.
                if (webView != null && webView.getRunTimeState() != null && "none".equals(webView.getRunTimeState().getStatusBarPosition())) {
                    WindowHelper.setFullscreen(activity.getWindow(), false);
                }
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void openNewPage(LaunchModel launchModel) {
        YodaWebViewActivity.startWebViewActivity(activity, launchModel);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void handleLaunch(LaunchModel launchModel) {
        LaunchHelper.launch(launchModel);
    }

    @Override
    public void setSlideBehavior(@Nullable String jsonStr) {
        // Null or empty JSON resets the slide behavior to "default" instead of parsing.
        if (!TextUtils.isEmpty(jsonStr)) {
            BehaviorParams behaviorParams = new Gson().fromJson(jsonStr, BehaviorParams.class);
            activity.setSlideBehavior(behaviorParams.mBehaviorType);
        } else {
            activity.setSlideBehavior("default");
        }

    }

    @Override
    public void onButtonClicked(String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        ButtonParams buttonParams = JsonUtil.fromJson(params, ButtonParams.class);
        // Only buttons with a page action do anything here, and the raw JSON is passed along as
        // the action's params.
        if (!TextUtils.isEmpty(buttonParams.mPageAction)) {
            handlePageAction(buttonParams.mPageAction, params);
        }
    }

    @Override
    public void openFileChooser(String acceptTypes, boolean captureEnabled, ValueCallback<Uri[]> filePathCallback, ValueCallback<Uri> filePathCallback1) {
        // The accept types go in as the MIME type of a GET_CONTENT request limited to openable
        // items. captureEnabled and the single-Uri callback are not read.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptTypes);
        if (activity != null) {
            // The chosen file comes back to the activity's onActivityResult with request code
            // 200. Nothing is started when there is no activity.
            activity.mFilePathCallback = filePathCallback;
            activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), 200);
        }
    }

    @Override
    public boolean onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        return false;
    }
}
