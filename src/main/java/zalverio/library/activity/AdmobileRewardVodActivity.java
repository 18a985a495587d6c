/*
 * Plays a full-screen rewarded video ad, reports its playback to the ad's tracker and notifies the
 * reward listener registered under the ad key. launch picks the portrait or landscape class and
 * passes the ad fields as extras. onCreate reads them, looks up the listener and ad data, builds
 * and starts the video view, and arms a 20 s timeout while the spinner shows. Callbacks from
 * AdmobileVideoView drive the countdown, spinner, timeout and quartile reports. finishVideo runs
 * once, whether triggered by completion, the countdown reaching zero or the timeout; it grants the
 * reward, releases the video and shows a non-cancelable end dialog whose close button finishes the
 * activity.
 */
package zalverio.library.activity;

import zalverio.library.R;
import zalverio.library.ad.IAdmobileImageLoader;
import zalverio.library.ad.listener.IAdmobileRewardListener;
import zalverio.library.config.AdConfig;
import zalverio.library.core.model.RewardAdData;
import zalverio.library.listener.OnSingleClickListener;
import zalverio.library.view.AdmobileVideoView;
import zalverio.library.view.dialog.RewardEndDialog;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdmobileRewardVodActivity extends FragmentActivity implements AdmobileVideoView.AdmobileVideoListener {

    /**
     * Holds only the pending timeout runnable. cancelTimeout(true) nulls it, after which
     * scheduling a timeout does nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private RelativeLayout parentLayout;
    private AdmobileVideoView videoView;
    private TextView countDownText;
    private ImageView muteButton;
    private View progressBar;
    private RelativeLayout adContent;

    private String videoUrl;
    private String title;
    private String description;
    private String imageUrl;

    private RewardEndDialog endDialog;

    private IAdmobileRewardListener rewardListener;
    private RewardAdData adData;

    /**
     * Ensures onAdExposure fires only once, even if the video is prepared more than once.
     */
    private boolean exposed;
    /**
     * Makes finishVideo run its body only once.
     */
    private boolean videoEnded;
    /**
     * Ensures onAdClose is sent only once, however often the close button fires.
     */
    private boolean closeNotified;

    public static void launch(Context context, String adKey, String videoUrl, String title, String desc,
                              String imageUrl, boolean isLandscape) {
        Intent intent = new Intent(context,
                isLandscape ? AdmobileLandscapeRewardVodActivity.class : AdmobileRewardVodActivity.class);
        intent.putExtra("AD_KEY", adKey);
        intent.putExtra("VIDEO_URL", videoUrl);
        intent.putExtra("TITLE", title);
        intent.putExtra("DESC", desc);
        intent.putExtra("IMAGE_URL", imageUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window-feature failures are only logged, so the layout still gets set.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_admobile_reward_vod);

        // Runs readIntent first because bindViews uses the title, description and video URL.
        // bindListeners runs after bindViews because it dereferences the views that bindViews
        // creates.
        readIntent();
        bindViews();
        bindListeners();
    }

    @Override
    public void onVideoError() {
        // 播放失败
        if (adData != null && adData.getTracker() != null) {
            // A playback error reports the error URLs, notifies the listener, destroys the handler
            // and closes the screen without the end dialog.
            adData.getTracker().reportVideoError(adData.getErrorUrls());
        }
        if (rewardListener != null) {
            rewardListener.onVideoError();
        }
        cancelTimeout(true);
        finish();
    }

    @Override
    public void onVideoComplete() {
        finishVideo(true);
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // The first frame, a lagging track or the end of buffering means playback is running, so
        // the spinner and the 20 s timeout are dropped.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING
                || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setProgressVisibility(View.GONE);
            cancelTimeout(false);
            return true;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setProgressVisibility(View.VISIBLE);
            scheduleTimeout();
            return true;
        }
        return false;
    }

    @Override
    public void onVideoPrepared(long videoLen) {
        cancelTimeout(false);
        setProgressVisibility(View.GONE);
        // Shows the full length at position 0; for example, a videoLen of 15000 ms displays "15s".
        updateCountDown(0, (int) videoLen);
        if (adContent != null && adData != null && adData.getTracker() != null) {
            // Exposure goes to the tracker on every prepare, but to the listener only once through
            // the exposed flag.
            adData.getTracker().reportExposure(adContent, adData);
        }
        if (rewardListener != null && !exposed) {
            exposed = true;
            rewardListener.onAdExposure();
        }
        if (adData != null && adData.getTracker() != null) {
            adData.getTracker().reportVideoStart(adData.getStartUrls());
        }
    }

    @Override
    public void onProgress(int currentPosition, int total) {
        updateCountDown(currentPosition, total);
        if (currentPosition > 0 && total > 0 && adData != null && adData.getTracker() != null) {
            // Only the highest bracket reached is reported on each tick. For example, 8000 of
            // 30000 ms gives 0.27 (first quartile), and 23000 of 30000 gives 0.77 (third
            // quartile).
            float ratio = (float) currentPosition / (float) total;
            if (ratio >= 0.75) {
                adData.getTracker().reportThirdQuartile(adData.getThirdQuartileUrls());
            } else if (ratio >= 0.5) {
                adData.getTracker().reportMidpoint(adData.getMidpointUrls());
            } else if (ratio >= 0.25) {
                adData.getTracker().reportFirstQuartile(adData.getFirstQuartileUrls());
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Left empty so that the back key cannot leave the ad.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and destroys the handler so that no timeout can fire after
        // destruction.
        dismissEndDialog();
        cancelTimeout(true);
        if (parentLayout != null) {
            parentLayout.removeAllViews();
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        rewardListener = null;
        super.onDestroy();
    }

    private void readIntent() {
        Intent intent = getIntent();
        String adKey = intent.getStringExtra("AD_KEY");
        videoUrl = intent.getStringExtra("VIDEO_URL");
        title = intent.getStringExtra("TITLE");
        description = intent.getStringExtra("DESC");
        imageUrl = intent.getStringExtra("IMAGE_URL");

        // The listener is found by ad key. adData is set only when its ad is a RewardAdData;
        // otherwise it stays null and every tracker report is skipped.
        rewardListener = zalverio.library.manager.RewardListenerManager.getInstance().getListener(adKey);
        if (rewardListener != null && rewardListener.getAdmNativeRewardAd() != null
                && rewardListener.getAdmNativeRewardAd() instanceof RewardAdData) {
            adData = (RewardAdData) rewardListener.getAdmNativeRewardAd();
        }
    }

    private void bindViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.rlParent);
        countDownText = (TextView) findViewById(R.id.tvCountDown);
        muteButton = (ImageView) findViewById(R.id.ivMute);
        ImageView imageView = (ImageView) findViewById(R.id.ivImage);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) findViewById(R.id.tvDesc);
        progressBar = findViewById(R.id.progressBar);
        adContent = (RelativeLayout) findViewById(R.id.rlAdContent);

        tvTitle.setText(title);
        tvDesc.setText(description);

        // Added at index 0 so it is drawn beneath the other children of parentLayout.
        videoView = new AdmobileVideoView(this, videoUrl, false, false, true);
        updateLayout();
        parentLayout.addView(videoView, 0);

        IAdmobileImageLoader imageLoader = AdConfig.getInstance().getImageLoader();
        if (imageUrl != null && imageLoader != null) {
            imageLoader.loadImage(this, imageUrl, imageView);
        }
        // Playback starts before the spinner shows and the timeout is armed; onVideoPrepared or
        // onInfo later clears both.
        videoView.start();

        setProgressVisibility(View.VISIBLE);
        // Also reports the initial mute or unmute state to the tracker.
        updateMuteButton();
        scheduleTimeout();
    }

    private void bindListeners() {
        videoView.setAdmobileVideoListener(this);
        muteButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (videoView != null) {
                    // Toggles mute, then updateMuteButton swaps the icon and reports the new
                    // state.
                    videoView.setMute(!videoView.isMute());
                    updateMuteButton();
                }
            }
        });

        adContent.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                handleClick(view);
            }
        });
    }

    private void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    private void updateCountDown(int currentPosition, int total) {
        if (videoView != null && videoView.isPlaying()) {
            // Integer division rounds down, so at 29500 of 30000 ms the value is already 0. The
            // video then ends through finishVideo(true) before the completion callback arrives.
            // Only runs while the video is playing.
            int second = (total - currentPosition) / 1000;
            if (countDownText != null) {
                countDownText.setText(second + "s");
            }
            if (second <= 0) {
                finishVideo(true);
            }
        }
    }

    /**
     * Returns true in the landscape subclass; updateLayout reads it to size the video.
     */
    protected boolean isLandscape() {
        return false;
    }

    private synchronized void finishVideo(boolean success) {
        // Keeps the handler so a later scheduleTimeout can still post. The synchronized block and
        // videoEnded keep the completion, countdown and timeout paths from running twice.
        cancelTimeout(false);
        if (!videoEnded) {
            Log.i("AdmobileVideoView", "onVideoEnd----->");
            videoEnded = true;
            // success is false only from the timeout. It skips the complete and end URLs, but the
            // listener is still told the video completed and the reward was earned.
            if (adData != null && adData.getTracker() != null && success) {
                adData.getTracker().reportVideoComplete(adData.getCompleteUrls());
                adData.getTracker().reportVideoEnd(adData.getVideoEndUrls());
            }
            if (rewardListener != null) {
                rewardListener.onVideoCompleted();
                rewardListener.onAdReward();
            }
            releaseVideo();
            hideViews();
            showEndDialog();
        }
    }

    private void updateMuteButton() {
        if (videoView != null && muteButton != null) {
            boolean mute = videoView.isMute();
            muteButton.setImageResource(
                    mute ? R.drawable.admobile_reward_mute : R.drawable.admobile_reward_voice);
            if (adData != null && adData.getTracker() != null) {
                if (mute) {
                    adData.getTracker().reportMute(adData.getMuteUrls());
                } else {
                    adData.getTracker().reportUnmute(adData.getUnmuteUrls());
                }
            }
        }
    }

    private void hideViews() {
        try {
            // If a view is null, the resulting exception is caught and the hides after it are
            // skipped.
            progressBar.setVisibility(View.GONE);
            adContent.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEndDialog() {
        // Dismisses any earlier dialog so that only one is shown.
        dismissEndDialog();
        endDialog = new RewardEndDialog(this, imageUrl, title, description,
                new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        if (adData != null && adData.getTracker() != null) {
                            adData.getTracker().reportClose(adData.getCloseUrls());
                        }
                        if (rewardListener != null && !closeNotified) {
                            closeNotified = true;
                            rewardListener.onAdClose();
                        }
                        dismissEndDialog();
                        finish();
                    }
                },
                new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Tapping the dialog content counts as an ad click, like tapping
                        // adContent.
                        handleClick(view);
                    }
                });
        endDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by touch or back, so the close button is the only way
        // out.
        endDialog.setCancelable(false);
        endDialog.show();
    }

    private void dismissEndDialog() {
        if (endDialog != null) {
            endDialog.dismiss();
            endDialog = null;
        }
    }

    private void releaseVideo() {
        // Keeps the reference, unlike onDestroy, which releases the view and then nulls it.
        if (videoView != null) {
            videoView.release();
        }
    }

    private void updateLayout() {
        if (videoView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams;
        // In landscape the video fills the height and wraps its width; in portrait it fills the
        // width. Both are centered.
        if (isLandscape()) {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
        videoView.setLayoutParams(layoutParams);
    }

    private void handleClick(View view) {
        // The tracker needs the clicked view, but the listener is notified even without a tracker.
        if (view != null && adData != null && adData.getTracker() != null) {
            adData.getTracker().reportClick(view, adData);
        }
        if (rewardListener != null) {
            rewardListener.onAdClick();
        }
    }

    /**
     * 开启超时，20 秒后结束视频
     */
    private void scheduleTimeout() {
        if (handler != null) {
            // Cancels first so that at most one timeout is pending; a restart resets the full 20
            // s.
            cancelTimeout(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishVideo(false);
                }
            }, 20000L);
        }
    }

    /**
     * 取消超时
     *
     * @param destroy boolean 是否销毁handler
     */
    private void cancelTimeout(boolean destroy) {
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            if (destroy) {
                handler = null;
            }
        }
    }
}
