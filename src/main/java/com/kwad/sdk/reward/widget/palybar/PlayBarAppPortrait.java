/*
 * Shows an app ad as a bar under the video player in portrait, with an icon, a title, a score, a
 * download count or description, and a progress button filled from the ad passed to bind. bind
 * stores the template, ad info and extra JSON, fills the views, then creates a download helper
 * whose listener rewrites the button on each state change. Clicks on the bar or its cover view go
 * to onClick, which needs bind to have run. onClick hands the template and helper to
 * ApkDownloadLauncher, and a successful launch is forwarded to an optional AdClickListener.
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
import com.kwad.sdk.utils.DpUtils;
import com.kwad.sdk.utils.ResourceUtils;
import com.kwad.sdk.utils.ScreenUtils;

import org.json.JSONObject;

/**
 * 视屏播放页底部条App样式（竖版App）
 */
public class PlayBarAppPortrait extends LinearLayout implements View.OnClickListener {

    private ImageView appIconView;
    private TextView appTitleView;
    private TextView appDescView;
    private AppScoreView appScoreView;
    private TextView appDownloadCountView;
    /**
     * A white 16dp label that carries the action text or the download percentage.
     */
    private TextProgressBar downloadButton;

    private AdTemplate adTemplate;
    private AdInfo adInfo;
    private JSONObject extraJson;
    private AdClickListener adClickListener;

    /**
     * Replaced on every bind and null before the first; getApkDownloadHelper returns it as is.
     */
    private ApkDownloadHelper apkDownloadHelper;

    public PlayBarAppPortrait(Context context) {
        this(context, null);
    }

    public PlayBarAppPortrait(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayBarAppPortrait(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflated with this view as the root, so the lookups below find the child views.
        inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "ksad_video_play_bar_app_portrait"), this);

        appIconView = (ImageView) findViewById(ResourceUtils.getId(getContext(), "app_icon"));
        appTitleView = (TextView) findViewById(ResourceUtils.getId(getContext(), "app_title"));
        appDescView = (TextView) findViewById(ResourceUtils.getId(getContext(), "app_desc"));
        appScoreView = (AppScoreView) findViewById(ResourceUtils.getId(getContext(), "app_score"));
        appDownloadCountView = (TextView) findViewById(ResourceUtils.getId(getContext(), "app_download_count"));
        downloadButton = (TextProgressBar) findViewById(ResourceUtils.getId(getContext(), "app_download_btn"));
        downloadButton.setTextDimen(ScreenUtils.dip2px(getContext(), 16f));
        downloadButton.setTextColor(Color.WHITE);

        // Clicks on the cover view reach onClick even before bind makes the whole bar clickable.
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
        boolean validDownloadCount = !TextUtils.isEmpty(downloadCount);
        int appScore = adInfo.adBaseInfo.appScore;

        // A score of 30 or more is shown; for example, 45 qualifies and 29 does not.
        boolean validScore = appScore >= 30;

        if (validDownloadCount && validScore) {
            // When both values are shown, the title and score bottom margins are set to 1dp. The
            // casts need the parents of both views to be LinearLayouts.
            LayoutParams lps = (LayoutParams) appTitleView.getLayoutParams();
            lps.bottomMargin = DpUtils.dip2px(getContext(), 1f);

            LayoutParams lps2 = (LayoutParams) appScoreView.getLayoutParams();
            lps2.bottomMargin = DpUtils.dip2px(getContext(), 1f);

            appDownloadCountView.setText(downloadCount);
            appDownloadCountView.setVisibility(VISIBLE);
            appScoreView.setVisibility(VISIBLE);
            appScoreView.setScore(appScore);
        } else if (validDownloadCount) {
            appDownloadCountView.setText(downloadCount);
            appDownloadCountView.setVisibility(View.VISIBLE);
            appScoreView.setVisibility(View.GONE);
        } else if (!validScore) {
            appDescView.setText(adInfo.adBaseInfo.adDescription);
            appDownloadCountView.setVisibility(View.GONE);
            appScoreView.setVisibility(View.GONE);
            appDescView.setVisibility(View.VISIBLE);
            return;
        } else {
            appDownloadCountView.setVisibility(View.GONE);
            appScoreView.setScore(appScore);
            appScoreView.setVisibility(View.VISIBLE);
        }

        appDescView.setVisibility(View.GONE);
    }

    private void initDownloadHelper() {
        // Makes the whole bar clickable once bound, in addition to the cover view.
        setOnClickListener(this);
        apkDownloadHelper = new ApkDownloadHelper(adTemplate, extraJson, new DownloadStatusListener() {
            @Override
            public void onIdle() {
                downloadButton.setTextAndProgress(!TextUtils.isEmpty(adInfo.adBaseInfo.adActionDescription) ? adInfo.adBaseInfo.adActionDescription : ResourceUtils.getString(getContext(), "ksad_download_now"), 0);
            }

            @Override
            public void onProgressUpdate(int progress) {
                // For example, progress 70 shows 下载中  70% with the bar at 70.
                downloadButton.setTextAndProgress("下载中  " + progress + "%", progress);
            }

            // The install and open labels reset the bar to 0.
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
        // The callback forwards to adClickListener only if one is set. The helper created in bind
        // is passed along with the bound template.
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
     * Replaces any earlier listener; null turns the forwarding off.
     */
    public void setOnAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public interface AdClickListener {
        void onAdClick();
    }
}
