/*
 * Shows a bar under the video that holds only an ad description, and launches the ad through
 * ApkDownloadLauncher without a download helper. The child view is looked up in onFinishInflate,
 * so the bar must come from layout inflation. bind must follow inflation to set the text and the
 * click handling.
 */
package com.kwad.sdk.reward.widget.palybar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.sdk.core.download.helper.ApkDownloadLauncher;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.utils.ResourceUtils;

public class VideoPlayBarH5 extends LinearLayout implements View.OnClickListener {
    private TextView playBarDesc;

    private AdTemplate adTemplate;
    private AdClickListener adClickListener;

    /**
     * Only the XML constructor exists; the child lookup waits for onFinishInflate.
     */
    public VideoPlayBarH5(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        playBarDesc = (TextView) findViewById(ResourceUtils.getId(getContext(), "play_bar_desc"));
    }

    public void bind(@NonNull AdTemplate adTemplate, @NonNull AdInfo adInfo) {
        this.adTemplate = adTemplate;
        playBarDesc.setText(adInfo.adBaseInfo.adDescription);

        // Click handlers are attached only here, so taps before bind do nothing.
        findViewById(ResourceUtils.getId(getContext(), "download_bar_cover")).setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes null as the download helper; the launch callback forwards to the listener when
        // one is set.
        ApkDownloadLauncher.launch(v.getContext(), adTemplate, new ApkDownloadLauncher.DownloadLaunchCallback() {
            @Override
            public void onAdClicked() {
                if (adClickListener != null) {
                    adClickListener.onAdClick();
                }
            }
        }, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Skips the lookup in a layout editor preview.
        if (!isInEditMode()) {
            initViews();
        }
    }

    public void setOnAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    public interface AdClickListener {
        void onAdClick();
    }
}
