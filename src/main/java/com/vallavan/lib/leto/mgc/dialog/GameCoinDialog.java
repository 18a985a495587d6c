/*
 * Shows a dialog that grants coins for play time, optionally multiplied by watching a rewarded
 * video, with an optional feed ad below. On attach it pauses the host container and asks the
 * server for the pending amount to put in the title. A button tap either plays a video through
 * ApiContainer, whose callback then claims the coins, or claims them directly. A claim goes
 * through preAddCoin and then either a third-party mintage interface or the server addCoin call
 * with the returned token. Success starts a three-tick countdown on the main-thread handler that
 * ends in exit, which reports the video flag and amount to the listener; detaching resumes the
 * container and frees the ad and API objects.
 */
package com.vallavan.lib.leto.mgc.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.api.ApiContainer;
import com.vallavan.lib.leto.api.adext.FeedAd;
import com.vallavan.lib.leto.api.adext.FeedAdView;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoContainerProvider;
import com.vallavan.lib.leto.mgc.bean.AddCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.PreAddCoinResultBean;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.thirdparty.IMintage;
import com.vallavan.lib.leto.mgc.thirdparty.MintageRequest;
import com.vallavan.lib.leto.mgc.thirdparty.MintageResult;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;
import com.vallavan.lib.leto.mgc.util.MGCDialogUtil;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.DeviceInfo;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.ad.AdPreloader;
import com.pelnefen.game.base.bean.LetoError;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.DensityUtil;
import com.pelnefen.game.base.util.DialogUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

@Keep
public class GameCoinDialog extends Dialog implements ApiContainer.IApiResultListener {
    /**
     * Message code for the close countdown; the handler both consumes and re-posts it once per
     * second.
     */
    private static final int MSG_CLOSE_COUNTDOWN = 1111;
    private AppConfig _appConfig;
    private String _loading;
    private String _confirm;
    private String _close;
    private TextView _titleLabel;
    private View _videoButton;
    private TextView _videoLabel;
    private ImageView _videoIconView;
    private TextView _auxButton;
    private TextView _myCoinLabel;
    private TextView _myMoneyLabel;
    private FrameLayout _extraContainer;
    private FrameLayout _dialogContainer;
    private View _middleSepView;
    /**
     * Taken from the app config; switches scene numbers, button roles and the title to the
     * high-coin flow. Stays false when no container could be resolved from the context.
     */
    private boolean _highCoin;
    /**
     * Resolved from the context or, failing that, set to the fallback ApiContainer, so later null
     * checks pass in both cases.
     */
    private ILetoContainer _letoContainer;
    private ApiContainer _apiContainer;
    private FeedAd _feedAd;
    Context _context;

    private IMGCCoinDialogListener _doneListener;
    /**
     * Both times are in milliseconds and are divided by 1000 to whole seconds before being sent in
     * requests.
     */
    private long _todayTime;
    private long _gameTime;
    /**
     * Set only when a video finished successfully; it selects the scene and the statistic event
     * and is passed to the listener on exit.
     */
    private boolean _videoViewed;
    /**
     * First aux tap in high-coin mode only sets this and shows a warning; the second tap exits
     * with zero coins.
     */
    private boolean _giveUp;
    /**
     * Once true, the back key closes the dialog and the video button only exits.
     */
    private boolean _coinAdded;
    /**
     * Seconds shown after a successful claim: the label shows (3), then (2), (1), and the tick
     * that reaches 0 calls exit.
     */
    private int _closeTimeLeft = 3;
    /**
     * Last amount reported by the server; handed to the listener in exit and reset to 0 when the
     * user gives up.
     */
    private int _addCoin;
    /**
     * Coin multiple from the last preAddCoin reply, passed as the extra parameter of video and
     * high-coin statistics.
     */
    private int _addCoinRatio;

