/*
 * Shows a lottery dialog with the number of draws left, and makes the user watch a set number of
 * reward videos before each draw. setLotteryInfo fills the labels and reloads the watched-video
 * count saved in LoginControl, resetting it on a new day. updateButtons then switches the single
 * action button between playing a video and drawing. Video results come back through onApiSuccess
 * and onApiFailed, which save the new count. A draw calls getLotteryCoin, then showRewardDialog,
 * which hands off to the shared coin dialog and closes this one. Detaching from the window resumes
 * the container and destroys the ApiContainer, so a dismissed instance cannot play more videos.
 */
package com.vallavan.lib.leto.mgc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.api.ApiContainer;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoContainerProvider;
import com.vallavan.lib.leto.mgc.bean.AddCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;
import com.vallavan.lib.leto.mgc.bean.LotteryDailyInfoResultBean;
import com.vallavan.lib.leto.mgc.bean.PreAddCoinResultBean;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.thirdparty.IMintage;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;
import com.vallavan.lib.leto.mgc.util.MGCDialogUtil;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.DeviceInfo;
import com.vallavan.lib.leto.utils.TimeUtil;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.bean.LetoError;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class LotteryVideoDialog extends Dialog implements ApiContainer.IApiResultListener {
    /**
     * Message code for the close countdown; only the handler below posts it, and exit and
     * onDetachedFromWindow remove it.
     */
    private static final int MSG_CLOSE_COUNTDOWN = 0x457;
    Context _context;
    private boolean _highCoin;
    private AppConfig _appConfig;
    private boolean _coinAdded;
    /**
     * Seconds left in the close countdown, lowered once per tick; the dialog exits on the third
     * tick, about three seconds after onCoinAdded posts the first one.
     */
    private int _closeTimeLeft = 3;
    private Handler _handler;
    private boolean _videoViewed;
    private TextView _titleLabel;
    private View _videoButton;
    private TextView _videoLabel;
    private long _todayTime;
    private boolean _pauseGame;
    private ILetoContainer _letoContainer;

    private int _addCoin;
    private int _addCoinRatio;
    private long _gameTime;
    private ApiContainer _apiContainer;

    /**
     * Videos watched toward the next draw, kept in step with LoginControl so the count survives
     * the dialog being closed and reopened.
     */
    private int viewedVideoNum = 0;
    /**
     * Videos needed per draw; 2 only until setLotteryInfo replaces it with the server value.
     */
    private int max_view_video = 2;
    private GameDailyTaskDialog.DailyTaskListener _listener;

    private TextView _lotteryNumLabel;
    private TextView _lotteryMaxNumLabel;
    private TextView _auxButton;
    private FrameLayout _auxLayout;
    private ImageView _closeButton;

    private String _loading;
    private String _confirm;
    private String _close;
    private String _leto_mgc_dollar;
    private String _leto_mgc_video_coin_failed;
    private String _leto_mgc_video_add_coin_failed;
    private String _leto_mgc_video_coin_got_ok;
    private String _leto_mgc_need_view_video_complete;
    private String _leto_mgc_add_coin_failed;
    private String _leto_mgc_today_coin_all_get;
    private String _leto_mgc_view_video;
    private String _leto_mgc_get_now;

    public LotteryVideoDialog(@NonNull Context context) {
        super(context, MResource.getIdByName(context, "R.style.LetoCustomDialog"));
        _context = context;
        // counts down once per second, then closes the dialog
        _handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CLOSE_COUNTDOWN: {
                        _closeTimeLeft--;
                        // Reaching zero goes through exit, which also clears any tick still
                        // queued.
                        if (_closeTimeLeft <= 0) {
                            exit();
                        } else {
                            _videoLabel.setText(String.format("%s(%d)", _confirm, _closeTimeLeft));
                            _handler.sendEmptyMessageDelayed(MSG_CLOSE_COUNTDOWN, 1000);
                        }
                    }
                    break;

                    default:
                        super.handleMessage(msg);
                }
            }
        };
        // The context may be the container itself or only provide one; otherwise the else branch
        // uses a standalone ApiContainer as the container, so _letoContainer is set after either
        // branch.
        if (context instanceof ILetoContainer) {
            _letoContainer = (ILetoContainer) context;
        } else if (context instanceof ILetoContainerProvider) {
            _letoContainer = ((ILetoContainerProvider) context).getLetoContainer();
        }
        // In container mode the high-coin flag comes from the container's AppConfig; in standalone
        // mode _highCoin stays false.
        if (_letoContainer != null) {
            _appConfig = _letoContainer.getAppConfig();
            _highCoin = _appConfig.isHighCoin();
            _apiContainer = new ApiContainer(_letoContainer.getLetoContext(), _appConfig, _letoContainer.getAdContainer());
            _apiContainer.setVideoScene(1);
        } else {
            _appConfig = new AppConfig(BaseAppUtil.getChannelID(_context), LoginManager.getUserId(_context));
            _apiContainer = new ApiContainer(context);
            _apiContainer.setVideoScene(1);
            _letoContainer = _apiContainer;
        }

        View view = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "R.layout.leto_lottery_dialog"), null);

        _titleLabel = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.title"));
        _lotteryNumLabel = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.lottery_number"));
        _lotteryMaxNumLabel = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.lottery_max_number"));
        _auxButton = (TextView) view.findViewById(MResource.getIdByName(context, "R.id.auxiliary_button"));
        _auxLayout = (FrameLayout) view.findViewById(MResource.getIdByName(context, "R.id.button"));
        _closeButton = (ImageView) view.findViewById(MResource.getIdByName(context, "R.id.close"));

        // The close icon always dismisses, unlike the back key, which only closes after a coin has
        // been added.
        _closeButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                dismiss();
                return true;
            }
        });


        _loading = context.getString(MResource.getIdByName(context, "R.string.loading"));
        _confirm = context.getString(MResource.getIdByName(context, "R.string.confirm"));
        _close = context.getString(MResource.getIdByName(context, "R.string.close"));
        _leto_mgc_dollar = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_dollar"));
        _leto_mgc_video_coin_failed = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_coin_failed"));
        _leto_mgc_video_add_coin_failed = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_add_coin_failed"));
        _leto_mgc_video_coin_got_ok = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_video_coin_got_ok"));
        _leto_mgc_need_view_video_complete = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_need_view_video_complete"));
        _leto_mgc_add_coin_failed = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_add_coin_failed"));
        _leto_mgc_today_coin_all_get = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_today_coin_all_get"));
        _leto_mgc_view_video = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_view_video"));
        _leto_mgc_get_now = context.getString(MResource.getIdByName(context, "R.string.leto_mgc_get_now"));

        // Runs before any lottery info arrives, so the button first shows 0 of the default 2
        // videos and plays a video when clicked.
        updateButtons();

        setContentView(view);
        setCanceledOnTouchOutside(false);

        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = DeviceInfo.getWidth(context);
    }

    /**
     * Must be set before show(), because onAttachedToWindow reads it when the window is attached.
     */
    public void setPauseGame(boolean pauseGame) {
        _pauseGame = pauseGame;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (_letoContainer == null) {
            exitWithMsg(_leto_mgc_add_coin_failed);
            return;
        }
        // Pausing is optional, but onDetachedFromWindow always calls resumeContainer, whether or
        // not this paused it.
        if (_pauseGame && _letoContainer != null) {
            _letoContainer.pauseContainer();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the countdown so no tick runs against a dismissed dialog. Nulling _apiContainer
        // afterwards makes showVideo do nothing.
        _handler.removeMessages(MSG_CLOSE_COUNTDOWN);
        if (_letoContainer != null) {
            _letoContainer.resumeContainer();
        }
        if (_apiContainer != null) {
            _apiContainer.destroy();
            _apiContainer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored until a coin has been added, so the user cannot back out of the
        // flow before that.
        if (_coinAdded) {
            exit();
        }
    }

    /**
     * Hides the action button when ads are off, or outside high-coin mode when the video coin
     * ratio is 1 or less or no video plays are left. Nothing here makes it visible again. The
     * click action follows the watched count: with a maximum of 2 and 1 watched, the label reads
     * 1/2 and a click plays a video; after one more success the count is 2 and a click starts the
     * draw.
     */
    private void updateButtons() {
        if (!MGCSharedModel.adEnabled
                || (!_highCoin && (MGCSharedModel.coinVideoRatio <= 1 || MGCSharedModel.leftVideoTimes <= 0))) {
            _auxButton.setVisibility(View.GONE);
        }

        if (viewedVideoNum >= max_view_video) {
            _auxButton.setText("立即拆红包");
            _auxLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                @Override
                public boolean onClicked() {
                    getLotteryCoin();
                    return true;
                }
            });
        } else {
            _auxButton.setText(String.format("去看视频(%d/%d次)", viewedVideoNum, max_view_video));
            _auxLayout.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                @Override
                public boolean onClicked() {
                    showVideo();
                    return true;
                }
            });
        }
    }

    /**
     * Opens the coin dialog with the pre-add amount, multiple and token, then dismisses this
     * dialog at once. So onExit runs after this dialog is gone, and it reads the count from
     * LoginControl rather than relying on the field. onExit takes one draw's worth of videos off
     * the stored count, clamped at zero: a stored 3 with a maximum of 2 carries 1 over, and a
     * stored 2 becomes 0. It then records the lottery time.
     */
    public void showRewardDialog(PreAddCoinResultBean bean) {
        MGCDialogUtil.showMGCCoinDialogWithToken(_context, null, bean.getAdd_coins(), bean.getCoins_multiple(), CoinDialogScene.LOTTERY, bean.getCoins_token(), new IMGCCoinDialogListener() {
            @Override
            public void onExit(boolean b, int i) {
                LetoTrace.d("", "onExit");
                viewedVideoNum = LoginControl.getViewedVideoNum();
                viewedVideoNum -= max_view_video;
                if (viewedVideoNum < 0) {
                    viewedVideoNum = 0;
                }
                LoginControl.setViewedVideoNum(_context, viewedVideoNum);
                LoginControl.setLotteryLastTime(_context);
            }
        });
        this.dismiss();
    }

    public void setTitle(String title) {
        _titleLabel.setText(title);
    }

    private void exitWithoutCallback() {
        dismiss();
    }

    /**
     * Clears the pending countdown before dismissing, so a tick already queued cannot call exit a
     * second time.
     */
    private void exit() {
        _handler.removeMessages(MSG_CLOSE_COUNTDOWN);
        dismiss();
    }

    public void setAuxButtonText(String text) {
        _auxButton.setText(text);
    }

    /**
     * Closes the shared loading dialog held by DialogUtil, shows the message as a toast, and then
     * exits.
     */
    private void exitWithMsg(String msg) {
        DialogUtil.dismissDialog();
        ToastUtil.s(getContext(), msg);
        exit();
    }

    /**
     * Passes this dialog as the listener, so the outcome arrives in onApiSuccess or onApiFailed.
     */
    private void showVideo() {
        if (_apiContainer != null) {
            _apiContainer.showVideo(LotteryVideoDialog.this);
        }
    }

    @Override
    public void onApiSuccess(ApiContainer.ApiName apiName, Object result) {
        // A finished video raises and saves the count along with the time it was watched;
        // setLotteryInfo uses that time to detect a new day. updateButtons may then switch the
        // button to the draw action.
        if (apiName == ApiContainer.ApiName.SHOW_VIDEO) {
            _videoViewed = true;
            viewedVideoNum += 1;
            LoginControl.setViewedVideoNum(getContext(), viewedVideoNum);
            LoginControl.setLastViewedVideoTime(_context);
            updateButtons();
        } else if (apiName == ApiContainer.ApiName.LOAD_EXTENDED_AD) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("adId", 123);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            _apiContainer.showExtendedAd(LotteryVideoDialog.this, jsonObject);
        }
    }

    @Override
    public void onApiFailed(ApiContainer.ApiName apiName, boolean videoNotCompleted) {
        // A video stopped early keeps the dialog open with a toast so the user can try again. Any
        // other failure closes the dialog.
        if (videoNotCompleted) {
            DialogUtil.dismissDialog();
            ToastUtil.s(getContext(), _leto_mgc_need_view_video_complete);
        } else {
            exitWithMsg(_leto_mgc_video_coin_failed);
        }
    }

    private void onCoinAddFailed(String message) {
        exitWithMsg(message);
    }

    /**
     * Marks the coin as added so the back key can close the dialog, hides the action button and
     * starts the close countdown. The statistic event depends on high-coin mode and on whether a
     * video was watched; only the no-video case reports a ratio of 1.
     */
    private void onCoinAdded(int addCoin) {
        _coinAdded = true;
        _auxButton.setVisibility(View.GONE);
        _handler.sendEmptyMessageDelayed(MSG_CLOSE_COUNTDOWN, 1000);
        if (_highCoin) {
            report(StatisticEvent.LETO_HIGH_COIN_GOT.ordinal(), addCoin, _addCoinRatio);
        } else {
            if (_videoViewed) {
                report(StatisticEvent.LETO_COIN_GAMECENTER_VIDEO_GETCOINS.ordinal(), addCoin, _addCoinRatio);
            } else {
                report(StatisticEvent.LETO_COIN_GAMECENTER_GETCOINS.ordinal(), addCoin, 1);
            }
        }

        DialogUtil.dismissDialog();

        final IMintage thirdpartyMintage = Leto.getInstance().getThirdpartyMintage();
        if (MGCSharedModel.thirdpartyCoin && thirdpartyMintage != null) {
            int scene = 1;
            if (_videoViewed) {
                if (_highCoin) {
                    scene = 3;
                } else {
                    scene = 2;
                }
            }
            // Game time is sent in whole seconds, so 65400 ms becomes 65. The scene is chosen by
            // the same rule as getScene.
            MGCApiUtil.reportThirdpartyMintage(getContext(), _appConfig.getAppId(), (int) (_gameTime / 1000), addCoin, scene);
        }
    }

    /**
     * Maps the mode to a scene number: 1 with no video watched, 2 after a video, and 3 after a
     * video in high-coin mode.
     */
    private int getScene() {
        int scene = 1;
        if (_videoViewed) {
            if (_highCoin) {
                scene = 3;
            } else {
                scene = 2;
            }
        }
        return scene;
    }

    /**
     * Sends the token and both scene values, then hands the result to onCoinAdded or
     * onCoinAddFailed. A coin-limit error shows the limit dialog, and clicking it exits. Other
     * errors show the server message, or a fallback text when it is empty.
     */
    private void addCoin(final String token, int scene) {
        final Context ctx = getContext();
        MGCApiUtil.addCoin(ctx, _appConfig != null ? _appConfig.getAppId() : "", scene, token, getScene(), new HttpCallbackDecode(ctx, null) {
            @Override
            public void onDataSuccess(Object data) {
                handleAddCoinResult((AddCoinResultBean) data);
            }

            public void handleAddCoinResult(AddCoinResultBean data) {
                if (data != null) {
                    _addCoin = data.getAdd_coins();
                    onCoinAdded(_addCoin);
                } else {
                    onCoinAddFailed(_leto_mgc_video_add_coin_failed);
                }
            }

            @Override
            public void onFailure(String error, String msg) {
                super.onFailure(error, msg);
                if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase(LetoError.MGC_COIN_LIMIT)) {
                    DialogUtil.dismissDialog();
                    MGCDialogUtil.showCoinLimit(ctx, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exit();
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        onCoinAddFailed(msg);
                    } else {
                        onCoinAddFailed(_leto_mgc_video_coin_failed);
                    }
                }
            }
        });
    }

    private void report(int event, int addCoin, int ratio) {
        // Nothing is reported without an AppConfig, because every identifying field comes from it.
        if (_appConfig != null) {
            GameStatisticManager.statisticCoinLog(getContext(), _appConfig.getAppId(), event, _appConfig.getClientKey(), _appConfig.getPackageType(), _appConfig.getMgcGameVersion(), MGCSharedModel.shouldShowCoinFloat(getContext()), addCoin, 0, ratio, _appConfig.getCompact(), 0);
        }
    }

    /**
     * Asks the server for a pre-add token for the draw. Without an AppConfig no request is made.
     * Success opens the reward dialog; a null result or a failure shows a toast and leaves this
     * dialog open, so the draw can be tried again.
     */
    private void getLotteryCoin() {
        String appId = _appConfig != null ? _appConfig.getAppId() : "";
        if (_appConfig != null) {
            MGCApiUtil.preAddCoin(getContext(), appId, 0, 0, 19, new HttpCallbackDecode(getContext(), null) {
                @Override
                public void onDataSuccess(Object data) {
                    handlePreAddCoinResult((PreAddCoinResultBean) data);
                }

                public void handlePreAddCoinResult(PreAddCoinResultBean data) {
                    if (data != null) {
                        showRewardDialog(data);
                    } else {
                        ToastUtil.s(getContext(), "抽奖失败，请稍后再试");
                    }
                }

                @Override
                public void onFailure(String error, String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.s(getContext(), "抽奖失败，请稍后再试");
                    } else {
                        ToastUtil.s(getContext(), msg);
                    }
                }
            });
        }
    }


    public void setLotteryInfo(LotteryDailyInfoResultBean data) {
        if (data != null) {
            // Draws left are the maximum minus those done, clamped at zero: a maximum of 5 with 7
            // done shows 0.
            int leftNum = data.getMax_times() - data.getDone_times();
            if (leftNum < 0) {
                leftNum = 0;
            }
            _lotteryNumLabel.setText(String.valueOf(leftNum));
            _lotteryMaxNumLabel.setText(String.valueOf(data.getMax_times()));
            // Replaces the number of videos needed per draw before the stored count is checked
            // against it.
            max_view_video = data.getMax_look_video_times();
            long viewedTimeLong = LoginControl.getLastViewedVideoTime();
            long currentTimeLong = System.currentTimeMillis();
            boolean isSameDay = true;
            // A saved time of 0 means no video has been recorded, so it counts as the same day and
            // the stored count is read.
            if (viewedTimeLong != 0) {
                isSameDay = TimeUtil.isSameDay(currentTimeLong + "", viewedTimeLong + "");
            }

            // the viewed video count is reset on a new day
            if (isSameDay) {
                viewedVideoNum = LoginControl.getViewedVideoNum();
            } else {
                viewedVideoNum = 0;
                // The reset is also saved, so a later onExit subtraction starts from zero and not
                // from an earlier day's count.
                LoginControl.setViewedVideoNum(_context, viewedVideoNum);
            }
            updateButtons();
        }
    }

    public void setTaskListener(GameDailyTaskDialog.DailyTaskListener listener) {
        _listener = listener;
    }
}
