/*
 * Shows an app ad as a horizontal bar under the video player in landscape, with an inflated layout
 * that holds an icon, a title, a score, a download count, a description and a progress button.
 * bind fills these views from the ad data. bind must run before a click, because onClick passes
 * ApkDownloadLauncher the stored template and the download helper that bind creates. The helper
 * reports download state through a listener that rewrites the button text and progress. A
 * successful launch is forwarded to an optional AdClickListener.
 */
package com.kwad.sdk.reward.widget.palybar;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.sdk.base.data.helper.AdImageHelper;
import com.kwad.sdk.core.download.helper.ApkDownloadHelper;
import com.kwad.sdk.core.download.helper.ApkDownloadLauncher;
import com.kwad.sdk.core.imageloader.ImageLoader;
import com.kwad.sdk.core.page.widget.TextProgressBar;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.listener.DownloadStatusListener;
import com.kwad.sdk.reward.widget.AppScoreView;
import com.kwad.sdk.utils.ResourceUtils;
import com.kwad.sdk.utils.ScreenUtils;

import org.json.JSONObject;

/**
 * 视屏播放页底部条App样式（横版App）
 */
public class PlayBarAppLandscape extends LinearLayout implements View.OnClickListener {

    private ImageView appIconView;
    private TextView appTitleView;
    private TextView appDescView;
    private AppScoreView appScoreView;
    private TextView appDownloadCountView;
    /**
     * Shows the call to action and, while downloading, the percentage; initViews sets its text to
     * white at 16dp.
     */
    private TextProgressBar downloadButton;

    private AdTemplate adTemplate;
    private AdInfo adInfo;
    private JSONObject extraJson;
    private AdClickListener adClickListener;

    /**
     * Created anew on each bind and null until the first one; getApkDownloadHelper also hands it
     * to callers.
     */
    private ApkDownloadHelper apkDownloadHelper;

    public PlayBarAppLandscape(Context context) {
        this(context, null);
    }

    public PlayBarAppLandscape(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayBarAppLandscape(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // The layout is inflated with this view as its root, so the findViewById calls below
        // search its children.
        inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "ksad_video_play_bar_app_landscape"), this);

        appIconView = (ImageView) findViewById(ResourceUtils.getId(getContext(), "app_icon"));
        appTitleView = (TextView) findViewById(ResourceUtils.getId(getContext(), "app_title"));
        appDescView = (TextView) findViewById(ResourceUtils.getId(getContext(), "app_desc"));
        appScoreView = (AppScoreView) findViewById(ResourceUtils.getId(getContext(), "app_score"));
        appDownloadCountView = (TextView) findViewById(ResourceUtils.getId(getContext(), "app_download_count"));
        downloadButton = (TextProgressBar) findViewById(ResourceUtils.getId(getContext(), "app_download_btn"));
        downloadButton.setTextDimen(ScreenUtils.dip2px(getContext(), 16f));
        downloadButton.setTextColor(Color.WHITE);

        // The cover view, and after bind the whole bar, both send clicks to onClick.
        findViewById(ResourceUtils.getId(getContext(), "download_bar_cover")).setOnClickListener(this);
    }

    private void bindViews() {
        // icon
        ImageLoader.loadAppIcon(appIconView, AdImageHelper.getAppIconUrl(adTemplate), 12);
        // title
        appTitleView.setText(adInfo.adBaseInfo.appName);

        bindAppInfo();

        // 下载按钮
        downloadButton.setTextAndProgress(!TextUtils.isEmpty(adInfo.adBaseInfo.adActionDescription) ? adInfo.adBaseInfo.adActionDescription : ResourceUtils.getString(getContext(), "ksad_download_now"), 0);

        initDownloadHelper();
    }

    private void bindAppInfo() {
        String downloadCount = adInfo.adBaseInfo.appDownloadCountDesc;
        int appScore = adInfo.adBaseInfo.appScore;

        boolean validScore = appScore >= 30;

        // When the score is below 30, the score view is hidden.
        if (validScore) {
            appScoreView.setScore(appScore);
            appScoreView.setVisibility(VISIBLE);
        } else {
            appScoreView.setVisibility(GONE);
        }

        // A null or empty string counts as no download count, and in that case this step leaves
        // the count view's visibility unchanged.
        boolean validDownloadCount = !TextUtils.isEmpty(downloadCount);
        if (validDownloadCount) {
            appDownloadCountView.setText(downloadCount);
            appDownloadCountView.setVisibility(VISIBLE);
        }

        // The description is shown only when neither the score nor the count is, for example a
        // score of 20 with an empty count; any other mix hides the description.
        if (!validDownloadCount && !validScore) {
            appDescView.setText(adInfo.adBaseInfo.adDescription);
            appScoreView.setVisibility(GONE);
            appDownloadCountView.setVisibility(GONE);
            appDescView.setVisibility(VISIBLE);
        } else {
            appDescView.setVisibility(GONE);
        }
    }

    private void initDownloadHelper() {
        // Makes the whole bar clickable once data is bound.
        setOnClickListener(this);
        apkDownloadHelper = new ApkDownloadHelper(adTemplate, extraJson, new DownloadStatusListener() {
            @Override
            public void onIdle() {
                downloadButton.setTextAndProgress(!TextUtils.isEmpty(adInfo.adBaseInfo.adActionDescription) ? adInfo.adBaseInfo.adActionDescription : ResourceUtils.getString(getContext(), "ksad_download_now"), 0);
            }

            @Override
            public void onProgressUpdate(int progress) {
                // For example, progress 42 shows the text 下载中  42% and fills the bar to 42.
                downloadButton.setTextAndProgress("下载中  " + progress + "%", progress);
            }

            // The finished and installed states switch the label to the install and open strings
            // and clear the bar to 0.
            @Override
            public void onDownloadFinished() {
                downloadButton.setTextAndProgress(ResourceUtils.getString(getContext(), "ksad_download_install"), 0);
            }

            @Override
            public void onInstalled() {
                downloadButton.setTextAndProgress(ResourceUtils.getString(getContext(), "ksad_download_open"), 0);
            }
        });
    }

    public void bind(@NonNull AdTemplate adTemplate, @NonNull AdInfo adInfo, JSONObject extraJson) {
        this.adTemplate = adTemplate;
        this.adInfo = adInfo;
        this.extraJson = extraJson;

        bindViews();
    }

    public ApkDownloadHelper getApkDownloadHelper() {
        return apkDownloadHelper;
    }

    @Override
    public void onClick(View v) {
        // The launcher receives the bound template and the download helper. Its callback forwards
        // to adClickListener only when one is set, so clicks without a listener still reach the
        // launcher.
        ApkDownloadLauncher.launch(v.getContext(), adTemplate, new ApkDownloadLauncher.DownloadLaunchCallback() {
            @Override
            public void onAdClicked() {
                if (adClickListener != null) {
                    adClickListener.onAdClick();
                }
            }
        }, apkDownloadHelper);
    }

    /**
     * Replaces any earlier listener; null stops the forwarding.
     */
    public void setOnAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public interface AdClickListener {
        void onAdClick();
    }
}