    private String _leto_mgc_dollar;
    private String _leto_mgc_video_coin_failed;
    private String _leto_mgc_video_add_coin_failed;
    private String _leto_mgc_video_coin_got_ok;
    private String _leto_mgc_need_view_video_complete;
    private String _leto_mgc_add_coin_failed;
    private String _leto_mgc_today_coin_all_get;
    private String _leto_mgc_view_video;
    private String _leto_mgc_get_now;
    private String _leto_mgc_no_coin_if_close;

    private Handler _handler;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateTitleWithCoin(int addCoin){
	    SpannableStringBuilder style= new SpannableStringBuilder();
	    style.append("恭喜获得")
                .append(String.valueOf(addCoin), new ForegroundColorSpan(0xfff77a30), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("金币");
	    _titleLabel.setText(style);
    }

    public GameCoinDialog(@NonNull Context context, long todayTime, long gameTime, IMGCCoinDialogListener listener)
    {
        super(context, MResource.getIdByName(context,"R.style.LetoCustomDialog"));
        _context=context;
        _doneListener = listener;
        _gameTime = gameTime;
        _todayTime = todayTime;
        // Bound to the main looper so countdown ticks touch views on the UI thread whatever thread
        // built the dialog; each tick decrements first, so exit happens on the third tick after
        // onCoinAdded.
        _handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_CLOSE_COUNTDOWN) {
                    _closeTimeLeft--;
                    if (_closeTimeLeft <= 0)
                    {
                        exit();
                    }
                    else
                    {
                        _videoLabel.setText(String.format("%s(%d)", _confirm, _closeTimeLeft));
                        _handler.sendEmptyMessageDelayed(MSG_CLOSE_COUNTDOWN, 1000);
                    }
                } else {
                    super.handleMessage(msg);
                }
            }
        };

        // The host is found either as the context itself or through a provider; any other context
        // takes the fallback branch below.
        if(context instanceof ILetoContainer){
            _letoContainer = (ILetoContainer) context;
        }else if(context instanceof ILetoContainerProvider){
            _letoContainer = ((ILetoContainerProvider)context).getLetoContainer();
        }
        if(_letoContainer !=null){
            _appConfig = _letoContainer.getAppConfig();
            _highCoin = _appConfig.isHighCoin();
            _apiContainer=new ApiContainer(_letoContainer.getLetoContext(),_appConfig, _letoContainer.getAdContainer());
        }else{
            // Fallback config is built from the channel id and the logged-in user id, and the
            // ApiContainer doubles as the container.
            _appConfig = new AppConfig( BaseAppUtil.getChannelID(context), LoginManager.getUserId( context));
            _apiContainer = new ApiContainer(context);
            _letoContainer = _apiContainer;
        }

        View view= LayoutInflater.from(context).inflate(MResource.getIdByName(context,"R.layout.leto_mgc_dialog_game_coin"),null);
        _titleLabel=view.findViewById(MResource.getIdByName(context,"R.id.title"));
        _videoButton=view.findViewById( MResource.getIdByName(context,"R.id.video"));
        _videoLabel=view.findViewById(MResource.getIdByName(context,"R.id.video_label"));
        _videoIconView=view.findViewById(MResource.getIdByName(context,"R.id.video_icon"));
        _auxButton=view.findViewById(MResource.getIdByName(context,"R.id.auxiliary_button"));
        _myCoinLabel=view.findViewById(MResource.getIdByName(context,"R.id.my_coin"));
        _myMoneyLabel=view.findViewById(MResource.getIdByName(context,"R.id.my_money"));
        _extraContainer=view.findViewById(MResource.getIdByName(context,"R.id.extra_container"));
        _dialogContainer=view.findViewById(MResource.getIdByName(context,"R.id.dialog_container"));
        _middleSepView=view.findViewById( MResource.getIdByName(context,"R.id.middle_sep"));

        _loading=context.getString( MResource.getIdByName(context,"R.string.loading"));
        _confirm = context.getString( MResource.getIdByName(context,"R.string.confirm"));
        _close = context.getString( MResource.getIdByName(context,"R.string.close"));
        _leto_mgc_dollar=context.getString( MResource.getIdByName(context,"R.string.leto_mgc_dollar"));
        _leto_mgc_video_coin_failed=context.getString( MResource.getIdByName(context,"R.string.leto_mgc_video_coin_failed"));
        _leto_mgc_video_add_coin_failed=context.getString( MResource.getIdByName(context,"R.string.leto_mgc_video_add_coin_failed"));
        _leto_mgc_video_coin_got_ok=context.getString( MResource.getIdByName(context,"R.string.leto_mgc_video_coin_got_ok"));
        _leto_mgc_need_view_video_complete=context.getString( MResource.getIdByName(context,"R.string.leto_mgc_need_view_video_complete"));
        _leto_mgc_add_coin_failed=context.getString( MResource.getIdByName(context,"R.string.leto_mgc_add_coin_failed"));
        _leto_mgc_today_coin_all_get=context.getString( MResource.getIdByName(context,"R.string.leto_mgc_today_coin_all_get"));
        _leto_mgc_view_video=context.getString( MResource.getIdByName(context,"R.string.leto_mgc_view_video"));
        _leto_mgc_get_now=context.getString( MResource.getIdByName(context,"R.string.leto_mgc_get_now"));
        _leto_mgc_no_coin_if_close=context.getString( MResource.getIdByName(context,"R.string.leto_mgc_no_coin_if_close"));

        // The result of this call decides whether the separator and extra ad container are shown,
        // and whether onAttachedToWindow loads a feed ad.
        boolean showExtraAd = AdPreloader.a(context).c();
        if (showExtraAd) {
            _middleSepView.setVisibility(View.VISIBLE);
            _extraContainer.setVisibility(View.VISIBLE);

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Landscape means wider than tall, for example 1920x1080 pixels.
            boolean isLandscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
            if (isLandscape) {
                Point feedSize = AdPreloader.a(context).a();
                int paddingHorizontal = DensityUtil.dip2px(context, 6.0f);
                ViewGroup.LayoutParams containerParams = _dialogContainer.getLayoutParams();
                // Dialog and ad container are set to the width from a() plus 6dp; with x = 600px
                // and a density of 2 that is 600 + 12 = 612px.
                containerParams.width = feedSize.x + paddingHorizontal;
                _dialogContainer.setLayoutParams(containerParams);
                ViewGroup.LayoutParams feedContainerParams = _extraContainer.getLayoutParams();
                feedContainerParams.width = feedSize.x + paddingHorizontal;
                _extraContainer.setLayoutParams(feedContainerParams);
            }
        } else {
            _middleSepView.setVisibility(View.GONE);
            _extraContainer.setVisibility(View.GONE);
        }

        // In high-coin mode the aux button becomes a close button and the title invites the user
        // to watch a video.
        if (_highCoin){
            setAuxButtonText(_close);
            setTitle(_leto_mgc_view_video);
        }
        _myCoinLabel.setText(String.valueOf(MGCSharedModel.myCoin));
        // Money is the coin balance divided by coinRmbRatio with two decimals, e.g. 1234 coins at
        // a ratio of 10000 shows 0.12 followed by the currency text.
        _myMoneyLabel.setText(String.format("%.02f%s", (float)((float)MGCSharedModel.myCoin / (float)MGCSharedModel.coinRmbRatio), _leto_mgc_dollar));

        // Tap order matters: a visible aux button means the video is still on offer, so the tap
        // plays it; otherwise high-coin mode exits, and normal mode claims once, then exits.
        // onCoinAdded hides the aux button, so after success the first branch no longer applies.
        _videoButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if(_auxButton.getVisibility()==View.VISIBLE){
                    showVideo();
                }else if(_highCoin){
                    exit();
                }else if(!_coinAdded){
                    LetoTrace.d("preAddCoin","click add coin btn");
                    preAddCoin();
                }else{
                    exit();
                }
                return true;
            }
        });
        if (!_highCoin)
        {
            // Appends the multiplier to the label's layout text, e.g. a ratio of 3 adds X3.
            _videoLabel.setText(String.format("%sX%d", _videoLabel.getText(), MGCSharedModel.coinVideoRatio));
        }
        // In normal mode this button claims the base amount without a video; in high-coin mode it
        // runs the two-tap give-up sequence.
        _auxButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                if(!_highCoin){
                    LetoTrace.d("preAddCoin","click _auxButton ......");
                    preAddCoin();
                }else if (!_giveUp)
                {
                    _giveUp = true;
                    _titleLabel.setText(_leto_mgc_no_coin_if_close);
                }
                else
                {
                    _addCoin = 0;
                    exit();
                }
                return true;
            }
        });
        // Run before the view is attached; when no video can be offered it hides the aux button,
        // so the video button falls through to the claim branch.
        updateButtons();
        setContentView(view);
        // Outside touches never close the dialog; the back key is handled separately in
        // onBackPressed.
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        int screenWidth = DeviceInfo.getWidth(context);
        lp.width = screenWidth;

        // Labels are redrawn from MGCSharedModel.myCoin, not from the reply object, when the
        // balance request succeeds.
        MGCApiUtil.getUserCoin(context, new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                onGetUserCoinResult(data);
            }

            public void onGetUserCoinResult(GetUserCoinResultBean data){
                _myCoinLabel.setText(String.valueOf(MGCSharedModel.myCoin));
                _myMoneyLabel.setText(String.format("%.02f%s", (float)((float)MGCSharedModel.myCoin / (float)MGCSharedModel.coinRmbRatio), _leto_mgc_dollar));
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (_letoContainer == null) {
            exitWithMsg(_leto_mgc_add_coin_failed);
            return;
        }

        _letoContainer.pauseContainer();
        final Context context = getContext();

        boolean showExtraAd = AdPreloader.a(context).c();
        if (showExtraAd) {
            _apiContainer.loadFeedAd(this, -1);
        }

        DialogUtil.showDialog(context, _loading);
        int scene = _highCoin?3:2;
        MGCApiUtil.preAddCoin(context, _appConfig.getAppId(), (int) (_todayTime / 1000), (int) (_gameTime / 1000), scene, new HttpCallbackDecode<PreAddCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(PreAddCoinResultBean data) {
                onPreAddCoinResult(data);
            }

            public void onPreAddCoinResult(PreAddCoinResultBean data) {
                try {
                    // Callbacks arrive after the request returns, so each checks the dialog's
                    // context before touching views.
                    if(GameCoinDialog.this.getContext() == null){
                        return;
                    }
                    _addCoin = data.getAdd_coins();
                    // No coins left today closes the dialog with a toast instead of offering
                    // anything.
                    if (_addCoin <= 0)
                    {
                        exitWithMsg(_leto_mgc_today_coin_all_get);
                    }
                    else
                    {
                        if(_highCoin){
                            updateTitleWithCoin(_addCoin);
                        }else{
                            // Normal mode titles the base amount before any multiplier, e.g. 300
                            // coins with a multiple of 3 shows 100.
                            updateTitleWithCoin(_addCoin/data.getCoins_multiple());
                        }
                        // The loading indicator is removed here only on a positive amount; the
                        // other paths remove it inside exitWithMsg.
                        DialogUtil.dismissDialog(_context);
                    }
                } catch(Throwable e){
                    exitWithMsg(_leto_mgc_add_coin_failed);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                try {
                    if(GameCoinDialog.this.getContext() == null){
                        return;
                    }
                    exitWithMsg(_leto_mgc_add_coin_failed);
                }catch (Throwable e){
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        _handler.removeMessages(MSG_CLOSE_COUNTDOWN);
        if (_letoContainer != null) {
            _letoContainer.resumeContainer();
        }

        if (_feedAd != null && _apiContainer != null) {
            _apiContainer.destroyFeedAd(this, _feedAd.getAdId());
            _feedAd.destroy();
            _feedAd = null;
        }

        if (_apiContainer != null) {
            _apiContainer.destroy();
            _apiContainer = null;
        }
    }

    @Override
    public void onBackPressed() {
        if(_coinAdded){
            exit();
        }
    }

    private void updateButtons() {
        // A video is offered only with ads enabled and a container; high-coin mode needs nothing
        // more, normal mode also needs a multiple above 1 and videos left. With a multiple of 1
        // the label becomes the claim-now text and the icon is hidden.
        boolean hasVideo = MGCSharedModel.adEnabled
                && _letoContainer != null
                && ((_highCoin) ? true : (MGCSharedModel.coinVideoRatio > 1 && MGCSharedModel.leftVideoTimes > 0));
        if (!hasVideo) {
            _auxButton.setVisibility(View.GONE);
            _videoLabel.setText(_leto_mgc_get_now);
            _videoIconView.setVisibility(View.GONE);
        }
    }

    /**
     * A String overload that writes to the custom title label rather than the window title.
     */
    public void setTitle(String title){
        _titleLabel.setText(title);
    }

    private void exitWithoutCallback() {
        dismiss();
    }

    /**
     * The listener is told first, then the countdown is cancelled, then dismiss starts the detach
     * cleanup.
     */
    private void exit() {
        if (_doneListener != null) {
            _doneListener.onExit(_videoViewed, _addCoin);
        }

        if (_handler != null) {
            _handler.removeMessages(MSG_CLOSE_COUNTDOWN);
        }

        dismiss();
    }

    public void setAuxButtonText(String text){
        _auxButton.setText(text);
    }

    /**
     * Removes the loading indicator, shows the message and exits; any Throwable along the way is
     * swallowed.
     */
    private void exitWithMsg(String msg) {
        try{
	        if(_context != null){
		        DialogUtil.dismissDialog(_context);
	        }
            ToastUtil.s(getContext(), msg);

            exit();
        }catch (Throwable e){
        }
    }

    private void showVideo() {
        if (_apiContainer != null) {
            // This dialog is the listener, so the outcome returns through onApiSuccess or
            // onApiFailed.
            _apiContainer.showVideo(this);
        }
    }

    @Override
    public void onApiSuccess(ApiContainer.ApiName name, Object data) {
        if (name == ApiContainer.ApiName.SHOW_VIDEO)
        {
            // Marks the video as watched before claiming, so getScene reports 2, or 3 in high-coin
            // mode.
            _videoViewed = true;
            preAddCoin();
        } else if (name == ApiContainer.ApiName.LOAD_FEED_AD) {
            // For a feed ad the result data is the integer ad id used to look the ad up.
            int adId = (int) data;
            _feedAd = _apiContainer.getFeedAd(adId);
            if (_feedAd != null) {
                FeedAdView feedView = _feedAd.getView();
                if (feedView != null) {
                    // Detaches the ad view from any earlier parent before adding it full width to
                    // the extra container.
                    feedView.removeFromSuperview();
                    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    _extraContainer.addView(feedView, params);
                }
            }
        }
    }

    @Override
    public void onApiFailed(ApiContainer.ApiName name, boolean incomplete) {
        if (name == ApiContainer.ApiName.SHOW_VIDEO)
        {
            // An unfinished video keeps the dialog open with a hint so the user can try again; any
            // other failure closes it.
            if (incomplete) {
                DialogUtil.dismissDialog(_context);
                ToastUtil.s(getContext(), _leto_mgc_need_view_video_complete);
            }
            else {
                exitWithMsg(_leto_mgc_video_coin_failed);
            }
        } else if (name == ApiContainer.ApiName.LOAD_FEED_AD) {
            // A failed feed ad collapses its area so the dialog does not keep empty space.
            _middleSepView.setVisibility(View.GONE);
            _extraContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Claims through the host's mintage interface with scene 1 without a video, 2 with one, or 3
     * with a video in high-coin mode.
     */
    private void addThirdpartyCoin(int addCoin){
        final Context context = getContext();
        DialogUtil.showDialog(context, _loading);

        IMintage mintageInterfacer = Leto.getInstance().getThirdpartyMintage();
        if (mintageInterfacer != null && addCoin > 0) {
            int scene = _videoViewed?(_highCoin?3:2):1;
            MintageRequest mintageRequest = new MintageRequest(context, scene, _appConfig.getAppId(), addCoin){
                @Override
                public void notifyMintageResult(MintageResult result) {
                    // Error code 0 is success and the coin count from the result is shown;
                    // otherwise the host's message is used, or a default when it is empty.
                    if (result.getErrCode() == 0) {
                        onCoinAdded(result.getCoin());
                    } else {
                        LetoTrace.d("addThirdpartyCoin", "mintage callback error=" + result.getErrCode());
                        if(!TextUtils.isEmpty(result.getErrMsg())){
                            onCoinAddFailed(result.getErrMsg());
                        }else{
                            onCoinAddFailed(_leto_mgc_video_add_coin_failed);
                        }
                    }
                }
            };
            mintageInterfacer.requestMintage(context, mintageRequest);
        } else {
            // Covers a missing interface and a non-positive amount; the amount log line is written
            // only for exactly zero.
            if (mintageInterfacer == null) {
                LetoTrace.d("addThirdpartyCoin", "fail: mintageInterfacer=null");
            }
            if (addCoin == 0) {
                LetoTrace.d("addThirdpartyCoin", "fail: coin=0");
            }
            onCoinAddFailed(_leto_mgc_video_add_coin_failed);
        }
    }

    private void onCoinAddFailed(String errMsg) {
        exitWithMsg(errMsg);
    }

    /**
     * Marks the claim done, swaps the buttons for the confirm countdown, schedules its first tick
     * and shows the new balance locally, e.g. 1000 + 150 = 1150.
     */
    private void onCoinAdded(int addCoin){
        _coinAdded = true;
        _auxButton.setVisibility(View.GONE);
        _videoLabel.setText(String.format("%s(%d)", _confirm, _closeTimeLeft));
        _videoIconView.setVisibility(View.GONE);

        _handler.sendEmptyMessageDelayed(MSG_CLOSE_COUNTDOWN, 1000);
        updateTitleWithCoin(addCoin);
        _myCoinLabel.setText(String.valueOf(MGCSharedModel.myCoin + addCoin));
        _myMoneyLabel.setText(String.format("%.02f%s", (float)((float)(MGCSharedModel.myCoin + addCoin) / (float)MGCSharedModel.coinRmbRatio), _leto_mgc_dollar));

        // High-coin claims, video claims and plain claims each log a different event; the plain
        // one passes 1 instead of the multiple.
        if (_highCoin)
        {
            report(StatisticEvent.LETO_HIGH_COIN_GOT.ordinal(), addCoin, _addCoinRatio);
        }
        else if (_videoViewed)
        {
            report(StatisticEvent.LETO_COIN_GAMECENTER_VIDEO_GETCOINS.ordinal(), addCoin, _addCoinRatio);
        }
        else
        {
            report(StatisticEvent.LETO_COIN_GAMECENTER_GETCOINS.ordinal(), addCoin, 1);
        }

        if(_context != null){
            DialogUtil.dismissDialog(_context);
        }

        // Third-party grants are also reported to the server with play time in seconds and the
        // same scene numbers.
        IMintage mintageInterfacer = Leto.getInstance().getThirdpartyMintage();
        if(MGCSharedModel.thirdpartyCoin && mintageInterfacer != null) {
            int scene = _videoViewed?(_highCoin?3:2):1;
            MGCApiUtil.reportThirdpartyMintage(getContext(), _appConfig.getAppId(), (int)(_gameTime / 1000), addCoin, scene);
        }
    }

    /**
     * Scene numbers: 1 without a video, 2 after a video, 3 after a video in high-coin mode.
     */
    private int getScene(){
        int scene = _videoViewed?(_highCoin?3:2):1;
        return scene;
    }

    /**
     * Called from a button or after a video; unlike the attach request it keeps the full amount
     * and the multiple, then routes the claim by whether third-party coins are enabled.
     */
    private void preAddCoin(){
        final Context context = getContext();
        DialogUtil.showDialog(context, _loading);
        MGCApiUtil.preAddCoin(context, _appConfig.getAppId(), (int) (_todayTime / 1000), (int) (_gameTime / 1000), getScene(), new HttpCallbackDecode<PreAddCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(PreAddCoinResultBean data) {
                onPreAddCoinResult(data);
            }

            public void onPreAddCoinResult(PreAddCoinResultBean data) {
                try {
                    if(GameCoinDialog.this.getContext() == null){
                        return;
                    }
                    if (data != null) {
                            _addCoin = data.getAdd_coins();
                            _addCoinRatio = data.getCoins_multiple();
                            IMintage mintageInterfacer = Leto.getInstance().getThirdpartyMintage();
                            if(MGCSharedModel.thirdpartyCoin && mintageInterfacer != null){
                                addThirdpartyCoin(_addCoin);
                            }else{
                                LetoTrace.d("preAddCoin","thirdpartyCoin unable");
                                // The server path needs the token from this reply to confirm the
                                // amount in addCoin.
                                addCoin(data.getCoins_token(), _addCoin);
                            }
                    }else{
                        LetoTrace.d("preAddCoin","fail: data =null");
                        onCoinAddFailed(_leto_mgc_video_coin_failed);
                    }
                }catch (Throwable e){
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);

                if(!TextUtils.isEmpty(msg)){
                    onCoinAddFailed(msg);
                }else{
                    onCoinAddFailed(_leto_mgc_video_coin_failed);
                }

            }
        });

    }
    /**
     * Sends back the token with the amount; the amount in the reply replaces _addCoin before it is
     * shown and reported.
     */
    private void addCoin(String token, int addCoin) {
        final Context context = getContext();
        MGCApiUtil.addCoin(context, _appConfig.getAppId(), addCoin, token, getScene(), new HttpCallbackDecode<AddCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(AddCoinResultBean data) {
                onAddCoinResult(data);
            }

            public void onAddCoinResult(AddCoinResultBean data) {
                try {
                    if(GameCoinDialog.this.getContext() == null){
                        return;
                    }
                    if (data != null) {
                        _addCoin = data.getAdd_coins();
                        onCoinAdded(_addCoin);
                    } else {
                        onCoinAddFailed(_leto_mgc_video_add_coin_failed);
                    }
                }catch (Throwable e){
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                try {
                    if(GameCoinDialog.this.getContext() == null){
                        return;
                    }
                    // The coin-limit error shows its own dialog whose click exits, and returns
                    // early so no failure toast appears.
                    if(!TextUtils.isEmpty(code) && code.equalsIgnoreCase(LetoError.MGC_COIN_LIMIT)){
	                    DialogUtil.dismissDialog(_context);
                        MGCDialogUtil.showCoinLimit(context, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exit();
                            }
                        });
                        return;
                    }

                    if(!TextUtils.isEmpty(msg)){
                        onCoinAddFailed(msg);
                    }else{
                        onCoinAddFailed(_leto_mgc_video_coin_failed);
                    }

                }catch (Throwable e){
                }
            }
        });
    }

    /**
     * Does nothing without an app config; num is the coin amount and param the multiple, with the
     * other numeric fields fixed at 0.
     */
    private void report(int event, int num, int param) {
        if (_appConfig != null)
            GameStatisticManager.statisticCoinLog(getContext(), _appConfig.getAppId(), event, _appConfig.getClientKey(),
                    _appConfig.getPackageType(), _appConfig.getMgcGameVersion(), MGCSharedModel.shouldShowCoinFloat(getContext()), num, 0, param, _appConfig.getCompact(), 0);
    }

}
