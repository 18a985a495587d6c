/*
 * Shows an ad landing page in the inherited web view and handles the downloads and scheme jumps
 * that the page triggers. initData stores the intent extras. Each onResume either loads webUrl
 * directly or, in JSON mode, first fetches webUrl, takes the real landing URL and click id from
 * the response and then loads that. Download requests save the URL, check storage permission, and
 * then either show a confirm dialog or go straight to the progress overlay and AdDownloadManager.
 * onDestroy sets the destroyed flag, which makes later download requests return early, and
 * releases the tracker, dialog and HTTP client.
 */
package zalverio.library.activity;

import zalverio.library.ad.IAdHttp;
import zalverio.library.config.AdConfig;
import zalverio.library.core.DownloadPrompt;
import zalverio.library.http.HttpManager;
import zalverio.library.listener.OnSingleClickListener;
import zalverio.library.manager.SchemeJumpManager;
import zalverio.library.util.ResponseParser;
import zalverio.library.util.ToastUtil;
import zalverio.library.web.AdWebController;
import zalverio.library.web.LocalVideoExtractPresenter;
import zalverio.library.web.WebBridge;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evromex.http.listener.SimpleHttpListener;

import org.json.JSONObject;

public class AdDetailActivity extends LocalVideoExtractPresenter implements WebBridge.Callback,
        AdWebController.OnDownloadListener, AdWebController.OnSchemeJumpListener {

    /**
     * Passed to requestPermissions when the storage permission is missing, together with request
     * code 1111.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String channel;
    private String webUrl;
    private String scheme;
    private String adKey;
    private zalverio.library.channel.ChannelHandler channelTracker;
    private zalverio.library.download.dialog.DownloadConfirmDialog downloadHelper;
    private String downloadUrl;
    private IAdHttp http;
    /**
     * When true, webUrl is an endpoint whose JSON response holds the real landing URL, and
     * loadLandingPage swaps it in.
     */
    private boolean jsonMode;
    private zalverio.library.view.DownloadProgressView loadingView;

    private zalverio.library.view.JumpResultView jumpView;

    /**
     * Makes the landing-page request run once, even though onResume calls loadLandingPage on every
     * resume.
     */
    private boolean loadStarted;
    /**
     * Set at the start of onDestroy and checked by checkStartDownload.
     */
    private boolean destroyed;

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Missing string extras come back null, and isJson defaults to false.
        webUrl = intent.getStringExtra("webUrl");
        jsonMode = intent.getBooleanExtra("isJson", false);
        adKey = intent.getStringExtra("key");
        scheme = intent.getStringExtra("scheme");
        channel = intent.getStringExtra("channel");
        super.initData();
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    protected AdWebController createController() {
        // Kept in a field so that onDestroy can release it.
        channelTracker = new zalverio.library.channel.ChannelHandler(channel);
        AdWebController controller = new AdWebController(this, channelTracker);
        controller.setDownloadListener((AdWebController.OnDownloadListener) this);
        controller.setSchemeJumpListener((AdWebController.OnSchemeJumpListener) this);
        // Loads webUrl as it is when the controller is built; in JSON mode this is still the
        // endpoint address.
        controller.loadUrl(webUrl);
        return controller;
    }

    @Override
    protected WebBridge createBridge() {
        WebBridge bridge = new WebBridge(webView, this);
        bridge.setCallback(this);
        return bridge;
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        if (fullscreen) {
            toolbar.setVisibility(View.GONE);
            // Entering fullscreen hides the toolbar, sets the fullscreen window flag and forces
            // landscape.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            // The mask contains only FLAG_FULLSCREEN, so passing a different flag clears the
            // fullscreen bit.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void getTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        // The bar hides only at exactly 100; at 99 it stays visible.
        progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDownloadStart(String url, String bizInfo, String contentDisposition, String mimeType, long contentLength) {
        // Downloads started from the web page always pass isVast as false.
        checkStartDownload(url, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (jsonMode) {
            loadLandingPage();
        } else {
            loadWebUrl();
        }
        // 触发 scheme 跳转，只执行一次
        if (!TextUtils.isEmpty(scheme)) {
            SchemeJumpManager.getInstance().jump(this, scheme, adKey);
            // Cleared after the first jump so that later resumes do not jump again.
            scheme = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so that checkStartDownload calls arriving during or after
        // destruction do nothing.
        destroyed = true;
        if (loadingView != null) {
            loadingView.release();
        }
        if (channelTracker != null) {
            channelTracker.release();
            channelTracker = null;
        }
        if (downloadHelper != null) {
            downloadHelper.dismiss();
            downloadHelper = null;
        }
        if (http != null) {
            // Cancels requests made through this client, such as the landing-page fetch, and drops
            // the reference.
            http.cancelAll();
            http = null;
        }
        super.onDestroy();
    }

    @Override
    public void checkStartDownload(String url, boolean isVast) {
        if (destroyed) {
            return;
        }
        // Saved because the permission result and the confirm-dialog listener both read
        // downloadUrl later, not the argument.
        downloadUrl = url;
        // The permission is checked against the context held by AdConfig, not against this
        // activity.
        if (ContextCompat.checkSelfPermission(AdConfig.getInstance().getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            dispatchDownload(url);
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions,
                    1111);
        }
    }

    @Override
    public void schemeJumpCallBack(String url, boolean result) {
        // 跳转结果回调显示
        if (jumpView == null) {
            // The overlay is built and added only once. Later calls reuse it and replace only its
            // click listener and result state.
            jumpView = new zalverio.library.view.JumpResultView(this);
            contentLayout.addView(jumpView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        jumpView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (jumpListener != null) {
                    // jumpListener comes from the superclass and may be null. If it is, tapping
                    // the overlay does nothing.
                    jumpListener.jump(url);
                }
            }
        });
        jumpView.setJumpSuccess(result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code used in checkStartDownload and continues with the saved
        // downloadUrl.
        if (1111 == requestCode) {
            dispatchDownload(downloadUrl);
        }
    }

    private void dispatchDownload(String url) {
        // DownloadPrompt decides whether the user must confirm first or the download starts at
        // once.
        boolean alert = DownloadPrompt.isEnabled();
        if (alert) {
            confirmDownload(url);
        } else {
            startInstallProgress(url);
        }
    }

    private void confirmDownload(final String url) {
        if (downloadHelper == null) {
            // The listener is attached only when the dialog is first built, so it reads the url
            // saved by the latest checkStartDownload call.
            downloadHelper = new zalverio.library.download.dialog.DownloadConfirmDialog(false, false);

            downloadHelper.setOnConfirmListener(new zalverio.library.download.dialog.DownloadConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm(boolean confirmed) {
                    if (confirmed) {
                        startInstallProgress(downloadUrl);
                    } else {
                        // Declining the dialog closes the whole activity.
                        finish();
                    }
                }
            });
        }
        downloadHelper.show(this);
    }

    private void startInstallProgress(String url) {
        titleView.setText("下载安装");

        // The overlay is created with the first URL only. Later calls keep it but still start
        // AdDownloadManager with the new URL.
        if (loadingView == null) {
            loadingView = new zalverio.library.view.DownloadProgressView(this, url, adKey);
            contentLayout.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // 开始下载
        zalverio.library.download.AdDownloadManager.getInstance().start(url, adKey);
    }

    private void loadLandingPage() {
        if (!loadStarted) {
            loadStarted = true;
            setLoadingVisibility(View.VISIBLE);
            http = HttpManager.getInstance().getHttp();
            http.normalGet(webUrl, null, new SimpleHttpListener() {
                @Override
                public void onRequestSuccess(String msg) {
                    try {
                        // Replaces webUrl, so getWebUrl and the following loadWebUrl use the
                        // landing URL instead of the endpoint.
                        webUrl = ResponseParser.parseLandingUrl(msg);
                        // optJSONObject returns null when "data" is absent. The optString call
                        // then throws, and the catch shows the failure toast and finishes.
                        String clickid = new JSONObject(msg).optJSONObject("data").optString("clickid");
                        zalverio.library.download.ClickIdHolder.getInstance().setClickId(clickid);
                        setLoadingVisibility(View.GONE);
                        loadWebUrl();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("获取落地页信息失败!");
                        finish();
                    }
                }

                @Override
                public void onRequestFailed(int code, String msg) {
                    ToastUtil.show("获取落地页信息失败!");
                    // Without the landing URL the page cannot be shown, so a failed request closes
                    // the activity.
                    finish();
                }
            });
        }
    }

    private void setLoadingVisibility(int visibility) {
        // placeholderView may be null, so the call is guarded.
        if (placeholderView != null) {
            placeholderView.setVisibility(visibility);
        }
    }
}
