/*
 * Hosts one mini game inside an activity. It reads the launch intent into an AppConfig and unpacks
 * the game package from assets on a background thread. It then builds either a SPAService (mini
 * games) or an AppService with a PageManager (other apps) inside the container. Lifecycle changes,
 * audio focus, network state, memory pressure, orientation and permission results go to that
 * service as named handler events with JSON strings, while pages and the service call back through
 * the ILetoContainer methods. The shared flags paused, serviceReady and gameLoaded decide when
 * events are queued, when the start timeout is cancelled and when start, continue, suspend and
 * exit logs are sent. The close button, back key, more-games and event paths all end in
 * reportAndFinish, which may upload the collected gameInfo before calling finish.
 */
package com.vallavan.lib.leto.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.http.RequestQueue;
import com.vallavan.lib.leto.BaseFloatView;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.network.NetworkStateEvent;
import com.vallavan.lib.leto.network.NetworkStateListener;
import com.vallavan.lib.leto.network.NetworkStateManager;
import com.vallavan.lib.leto.api.AbsModule;
import com.vallavan.lib.leto.api.ApiContainer;
import com.vallavan.lib.leto.api.ApiDispatcher;
import com.vallavan.lib.leto.api.ApiRequest;
import com.vallavan.lib.leto.api.EventCallback;
import com.vallavan.lib.leto.api.mgc.IMGCMessageListener;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.dot.ThirdDotManager;
import com.vallavan.lib.leto.interfaces.IApiCallback;
import com.vallavan.lib.leto.interfaces.IApiManager;
import com.vallavan.lib.leto.interfaces.IAppService;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoExitListener;
import com.vallavan.lib.leto.interfaces.IPage;
import com.vallavan.lib.leto.interfaces.IPageManager;
import com.vallavan.lib.leto.listener.IExitListener;
import com.vallavan.lib.leto.listener.ILetoLifecycleListener;
import com.vallavan.lib.leto.mgc.AppChannel;
import com.vallavan.lib.leto.mgc.GameTaskManager;
import com.vallavan.lib.leto.mgc.bean.BenefitSettings_rookie;
import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;
import com.vallavan.lib.leto.mgc.coin.CoinManager;
import com.vallavan.lib.leto.mgc.coin.CoinManagerFactory;
import com.vallavan.lib.leto.mgc.dialog.IMGCCoinDialogListener;
import com.vallavan.lib.leto.mgc.lottery.DailyTaskFloatView;
import com.vallavan.lib.leto.mgc.lottery.LotteryFloatView;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.thirdparty.GameCenterEnterRequest;
import com.vallavan.lib.leto.mgc.thirdparty.GameCenterEnterResult;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;
import com.vallavan.lib.leto.mgc.util.MGCDialogUtil;
import com.vallavan.lib.leto.service.AppService;
import com.vallavan.lib.leto.service.LetoDownloadService;
import com.vallavan.lib.leto.service.SPAService;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.MainHandler;
import com.vallavan.lib.leto.utils.StringUtil;
import com.vallavan.lib.leto.utils.TimeUtil;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.vallavan.lib.leto.widget.DownloadGameDialog;
import com.vallavan.lib.leto.widget.LoadingIndicator;
import com.pelnefen.game.base.ad.AdManager;
import com.pelnefen.game.base.ad.BaseAd;
import com.pelnefen.game.base.ad.IAdListener;
import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.config.FileConfig;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.event.ForceCloseEvent;
import com.pelnefen.game.base.event.GentleCloseEvent;
import com.pelnefen.game.base.event.GetCoinEvent;
import com.pelnefen.game.base.event.LoginRestartEvent;
import com.pelnefen.game.base.event.MoreGameEvent;
import com.pelnefen.game.base.event.RecentedRefreshEvent;
import com.pelnefen.game.base.event.RestartEvent;
import com.pelnefen.game.base.event.RestartGameEvent;
import com.pelnefen.game.base.event.ShowProvicyEvent;
import com.pelnefen.game.base.event.ShowRookieGiftEvent;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.interact.DeviceLevelInteract;
import com.pelnefen.game.base.interact.GetGameInfoInteract;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.LoginStepEvent;
import com.pelnefen.game.base.statistic.ReportTaskManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.statistic.ThirdEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.NetUtil;
import com.pelnefen.game.base.util.PermissionsUtil;
import com.pelnefen.game.base.util.StorageUtil;
import com.pelnefen.game.base.util.ToastUtil;
import com.pelnefen.game.base.util.ZipUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the ILetoContainer that services and pages call into and as the IMGCMessageListener
 * that onCreate registers for "__leto_game_info__" messages and onDestroy removes.
 */
public class LetoActivity extends BaseActivity implements IMGCMessageListener, ILetoContainer {
    /**
     * Read from the MGC_GAMEID manifest meta value; isMgcGameApp compares it with the running app
     * id when setupControls decides whether closing is allowed.
     */
    private String mgcGameId;
    /**
     * Cached from BaseFloatView at start; setupControls can only enable the more-games button when
     * this is true.
     */
    private boolean frameworkSupported;
    private String csWechat; // 微信
    /**
     * Intent extra package_type, default 0, copied into appConfig and the report manager and
     * passed to every start-failure statistic.
     */
    int packageType;
    /**
     * Intent extra compact, default 0; forwarded like packageType and also passed to the exit
     * statistics.
     */
    int compact;
    private FrameLayout container;
    private FrameLayout splashAdContainer;
    private FrameLayout adContainer;

    /**
     * Application Config
     */
    private AppConfig appConfig;
    /**
     * Created in initActivity and used by requestAudioFocus2, onNewIntent and onDestroy;
     * abandoning focus needs this same instance, so it is nulled only after onDestroy abandons
     * focus.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Main-looper handler that holds the 10 000 ms start timeout; onServiceReady removes the task
     * through this same handler, so it must stay the same object once the timeout is posted.
     */
    private Handler mainHandler;
    private ApiDispatcher apiManager; // app 的 api 调用 管理
    private IPageManager pageManager; // 原生页面的管理
    private IAppService appService; // app service
    ReportTaskManager reportManager;

    private boolean pendingExit = false;

    private long startTime;

    /**
     * True between onPause and onResume; while it is set, audio-focus events are queued in
     * pendingHandlers instead of being sent, and attachGameView starts the page manager paused.
     */
    private boolean paused = false;

    /**
     * Handler events held back while paused, keyed by event name, so a repeat of the same event
     * replaces the earlier entry. onResume replays them to the top page in HashMap iteration
     * order, not arrival order, then clears the map.
     */
    private Map<String, String> pendingHandlers = new HashMap<>();

    private CoinManager coinManager;
    // 悬浮窗
    private DailyTaskFloatView dailyTaskFloatView;
    private LotteryFloatView lotteryFloatView;

    /**
     * Set when a rookie-gift event arrives before the game is shown; dismissLoading consumes it
     * once and shows the gift only if rookieGiftAppId matches the running app.
     */
    private boolean rookieGiftPending;
    private String rookieGiftAppId;

    /**
     * Launch key from the client_key extra, or the current time in milliseconds as a string when
     * that extra is absent; it goes to reports, statistics and TimeUtil.getStartDuration.
     */
    private String clientKey;
    int scene;
    private String sourceInfo;

    /**
     * Request code 257, used for the unknown-sources settings screen in prepareExit and to
     * recognise that screen's result in onActivityResult.
     */
    private final int installRequestCode;

    public LetoActivity() {
        installRequestCode = 257;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before a content view is set, which is why this runs
        // ahead of the setContentView call in initActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        getWindow()
            .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        LetoTrace.d("LetoActivity", "onCreate");

        startTime = System.currentTimeMillis();

        // EventBus throws when the same subscriber registers twice, hence the check. Registering
        // also delivers pending sticky events at once, before initActivity runs, which is why
        // onShowRookieGift tolerates a null appConfig.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mainHandler = new Handler(Looper.getMainLooper());

        Leto.init(this);

        // initActivity finishes the activity and leaves appConfig null when app_id or user_id is
        // missing; everything below needs appConfig, so creation stops here and onDestroy takes
        // its short path.
        initActivity();
        if (appConfig == null) {
            return;
        }

        // The report manager gets the same app id, client key, package type and compact value that
        // the statistics calls use; onServiceReady, onResume and onPause send logs through it, and
        // onDestroy ends its polling.
        reportManager = new ReportTaskManager(this);
        reportManager.setAppId(appConfig.getAppId());
        reportManager.setClientKey(clientKey);
        reportManager.setServiceKey(null);
        reportManager.setPackageType(packageType);
        reportManager.setCompact(compact);

        // Host listeners hear of the launch first; loaded, shown, resumed, paused and exit
        // callbacks follow from onServiceReady, dismissLoading, onResume, onPause and onDestroy.
        for (ILetoLifecycleListener listener : Leto.getInstance().getLetoLifecycleListeners()) {
            listener.onLetoAppLaunched(this, appConfig.getAppId());
        }

        // Registers this activity for game-info messages; onMGCMessageReceived merges them into
        // gameInfo, which reportAndFinish uploads on exit.
        Leto.getInstance().onMGCMessage("__leto_game_info__", this);


        // Points RxVolley at a queue under its save path; any failure is ignored and RxVolley
        // keeps the queue it had. onDestroy cancels this activity's requests and clears that
        // queue's cache.
        try {
            RequestQueue queue = RequestQueue.newRequestQueue(BaseAppUtil.getDefaultSaveRootPath(this, "RxVolley"));
            RxVolley.setRequestQueue(queue);
        } catch (Exception e) {

        }
        // 浮窗初始化
        if (BaseFloatView.isEnabled()) {
            BaseFloatView.init(this);
        }

        // coinManager may be null, which every use below checks; onDestroy releases it and sets it
        // to null.
        coinManager = CoinManagerFactory.create(this);

        LetoTrace.d("LetoActivity", "onCreate:" + appConfig.getAppId() + "   gameName: " + appConfig.getGameName());

        // The ad config, and the task list when tmTaskEnabled is set, load only when an AdManager
        // instance exists.
        if (AdManager.getInstance() != null) {
            AdManager.getInstance().loadAdConfig();

            if (AdManager.tmTaskEnabled) {
                AdManager.getInstance().getTmTaskList(this);
            }
        }
        // Logs the successful activity-start step under LETO_GAME_START; the package and framework
        // failure branches in initActivity log the same event with an error message instead.
        GameStatisticManager.statisticGameLog(this, appConfig.getAppId(), StatisticEvent.LETO_GAME_START.ordinal(),
            LoginStepEvent.MINIGAME_ACTIVITY_START_SUCCESS.ordinal(), scene, clientKey, 0L,2,"",0,appConfig.getMgcGameVersion(), compact, 0,null);
    }

    /**
     * Reads the launch intent into a fresh AppConfig, binds the layout views and starts the
     * asynchronous work: cached and remote game details, the splash, package unzipping, audio
     * focus and network listening. onNewIntent calls it again after releasing the dispatcher,
     * network listener and audio focus, so anything it acquires must also be released there.
     */
    private void initActivity(){
        mgcGameId = BaseAppUtil.getMetaStringValue(this, "MGC_GAMEID");
        frameworkSupported = BaseFloatView.isFrameworkSupported();

        Intent intent = getIntent();
        final String appId = intent.getStringExtra("app_id");
        final String userId = intent.getStringExtra("user_id");
        final String appPath = intent.getStringExtra("app_path");
        // Both app_id and user_id are required; a missing value finishes the activity and returns
        // before appConfig is assigned.
        if (TextUtils.isEmpty(appId)) {
            LetoTrace.e("LetoActivity", "Intent has not extra 'app_id', start LetoActivity failed!");
            finish();
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            LetoTrace.e("LetoActivity", "Intent has not extra 'app_id', start LetoActivity failed!");
            finish();
            return;
        }
        // A missing scene extra defaults to 0; the value is stored in appConfig and passed to
        // every statistic and report call.
        scene=intent.getIntExtra("scene",0);
        clientKey = intent.getStringExtra("client_key");
        if (TextUtils.isEmpty(clientKey)) {
            clientKey = String.valueOf(System.currentTimeMillis());
        }
        // Replaces the field's initial value, so a launch without show_kp leaves showKpAd false.
        showKpAd = intent.getBooleanExtra("show_kp", false);

        LetoTrace.d("LetoActivity", String.format("MiniApp[%s] open", appId));
        appConfig = new AppConfig(appId, userId);
        appConfig.initGameSetting(this, appPath);

        // Any requested orientation other than the exact string portrait counts as landscape. The
        // activity asks for a rotation only when the current configuration differs, but the
        // orientation field is set either way.
        if (appConfig.getRequestedOrientation().equals("portrait")) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            orientation = Configuration.ORIENTATION_PORTRAIT;

        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        csWechat = intent.getStringExtra("cs_wechat");
        appConfig.setSrcAppId(intent.getStringExtra("src_app_id"));
        appConfig.setSrcAppPath(intent.getStringExtra("src_app_path"));
        appConfig.setAppPath(appPath);
        appConfig.setStandaloneGame(intent.getBooleanExtra("is_standalone_game", false));
        appConfig.setApkUrl(intent.getStringExtra("apk_url"));
        appConfig.setPackageName(intent.getStringExtra("package_name"));
        appConfig.setGameName(intent.getStringExtra("game_name"));
        appConfig.setIsCPS(intent.getIntExtra("", 0));
        appConfig.setSplashUrl(intent.getStringExtra("splash_url"));
        appConfig.setIsKpAd(intent.getIntExtra("", 2));
        // is_more defaults to 2; setupControls later reads the resulting isMoreEnabled flag
        // together with frameworkSupported.
        appConfig.setIsMore(intent.getIntExtra("is_more", 2));
        appConfig.setIconUrl(intent.getStringExtra("game_icon"));
        appConfig.setShareUrl(intent.getStringExtra("share_url"));
        appConfig.setShareMessage(intent.getStringExtra("share_msg"));
        appConfig.setShareTitle(intent.getStringExtra("share_title"));
        appConfig.setShareType(intent.getIntExtra("share_type", 0));
        appConfig.setIsCollect(intent.getIntExtra("is_collect", 0));
        // show_lottery and show_task_list default to 0 and set the lottery and task float-view
        // flags.
        appConfig.setIs_show_hb(intent.getIntExtra("show_lottery", 0));
        appConfig.setIs_show_task(intent.getIntExtra("show_task_list", 0));
        appConfig.setScene(scene);
        appConfig.setClientKey(clientKey);

        packageType = intent.getIntExtra("package_type", 0);
        appConfig.setPackageType(packageType);
        // Classify is fixed at 7 here until applyGameModel overwrites it with the server value.
        appConfig.setClassify(7);
        compact = intent.getIntExtra("compact", 0);
        appConfig.setCompact(compact);
        // Layout and view ids are resolved by name at run time through MResource, so the compiler
        // does not check a renamed resource.
        setContentView(MResource.getIdByName(this, "R.layout.leto_main_activity"));
        container = (FrameLayout) this.findViewById(MResource.getIdByName(this, "R.id.container"));
        splashAdContainer = findViewById(MResource.getIdByName(this, "R.id.splash_ad_container"));
        adContainer = findViewById(MResource.getIdByName(this, "R.id.ad_container"));
        loadingPanel = findViewById(MResource.getIdByName(this, "R.id.loading_panel"));
        iconLoadingPanel = findViewById(MResource.getIdByName(this, "R.id.icon_loading_panel"));
        gameVersionText = findViewById(MResource.getIdByName(this, "R.id.tv_game_version"));

        letoVersionText = findViewById(MResource.getIdByName(this, "R.id.tv_leto_version"));
        letoLabelText = findViewById(MResource.getIdByName(this, "R.id.tv_leto_label"));
        appVersionLabel = findViewById(MResource.getIdByName(this, "R.id.tv_app_version_label"));
        appVersionText = findViewById(MResource.getIdByName(this, "R.id.tv_app_version"));
        letoServiceText = findViewById(MResource.getIdByName(this, "R.id.tv_leto_service"));
        gameAddictionText = findViewById(MResource.getIdByName(this, "R.id.tv_game_addiction"));

        gameVersionText.setText(appConfig.getMgcGameVersion());
        appVersionText.setText(BaseAppUtil.getAppVersionName(this));
        letoServiceText.setText(csWechat);

        splashImage = (ImageView) this.findViewById(MResource.getIdByName(this, "R.id.iv_splash"));
        iconImage = this.findViewById(MResource.getIdByName(this, ""));
        operateLayout = (LinearLayout) findViewById(MResource.getIdByName(this, "R.id.ll_operate"));
        splitView = findViewById(MResource.getIdByName(this, "R.id.v_split"));
        closeButton = (RelativeLayout) this.findViewById(MResource.getIdByName(this, "R.id.rl_close"));
        // Hidden until setupControls, through updateButtonVisibility, decides whether closing is
        // allowed.
        closeButton.setVisibility(View.GONE);
        moreButton = (RelativeLayout) this.findViewById(MResource.getIdByName(this, ""));
        moreGameLabel = findViewById(MResource.getIdByName(this, ""));
        moreGameNumberText = (TextView) this.findViewById(MResource.getIdByName(this, "R.id.tv_number"));

        gameVersionLayout = (LinearLayout) this.findViewById(MResource.getIdByName(this, "R.id.ll_game_version"));
        letoVersionLayout = (LinearLayout) this.findViewById(MResource.getIdByName(this, "R.id.ll_leto_version"));
        letoServiceLayout = (LinearLayout) this.findViewById(MResource.getIdByName(this, "R.id.ll_leto_service"));

        // The MGC_HIDE_VERSION meta value hides the three version and service rows; attachGameView
        // still shows the service row again whenever csWechat is set.
        hideVersionInfo = BaseAppUtil.getMetaBooleanValue(this, "MGC_HIDE_VERSION");
        if (hideVersionInfo) {
            gameVersionLayout.setVisibility(View.GONE);
            letoVersionLayout.setVisibility(View.GONE);
            letoServiceLayout.setVisibility(View.GONE);
        }


        // The dispatcher must exist before loadGameDetail, which may invoke the withdraw-icon
        // APIs, and before attachGameView hands it to the service.
        apiManager = new ApiDispatcher(this, appConfig);

        // Order matters: loadGameDetail applies any cached GameModel synchronously, so setupSplash
        // below already sees the cached icon and ad flags. The network result arrives later and
        // does not run setupSplash again.
        loadGameDetail();
        setupSplash();
        loadingIndicator = this.findViewById(MResource.getIdByName(this, "R.id.loading_indicator"));
        loadingIndicator.setTitle(this.getString(MResource.getIdByName(this, "R.string.leto_app_name")));
        loadingIndicator.startAnimation();

        // Unzips on the thread pool and calls back on the main thread. A false result or a missing
        // framework logs a start failure and finishes the activity; only success attaches the game
        // view.
        loadGamePackage(this, appId, appPath, new Leto.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                LetoTrace.d("LetoActivity", "unzipAssetGame result =" + result);
                if (!result) {
                    LetoTrace.e("LetoActivity", "game package exception: dismis file service.html");
                    GameStatisticManager.statisticGameLog(LetoActivity.this, appConfig.getAppId(), StatisticEvent.LETO_GAME_START.ordinal(),
                        scene, clientKey, sourceInfo, 0L, 1, "game package exception: dismis file service.html",packageType, compact, null);
                    loadingIndicator.stopAnimation();
                    finish();
                    return;
                } else {
                    // 不存在 框架异常
                    if (!StorageUtil.isFrameworkExists(getApplicationContext())) {
                        LetoTrace.e("LetoActivity", "framework dismiss.");
                        GameStatisticManager.statisticGameLog(LetoActivity.this, appConfig.getAppId(), StatisticEvent.LETO_GAME_START.ordinal(),
                            scene, clientKey, sourceInfo, 0L, 1, "framework dismiss.",packageType, compact, null);
                        loadingIndicator.stopAnimation();
                        finish();
                        return;
                    }
                    LetoTrace.d("LetoActivity", "load Page starting....");
                    attachGameView(container);
                    LetoTrace.d("LetoActivity", "load Page end");
                }

            }
        });

        // Transient loss and full loss both map to onAudioInterruptionBegin and gain maps to
        // onAudioInterruptionEnd; other focus changes, such as ducking, are ignored. Nothing is
        // sent or queued before appService exists.
        this.audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    if (appService != null) {
                        if (paused) {
                            pendingHandlers.put("onAudioInterruptionBegin", "{}");
                        } else {
                            appService.subscribeHandler("onAudioInterruptionBegin", "{}", 0);
                        }
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    if (appService != null) {
                        if (paused) {
                            pendingHandlers.put("onAudioInterruptionBegin", "{}");
                        } else {
                            appService.subscribeHandler("onAudioInterruptionBegin", "{}", 0);
                        }
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    if (appService != null) {
                        if (paused) {
                            pendingHandlers.put("onAudioInterruptionEnd", "{}");
                        } else {
                            appService.subscribeHandler("onAudioInterruptionEnd", "{}", 0);
                        }
                    }
                }


            }
        };

        // Requests lasting focus on stream type 0 through the application-level AudioManager that
        // getSystemService below returns.
        requestAudioFocus2();

        registerNetworkListener();


        // With coins enabled and a positive coin balance, the coin exit dialog runs first and the
        // played duration it returns is reported before more games open; otherwise a duration of 0
        // is reported.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MGCSharedModel.coinEnabled) {
                    if (coinManager != null && coinManager.getCoinCount() > 0) {
                        coinManager.showExitDialog(LetoActivity.this, new ILetoExitListener() {
                            @Override
                            public void onExit(long duration) {
                                if (Leto.getInstance() != null && Leto.getInstance().getLetoPlayedDurationListener() != null) {
                                    Leto.getInstance().getLetoPlayedDurationListener().getPlayedDurations(appConfig.getAppId(), duration);
                                }
                                openMoreGames();
                            }
                        });
                        return;
                    }
                }

                if (Leto.getInstance() != null && Leto.getInstance().getLetoPlayedDurationListener() != null) {
                    Leto.getInstance().getLetoPlayedDurationListener().getPlayedDurations(appConfig.getAppId(),
                        0L);
                }
                openMoreGames();
            }
        });

        // ClickGuard wraps the click; onGentleClose runs this same listener through callOnClick,
        // so both paths send the button close event and go through confirmExit.
        this.closeButton.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                ThirdDotManager.sendGameExitEvent(LetoActivity.this, appConfig.getAppId(), ThirdEvent.CLOSE_TYPE_BUTTON);
                confirmExit();
                return true;
            }
        });


        setupControls();
    }

    /**
     * Marks the badge as seen, then hands off to the host: the game-center listener when one is
     * set, otherwise a MoreGameEvent through Leto.onMoreGame. A standalone game stays open in both
     * cases; any other game is reported and finished once the host accepts (errCode 0 or a true
     * return).
     */
    private void openMoreGames() {
        LoginControl.setMoreGameShow(true);
        // Hiding the number badge leaves the label off-centre, so it is laid out again centred in
        // its parent; updateMoreGameNumber does the same when the badge has already been seen.
        if (moreGameNumberText.getVisibility() == View.VISIBLE) {
            moreGameNumberText.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            moreGameLabel.setLayoutParams(params);
        }

        if (Leto.getInstance().getGameCenterEnterListener() != null) {
            Leto.getInstance().getGameCenterEnterListener().onGameCenter(this, new GameCenterEnterRequest() {
                @Override
                public void notifyEnterResult(GameCenterEnterResult result) {
                    if (result != null && result.getErrCode() == 0) {

                        if (appConfig.isStandaloneGame()) {
                            return;
                        }

                        reportAndFinish();
                    }
                }
            });
        } else {

            MoreGameEvent moreGameEvent = new MoreGameEvent(appConfig.getAppId(), appConfig.getAppPath());
            moreGameEvent.setOrientation(appConfig.getRequestedOrientation());
            // Re-initialises Leto with the application context if the singleton is gone, because
            // onMoreGame is called on it right after.
            if (Leto.getInstance() == null) {
                Leto.init(getApplicationContext());
            }
            if (Leto.getInstance().onMoreGame(LetoActivity.this, moreGameEvent)) {

                if (appConfig.isStandaloneGame()) {
                    return;
                }
                reportAndFinish();
            }
        }
    }


    /**
     * Without a host exit callback the exit goes straight to prepareExit. Otherwise the host's
     * dialog is shown and only onConfirm continues; cancelling leaves the game running.
     */
    private void confirmExit() {
        if (Leto.getInstance().getExitCallBack() == null) {
            prepareExit();
        } else {
            Leto.getInstance().setExitListener(this, new IExitListener() {
                @Override
                public void onConfirm() {
                    prepareExit();
                }

                @Override
                public void onCancel() {

                }
            });
            Leto.getInstance().showExit(this);
        }
    }


    /**
     * The download offer appears only when is_collect is 1, an APK URL is set and gameModel has
     * arrived from the server. If the package is already installed, or any of those conditions
     * fails, the game simply finishes.
     */
    private void prepareExit() {
        if (appConfig.getIsCollect() == 1 && !TextUtils.isEmpty(appConfig.getApkUrl()) && gameModel != null) {
            if (BaseAppUtil.isInstallApp(this, appConfig.getPackageName())) {
                finishGame();
                return;
            }

            DownloadGameDialog dialog = new DownloadGameDialog();
            dialog.show(this, gameModel, new DownloadGameDialog.OnActionListener() {
                @Override
                public void onConfirm() {
                    // Confirming records the game with record type 2 (loadGameDetail uses 1)
                    // before it tries to install an APK that is already downloaded.
                    String userId = LoginManager.getUserId(LetoActivity.this);
                    GameUtil.saveGameRecord(LetoActivity.this, userId, 2, gameModel);

                    String apkUrl = appConfig.getApkUrl();
                    if (!TextUtils.isEmpty(apkUrl) && !TextUtils.isEmpty(appConfig.getPackageName())) {
                        if (!BaseAppUtil.isInstallApp(LetoActivity.this, appConfig.getPackageName())) {
                            String filePath = FileConfig.getApkFilePath(LetoActivity.this, apkUrl);
                            File apkFile = new File(filePath);
                            if (apkFile.exists()) {
                                // From Android O, installing needs the unknown-sources permission.
                                // Without it the settings screen opens with installRequestCode and
                                // this handler returns; onActivityResult then installs the APK if
                                // the result is OK and finishes the game either way.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                                    !BaseAppUtil.isHasInstallPermissionWithO(LetoActivity.this)) {
                                    ToastUtil.s(LetoActivity.this, "请开启安装应用权限");
                                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES),
                                        installRequestCode);
                                    return;
                                }
                                BaseAppUtil.installApk(LetoActivity.this, apkFile);
                            }
                        }

                    }
                    LetoTrace.d("LetoActivity", "back exit game：" + appConfig.getAppId() + " " + appConfig.getGameName());
                    finishGame();
                }

                @Override
                public void onCancel() {
                    LetoTrace.d("LetoActivity", "back exit game：" + appConfig.getAppId() + " " + appConfig.getGameName());
                    finishGame();

                }
            });
        } else {
            finishGame();
        }
    }

    /**
     * When coins are enabled and the coin manager asks for it, the coin exit dialog supplies the
     * played duration. Otherwise the duration comes from getPlayedDuration, or 0 without a coin
     * manager. Either path reports it to the host's duration listener and then calls
     * reportAndFinish.
     */
    private void finishGame() {
        if (MGCSharedModel.coinEnabled) {
            if (coinManager != null && coinManager.shouldShowExitDialog()) {
                coinManager.showExitDialog(this, new ILetoExitListener() {
                    @Override
                    public void onExit(long duration) {
                        if (Leto.getInstance() != null && Leto.getInstance().getLetoPlayedDurationListener() != null) {
                            Leto.getInstance().getLetoPlayedDurationListener().getPlayedDurations(appConfig.getAppId(), duration);
                        }
                        reportAndFinish();
                    }
                });
                return;
            }
        }

        long durations = 0;
        if (coinManager != null) {
            durations = coinManager.getPlayedDuration();
        }
        if (Leto.getInstance() != null && Leto.getInstance().getLetoPlayedDurationListener() != null) {
            Leto.getInstance().getLetoPlayedDurationListener().getPlayedDurations(appConfig.getAppId(), durations);
        }
        reportAndFinish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LetoTrace.d("LetoActivity", "onNewIntent");
        // setIntent must come first, because initActivity reads getIntent().
        setIntent(intent);
        // initActivity sets these up again, so the old ones are released first
        if (appConfig != null) {
            // The appConfig check matters because the dispatcher, the network listener and audio
            // focus are only set up after an initActivity run that got past the id checks.
            apiManager.onDestroy();
            NetworkStateManager.getInstance().unregister();
            ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        }
        initActivity();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied again each time the window regains focus, so the immersive fullscreen flags come
        // back after anything else held focus.
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void registerNetworkListener() {
        // Sends onAppNetworkStatusChange as a JSON string. A CONNECTED state gives {"isConnected":
        // true, "networkType": ...} with the type from NetUtil, and any other state gives false.
        // Events are dropped until appService exists and are not queued while paused.
        NetworkStateManager.getInstance().register(this, new NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(NetworkStateEvent event) {
                if (appService != null) {
                    int isConnected = event.getState() == NetworkInfo.State.CONNECTED ? 1 : 0;
                    String networkType = NetUtil.getNetworkType(LetoActivity.this);
                    appService.subscribeHandler("onAppNetworkStatusChange",
                        String.format("{\"isConnected\": %s, \"networkType\": \"%s\"}",
                            isConnected == 1 ? "true" : "false", networkType),
                        0);
                }
            }
        });
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        // Only the audio service comes from the application context, so requestAudioFocus2,
        // onNewIntent and onDestroy all use the same application-level AudioManager; every other
        // service comes from the activity.
        if (Context.AUDIO_SERVICE.equals(name)) {
            return this.getApplicationContext().getSystemService(name);
        } else {
            return super.getSystemService(name);
        }
    }

    private void requestAudioFocus2() {
        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        am.requestAudioFocus(audioFocusListener, 0, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * False before appConfig exists or when MGC_GAMEID does not equal the running app id.
     */
    private boolean isMgcGameApp() {
        return appConfig != null && appConfig.getAppId().equals(mgcGameId);
    }

    /**
     * Builds the service that matches the app kind: a SPAService for mini games, or an AppService
     * with a PageManager layered above it for other apps. Log events disabled earlier through
     * disableLogEvent are applied to the new service.
     */
    private void attachGameView(FrameLayout container) {
        gameVersionText.setText(appConfig.getMgcGameVersion());
        letoVersionText.setText((SdkApi.isTestServer ? "" : "") + Leto.getVersion());

        if (appConfig.isMiniGame()) {
            appService = new SPAService(this, appConfig, apiManager);
        } else {
            appService = new AppService(this, appConfig, apiManager);
        }
        for (String event : disabledLogEvents.keySet()) {
            appService.disableLogEvent(event);

        }
        container.addView(appService.getRootView(), new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        // 原生页面管理
        if (!appConfig.isMiniGame()) {
            // The page manager follows the current paused state because attachGameView can run
            // after onPause. The 10 000 ms timeout finishes the activity if onServiceReady never
            // arrives. Mini games get no timeout; for them dismissLoading marks the service ready.
            pageManager = new PageManager(this, appConfig);
            container
                .addView(pageManager.getContainer(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            if (paused) {
                pageManager.onPause();
            } else {
                pageManager.onResume();
            }

            mainHandler.postDelayed(startTimeoutTask, 10000);
        }
        if (!TextUtils.isEmpty(csWechat)) {
            letoServiceLayout.setVisibility(View.VISIBLE);
            letoServiceText.setText(csWechat);
        } else {
            letoServiceLayout.setVisibility(View.GONE);
        }

        // Two channels clear the label, show the host app version in the SDK version slot and hide
        // the app-version row; any exception while reading the channel is ignored.
        try {
            if (AppChannel.QISHI.getValue().equalsIgnoreCase(BaseAppUtil.getChannelID(this))) {
                letoLabelText.setText("");
                letoVersionText.setText("" + BaseAppUtil.getAppVersionName(this));
                appVersionLabel.setVisibility(View.GONE);
                appVersionText.setVisibility(View.GONE);
            } else if (AppChannel.AIWUYOUXI.getValue().equalsIgnoreCase(BaseAppUtil.getChannelID(this))) {
                letoLabelText.setText("");
                letoVersionText.setText("" + BaseAppUtil.getAppVersionName(this));
                appVersionLabel.setVisibility(View.GONE);
                appVersionText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs 10 000 ms after a non-mini app is attached; if onServiceReady has not yet set
     * serviceReady, it logs a time-out start failure and finishes.
     */
    private Runnable startTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!serviceReady) {
                GameStatisticManager
                    .statisticGameLog(LetoActivity.this, appConfig.getAppId(), StatisticEvent.LETO_GAME_START.ordinal(),
                        scene, clientKey, sourceInfo, 0L, 1, "time out",packageType, compact, null);

                finish();
            }
        }
    };


    /**
     * Sends onAppEnterForeground and onAppShow, with the launch info, to the top page id, or to 0
     * without a page manager, then flushes pendingHandlers. The continue log goes out only after
     * the game has loaded, so resumes before the service is ready send none.
     */
    @Override
    public void onResume() {
        LetoTrace.d("LetoActivity", "onResume " + appConfig.getAppId() + " " + appConfig.getGameName());
        super.onResume();
        // Cleared before the flush, so handler events that arrive from here on are sent directly.
        paused = false;
        apiManager.onResume();
        if (pageManager != null) {
            pageManager.onResume();
        }

        int pageId = pageManager == null ? 0 : pageManager.getTopPageId();
        if (appService != null) {
            appService.subscribeHandler("onAppEnterForeground", "{}", pageId);
            appService.subscribeHandler("onAppShow", appConfig.getLaunchInfo().toString(), pageId);
            for (String event : pendingHandlers.keySet()) {
                appService.subscribeHandler(event, pendingHandlers.get(event), pageId);
            }
            pendingHandlers.clear();
        }

        if (gameLoaded && reportManager != null) {
            reportManager
                .sendStartLog(this, appConfig.getAppId(),StatisticEvent.LETO_GAME_CONTINUE.ordinal(),scene, null);
        }

        if (coinManager != null) {
            coinManager.onResume();
        }

        for (ILetoLifecycleListener listener : Leto.getInstance().getLetoLifecycleListeners()) {
            listener.onLetoAppResumed(this, appConfig.getAppId());
        }

        PermissionsUtil.delayCheckPermissionIfNeeded(this);
    }

    /**
     * Mirrors onResume: the background and hide events go out before the page manager and
     * dispatcher pause, and a suspend log is sent only once the game has loaded. paused is set
     * first, so audio events that arrive now are queued.
     */
    @Override
    public void onPause() {
        LetoTrace.d("LetoActivity", "onPause " + appConfig.getAppId() + " " + appConfig.getGameName());
        super.onPause();
        paused = true;
        int pageId = pageManager != null ? pageManager.getTopPageId() : 0;
        if (appService != null) {
            appService.subscribeHandler("onAppEnterBackground", "{\"mode\":\"hang\"}", pageId);
            appService.subscribeHandler("onAppHide", "{}", pageId);
        }

        if (pageManager != null) {
            pageManager.onPause();
        }
        apiManager.onPause();
        if (gameLoaded && reportManager != null) {
            reportManager
                .sendEndLog(this, appConfig.getAppId(),StatisticEvent.LETO_GAME_SUSPEND.ordinal(),scene);
        }

        if (coinManager != null) {
            coinManager.onPause();
        }

        for (ILetoLifecycleListener listener : Leto.getInstance().getLetoLifecycleListeners()) {
            listener.onLetoAppPaused(this, appConfig.getAppId());
        }

        // Cancels the delayed permission check that onResume schedules.
        PermissionsUtil.cancelDelayCheckPermission();
    }

    @Override
    protected void onRestart() {
        LetoTrace.d("LetoActivity", "onRestart " + appConfig.getAppId() + " " + appConfig.getGameName());
        super.onRestart();
        LetoTrace.d("LetoActivity", String.format("MiniApp[%s] onRestart", appConfig.getAppId()));
    }

    @Override
    protected void onStart() {
        LetoTrace.d("LetoActivity", "onStart " + appConfig.getAppId() + " " + appConfig.getGameName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        LetoTrace.d("LetoActivity", "onStop");
        super.onStop();
    }

    // 内存低的时候执行操作
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level straight through: level n becomes {"level":n} on onMemoryWarning
        // with id 0. A JSON error is ignored and sends nothing.
        JSONObject obj = new JSONObject();
        try {
            obj.put("level", level);
            notifyServiceSubscribeHandler("onMemoryWarning", obj.toString(), 0);
        } catch (JSONException e) {

        }
    }

    /**
     * Back never finishes directly; it records a back-key close event and follows the same
     * confirmation flow as the close button.
     */
    @Override
    public void onBackPressed() {
        ThirdDotManager.sendGameExitEvent(this, appConfig.getAppId(), ThirdEvent.CLOSE_TYPE_BACK);
        confirmExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 10000 comes from onPermissionRequested, 10001 runs BaseFloatView.init again
        // when floats are enabled, and every other code goes to the superclass.
        switch (requestCode) {
            case 10000: {
                // Granted only when every result is 0; an empty result array leaves granted true.
                // The pending request is found by joining the permissions exactly as
                // onPermissionRequested did, so a key that does not match finds nothing and the
                // result is dropped.
                boolean granted = true;
                for (int granetResult : grantResults) {
                    if (granetResult != 0) {
                        granted = false;
                        break;
                    }
                }
                String permissionString = StringUtil.join(",", Arrays.asList(permissions), true);
                ApiRequest request = permissionCallbacks.remove(permissionString);
                if (request != null) {
                    // A grant invokes the original API call again from the start; a denial answers
                    // the caller with result code 1 through AbsModule.packageResultData.
                    if (granted) {
                        if (apiManager != null) {
                            apiManager.invoke(request.apiName, request.params, request.callback);
                        }
                    } else {
                        request.callback.onResult(AbsModule.packageResultData(1, null));
                    }
                }
                return;
            }
            case 10001: {
                if (BaseFloatView.isEnabled()) {
                    BaseFloatView.init(this);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public IApiManager getApiManager() {
        return apiManager;
    }

    // 原生界面管理
    @Override
    public IPageManager getPageManager() {
        return pageManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the dispatcher and ApiContainer first; only installRequestCode is
        // handled here, and it always ends in finishGame.
        apiManager.onActivityResult(requestCode, resultCode, data);
        ApiContainer.handleActivityResult(requestCode, resultCode, data);

        if (requestCode == installRequestCode) {
            if (resultCode == RESULT_OK) {
                if (appConfig != null) {
                    String url = appConfig.getApkUrl();
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appConfig.getPackageName())) {
                        if (!BaseAppUtil.isInstallApp(LetoActivity.this, appConfig.getPackageName())) {

                            String filePath = FileConfig.getApkFilePath(LetoActivity.this, url);
                            File apkFile = new File(filePath);
                            if (apkFile.exists()) {
                                BaseAppUtil.installApk(LetoActivity.this, apkFile);
                                LetoTrace.d("LetoActivity", "back exit game：" + appConfig.getAppId() + " " + appConfig
                                    .getGameName());
                            }
                        }
                    }
                }
            }

            finishGame();
        }
    }

    /**
     * After a failed initActivity appConfig is null and only the EventBus registration needs
     * undoing. Otherwise teardown releases the coin manager, float views, host listeners,
     * dispatcher, temp files, network and EventBus subscriptions, ad, reporting, image and request
     * caches, and audio focus, in that order.
     */
    @Override
    protected void onDestroy() {
        LetoTrace.d("LetoActivity", "onDestroy");
        if (appConfig == null) {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
            return;
        }
        LetoTrace.d("LetoActivity", String.format("MiniApp[%s] close", appConfig.getAppId()));

        if (coinManager != null) {
            coinManager.onDestroy();
            coinManager = null;
        }

        if (dailyTaskFloatView != null) {
            dailyTaskFloatView.destroy();
            dailyTaskFloatView = null;
        }

        if (lotteryFloatView != null) {
            lotteryFloatView.destroy();
            lotteryFloatView = null;
        }

        // Host listeners hear onLetoAppExit before the dispatcher is destroyed and the app's temp
        // directory is cleared.
        for (ILetoLifecycleListener listener : Leto.getInstance().getLetoLifecycleListeners()) {
            listener.onLetoAppExit(this, appConfig.getAppId());
        }
        Leto.getInstance().offMGCMessage("__leto_game_info__");

        apiManager.onDestroy();
        StorageUtil.clearMiniAppTempDir(this, appConfig.getAppId());
        NetworkStateManager.getInstance().unregister();
        EventBus.getDefault().unregister(this);
        if (baseAd != null) {
            baseAd.destroy();
        }
        // Reset so that later exit paths such as onForceClose send no exit log.
        gameLoaded = false;
        if (reportManager != null) {
            reportManager.endPolling();
            reportManager = null;
        }
        GlideUtil.clearMemory(this);
        try {
            RxVolley.getRequestQueue().cancelAll(this);
            RxVolley.getRequestQueue().getCache().clear();
        } catch (Exception e) {

        }

        AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        am.abandonAudioFocus(this.audioFocusListener);
        this.audioFocusListener = null;

        super.onDestroy();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch counts as user interaction for the coin manager before normal dispatch; the
        // event itself is not consumed here.
        if (coinManager != null) {
            coinManager.onUserInteraction();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Logs the exit with the coin manager's exit duration, or 0 without one, only for a loaded
     * game, then finishes without the gameInfo upload that reportAndFinish does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForceClose(ForceCloseEvent e) {
        if (gameLoaded) {
            GameStatisticManager.statisticExitGameLog(this, appConfig, coinManager == null ? 0 : coinManager.getExitDuration(),
                compact);
        }
        finish();
    }

    /**
     * Acts only on an event for the running app; it replays the close button's click, so the full
     * confirm-and-exit flow runs. callOnClick needs API 15.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGentleClose(GentleCloseEvent event) {
        if (appConfig.getAppId().equalsIgnoreCase(event.getAppId())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                closeButton.callOnClick();
            }
        }
    }

    /**
     * Acts only for the running app: native-page apps relaunch their root page, and other apps
     * reload the service with a null URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRestartExit(LoginRestartEvent loginRestartEvent) {
        if (loginRestartEvent.appId.equalsIgnoreCase(appConfig.getAppId())) {
            if (pageManager != null) {
                pageManager.reLaunchPage(appConfig.getRootPath(), this);
            } else if (appService != null) {
                appService.reload(null);
            }
        }
    }

    /**
     * Runs on an EventBus background thread. An event whose srcAppId names another app is ignored.
     * Otherwise this activity finishes when the event targets this same app or when the current
     * game is not standalone, and a RestartGameEvent built from the event goes to Leto. Example: a
     * standalone game that gets an event for another app with no srcAppId stays open while the
     * other game starts.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onRestart(RestartEvent restartEvent) {
        LetoTrace.d("LetoActivity", "rece eventbus: " + new Gson().toJson(restartEvent).toString());
        LetoTrace.d("LetoActivity", "current game id:" + appConfig.getAppId() + "   gameName: " + appConfig
            .getGameName());
        LetoTrace.d("LetoActivity", "start game id:" + restartEvent.getAppId() + "   gameName: " + restartEvent
            .getName());
        if (!TextUtils.isEmpty(restartEvent.getSrcAppId()) && !restartEvent.getSrcAppId().equals(appConfig.getAppId())) {
            return;
        }

        if (!TextUtils.isEmpty(restartEvent.getAppId()) && restartEvent.getAppId().equals(appConfig.getAppId())) {
            reportAndFinish();
        } else if (!appConfig.isStandaloneGame()) {
            reportAndFinish();
        }

        RestartGameEvent restartGameEvent = new RestartGameEvent(restartEvent.getUserId(),
            restartEvent.getAppId());
        restartGameEvent.setAppId(restartEvent.getAppId());
        restartGameEvent.setAppPath(restartEvent.getAppPath());
        restartGameEvent.setSrcAppId(restartEvent.getSrcAppId());
        restartGameEvent.setSrcAppPath(restartEvent.getSrcAppPath());
        restartGameEvent.setGameModel(restartEvent);
        restartGameEvent.setScene(restartEvent.getScene());
        restartGameEvent.setClientKey(restartEvent.getClientKey());
        restartGameEvent.setCompact(restartEvent.getCompact());
        Leto.getInstance().onRestartGame(restartGameEvent);
    }

    /**
     * Sticky, so a gift posted before this activity existed is still delivered. While the loading
     * panel is up or the views are not ready, the gift is parked for dismissLoading; after that it
     * is shown at once only for a matching app id. Nothing happens when no rookie gift is
     * available.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowRookieGift(ShowRookieGiftEvent event) {
        if (MGCSharedModel.isRookieGiftAvailable()) {
            if (appConfig == null || loadingPanel == null || loadingPanel.getVisibility() == View.VISIBLE) {
                rookieGiftPending = true;
                rookieGiftAppId = event.appId;
            } else if (event.appId.equals(appConfig.getAppId())) {
                showRookieGift();
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowPrivacyContent(ShowProvicyEvent event) {
        MGCDialogUtil.showPrivacyContent(LetoActivity.this);
    }

    /**
     * Logs a benefits-entry click and then shows the gift dialog; only the positive button leads
     * on to the coin dialog.
     */
    private void showRookieGift() {
        GameStatisticManager
            .statisticBenefitLog(this, appConfig.getAppId(), StatisticEvent.LETO_BENEFITS_ENTER_CLICK.ordinal(),
                0, 0, 0, 0,"", 0);
        MGCDialogUtil.showRookieGiftDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showRookieGiftCoinDialog(LetoActivity.this);
                }
            }
        });
    }

    /**
     * Shows the rookie coin dialog with the configured coin amount. Only a positive coin gain
     * closes the offer locally (is_open 0) and posts GetCoinEvent; leaving with no gain keeps it
     * open.
     */
    private void showRookieGiftCoinDialog(Activity activity) {
        final BenefitSettings_rookie settings = MGCSharedModel.benefitSettings.getNewmemhb();
        MGCDialogUtil
            .showMGCCoinDialog(activity, null, settings.getAdd_coins(), 1, CoinDialogScene.ROOKIE_GIFT,
                new IMGCCoinDialogListener() {
                    @Override
                    public void onExit(boolean success, int coinDiff) {
                        if (coinDiff > 0) {
                            settings.setIs_open(0);
                            EventBus.getDefault().post(new GetCoinEvent());
                        }
                    }
                });
    }

    /**
     * Central exit point. With a non-empty gameInfo, finish waits for the level upload's onFinish;
     * otherwise it happens at once. Example: a gameInfo of {level: 3} delays finish until the HTTP
     * callback completes, while an empty or null gameInfo finishes immediately.
     */
    public void reportAndFinish() {
        if (gameLoaded) {
            GameStatisticManager
                .statisticExitGameLog(this, appConfig, coinManager == null ? 0 : coinManager.getExitDuration(),compact);
        }
        if (gameInfo != null && gameInfo.keys().hasNext()) {
            String json = gameInfo.toString();
            if (json != null) {
                MGCApiUtil.reportGameLevel(this, appConfig.getAppId(), json, new HttpCallbackDecode(this, null) {
                    @Override
                    public void onDataSuccess(Object data) {
                        LetoTrace.d("LetoActivity", "reportGameLevel");
                    }


                    @Override
                    public void onFinish() {
                        finish();
                    }
                });
                return;
            }
        }
        finish();
    }

    // 完全关闭
    @Override
    public void killContainer() {
        // Goes through the same report-then-finish path as every other exit.
        reportAndFinish();
    }

    /**
     * Does nothing before the service exists.
     */
    @Override
    public void reloadContainer(String url) {
        if (appService != null) {
            appService.reload(url);
        }
    }

    /**
     * Pauses only the top page's WebView for native-page apps, or the service WebView otherwise;
     * resumeContainer mirrors this choice.
     */
    @Override
    public void pauseContainer() {
        if (pageManager != null) {
            IPage top = pageManager.getTopPage();
            if (top != null) {
                top.pauseWebView();
            }
        } else if (appService != null) {
            appService.pauseWebView();
        }
    }

    @Override
    public void resumeContainer() {
        if (pageManager != null) {
            IPage top = pageManager.getTopPage();
            if (top != null) {
                top.resumeWebView();
            }
        } else if (appService != null) {
            appService.resumeWebView();
        }
    }

    /**
     * Returns the more/close bar in screen coordinates. Example: location (20, 40) and size 160 x
     * 64 give Rect(20, 40, 180, 104).
     */
    @Override
    public Rect getMenuButtonBoundingClientRect() {
        int[] location = new int[2];
        operateLayout.getLocationOnScreen(location);
        int width = operateLayout.getWidth();
        int height = operateLayout.getHeight();
        return new Rect(location[0], location[1], location[0] + width, location[1] + height);
    }

    @Override
    public String getRunningGameId() {
        return appConfig.getAppId();
    }

    @Override
    public AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public ReportTaskManager getReportManager() {
        return reportManager;
    }

    /**
     * Falls back to the fixed string 3.1.7 while no service exists or the service reports an empty
     * version.
     */
    @Override
    public String getFrameworkVersion() {
        if (appService == null || TextUtils.isEmpty(appService.getFrameworkVersion())) {
            return "3.1.7";
        } else {
            return appService.getFrameworkVersion();
        }
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    /**
     * Remembers disabled log events so attachGameView can apply them to a service created later;
     * disableLogEvent also applies each one at once when a service already exists.
     */
    private Map<String, Boolean> disabledLogEvents = new HashMap<>();
    @Override
    public void disableLogEvent(String event) {
        disabledLogEvents.put(event, true);
        if (appService != null) {
            appService.disableLogEvent(event);
        }
    }

    /**
     * Creates the float views lazily. Remove keeps the instance, so a later show reuses it; any
     * other command number, such as 1 or 5, is ignored. onDestroy destroys both views.
     */
    @Override
    public void handleCommand(int cmd) {
        switch (cmd) {
            case 2: // 创建每日任务浮窗
                if (dailyTaskFloatView == null) {
                    dailyTaskFloatView = DailyTaskFloatView.newInstance(this);
                }
                dailyTaskFloatView.create();
                break;
            case 3: // 移除每日任务浮窗
                if (dailyTaskFloatView != null) {
                    dailyTaskFloatView.remove();
                }
                break;
            case 4: // 显示每日任务浮窗
                if (dailyTaskFloatView == null) {
                    dailyTaskFloatView = DailyTaskFloatView.newInstance(this);
                }
                if (dailyTaskFloatView != null) {
                    dailyTaskFloatView.show();
                }
                break;
            case 6: // 创建抽奖浮窗
                if (lotteryFloatView == null) {
                    lotteryFloatView = LotteryFloatView.newInstance(this);
                }
                lotteryFloatView.create();
                break;
            case 7: // 移除抽奖浮窗
                if (lotteryFloatView != null) {
                    lotteryFloatView.remove();
                }
                break;
            case 8: // 显示抽奖浮窗
                if (lotteryFloatView == null) {
                    lotteryFloatView = LotteryFloatView.newInstance(this);
                }
                lotteryFloatView.show();
                break;
        }
    }

    /**
     * Idempotent: only the first call cancels the start timeout, stops the indicator, launches the
     * home page for native-page apps, sends the start log with the time since the client key's
     * start and notifies host listeners. gameLoaded is set last, and that is what lets the later
     * resume, pause and exit paths log.
     */
    @Override
    public void onServiceReady() {
        LetoTrace.d("LetoActivity", "onServiceReady()");

        if (serviceReady) { // 如果已经准备好
            return;
        }

        serviceReady = true;

        // 取消启动超时
        mainHandler.removeCallbacks(startTimeoutTask);
        loadingIndicator.stopAnimation();

        // 准备首页
        if (pageManager != null) {
            pageManager.launchHomePage(appConfig.getRootPath(), this);
        }

        // 如果尚未报告游戏开始, 报告
        if (!gameLoaded && reportManager != null) {
            long ts = TimeUtil.getStartDuration(clientKey);
            reportManager
                .sendStartLog(this, appConfig.getAppId(), StatisticEvent.LETO_GAME_START.ordinal(),
                    LoginStepEvent.SERVICE_READY.ordinal(), scene, ts, null);
        }

        for (ILetoLifecycleListener listener : Leto.getInstance().getLetoLifecycleListeners()) {
            listener.onLetoAppLoaded(this, appConfig.getAppId());
        }

        gameLoaded = true;
    }

    /**
     * The event is dropped when no page manager exists, as is the case for mini games.
     */
    @Override
    public void notifyPageSubscribeHandler(String event, String data, int[] pageIds) {
        if (pageManager != null) {
            pageManager.subscribeHandler(event, data, pageIds);
        }
    }

    @Override
    public void notifyServiceSubscribeHandler(String event, String data, int id) {
        // The first-frame signal stops here: it dismisses loading under the FIRST_FRAME policy and
        // is never forwarded to the service.
        if ("custom_event_FirstFrameRendered".equals(event)) {
            if (appConfig.getLoadingDismissPolicy() == AppConfig.LoadingDismissPolicy.FIRST_FRAME) {
                dismissLoading();
            }
        } else {
            notifyServiceSubscribeHandler(event, data, id, null);
        }
    }

    @Override
    public void notifyServiceSubscribeHandler(String event, String data, int id, ValueCallback<String> callback) {
        if (appService != null) {
            appService.subscribeHandler(event, data, id, callback);
        }
    }

    /**
     * A native page manager takes precedence; the service handles the event only when no page
     * manager exists, and false means nothing handled it.
     */
    @Override
    public boolean onPageEvent(String event, String data) {
        if (pageManager != null) {
            return pageManager.handlePageEvent(event, data, this);
        }
        if (appService != null) {
            return appService.handlePageEvent(event, data, this);
        }
        return false;
    }

    /**
     * Every page API call goes through the same dispatcher that also receives activity results and
     * lifecycle calls.
     */
    @Override
    public void onPageHandleInvoke(String apiName, String params, IApiCallback callback) {
        LetoTrace.d("LetoActivity", String.format("onPageHandleInvoke(%s, %s)", apiName, params));
        apiManager.invoke(apiName, params, callback);
    }

    private Map<String, ApiRequest> permissionCallbacks = new HashMap<>();

    /**
     * Requests are keyed by the joined permission list, so a second request for the same list
     * replaces the first. Below API 23 nothing is stored or requested here.
     */
    @Override
    public void onPermissionRequested(String[] permissions, ApiRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String permissionString = StringUtil.join(",", Arrays.asList(permissions), true);
            permissionCallbacks.put(permissionString, request);
            requestPermissions(permissions, 10000);
        }
    }

    /**
     * Posted through MainHandler, so callers on any thread can hide the container.
     */
    private void hideSplashAd() {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (splashAdContainer != null) {
                    splashAdContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showSplashAd() {
        new IAdListener() {
            @Override
            public void onAdLoaded(String adId, int timeout) {

            }

            @Override
            public void onPresent(String adId) {

            }

            @Override
            public void onDismissed(String adId) {
                hideSplashAd();
            }

            @Override
            public void onFailed(String adId, String errMsg) {
                hideSplashAd();
            }

            @Override
            public void onClick(String adId) {

            }

            @Override
            public void onStimulateSuccess(String adId) {
            }
        };
        splashAdContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only portrait and landscape reach the service, as {"value": "portrait"} or {"value":
     * "landscape"}; other orientation values send nothing. The coin manager and float views still
     * hear of every change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LetoTrace.d("LetoActivity", "onConfigurationChanged " + newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LetoTrace.d("LetoActivity", "PORTRAIT");
            JsonObject data = new JsonObject();
            data.addProperty("value", "portrait");
            notifyServiceSubscribeHandler("onAppDeviceOrientationChange", data.toString(), 0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LetoTrace.d("LetoActivity", "LANDSCAPE");
            JsonObject data = new JsonObject();
            data.addProperty("value", "landscape");
            notifyServiceSubscribeHandler("onAppDeviceOrientationChange", data.toString(), 0);
        }


        if (coinManager != null) {
            coinManager.onConfigurationChanged(this, newConfig);
        }

        if (dailyTaskFloatView != null) {
            dailyTaskFloatView.onConfigurationChanged(this, newConfig);
        }

        if (lotteryFloatView != null) {
            lotteryFloatView.onConfigurationChanged(this, newConfig);
        }
    }

    /**
     * Showing the panel again lets a later dismissLoading act again.
     */
    public void showLoading() {
        loadingPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Waits 500 ms, then acts only if the activity is alive and the loading panel is still
     * visible, so repeated calls act once. For mini games this is what marks the service ready. It
     * then tells the coin manager the game is shown, releases a parked rookie gift for this app
     * and notifies host listeners.
     */
    public void dismissLoading() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                if (loadingPanel != null && loadingPanel.getVisibility() == View.VISIBLE) {
                    loadingPanel.setVisibility(View.GONE);
                    LetoTrace.d("LetoActivity",
                        String.format("game load time cost: %dms", System.currentTimeMillis() - startTime));
                    if (appConfig.isMiniGame()) {
                        onServiceReady();
                    }
                    if (coinManager != null) {
                        coinManager.onGameShown();
                    }

                    if (rookieGiftPending) {
                        rookieGiftPending = false;
                        if (!TextUtils.isEmpty(rookieGiftAppId) && rookieGiftAppId.equals(appConfig.getAppId())) {
                            showRookieGift();
                        }
                    }

                    for (ILetoLifecycleListener listener : Leto.getInstance().getLetoLifecycleListeners()) {
                        listener.onLetoAppShown(LetoActivity.this, appConfig.getAppId());
                    }
                }
            }
        }, 500);
    }

    /**
     * Takes the ad path only when ads are enabled and is_kp_ad is exactly 1. Otherwise it loads
     * the icon with corner radius 13 if an icon URL exists, hides the splash image and shows the
     * icon loading panel.
     */
    private void setupSplash() {
        if (appConfig.isAdEnabled() && appConfig.getIsKpAd() == 1) {//有开屏广告且可以使用
            showSplashAd();

            loadingPanel.setVisibility(View.INVISIBLE);
        } else {
            hideSplashAd();

            TextUtils.isEmpty(appConfig.getSplashUrl());

            if (!TextUtils.isEmpty(appConfig.getIconUrl())) {
                GlideUtil.loadRoundedCorner(this, appConfig.getIconUrl(), iconImage, 13);
            }
            splashImage.setVisibility(View.INVISIBLE);
            iconLoadingPanel.setVisibility(View.VISIBLE);
            loadingPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps a number badge on the more-games button, stored through LoginControl. A stored date of
     * 0, or a period for which TimeUtil.isThirtyBetween fails, draws a new number from
     * BaseAppUtil.getNum(1, 9), marks it unseen and restarts the period. Inside the period the
     * stored number shows until openMoreGames marks it seen, and after that the badge stays
     * hidden.
     */
    private void updateMoreGameNumber() {
        long date = LoginControl.getMoreGameDate();
        if (date == 0) { //第一次进入随机生成
            int number = BaseAppUtil.getNum(1, 9);
            moreGameNumberText.setText("" + number);
            moreGameNumberText.setVisibility(View.VISIBLE);
            LoginControl.setMoreGameNumber(number);
            LoginControl.setMoreGameShow(false);
            LoginControl.setMoreGameDate(System.currentTimeMillis());
        } else {
            long currentTime = System.currentTimeMillis();
            if (TimeUtil.isThirtyBetween(date, currentTime)) {
                if (LoginControl.getMoreGameShow()) {
                    moreGameNumberText.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    moreGameLabel.setLayoutParams(params);
                } else {
                    int number = LoginControl.getMoreGameNumber();
                    moreGameNumberText.setText("" + number);
                    moreGameNumberText.setVisibility(View.VISIBLE);
                }
            } else {
                int number = BaseAppUtil.getNum(1, 9);
                moreGameNumberText.setText("" + number);
                moreGameNumberText.setVisibility(View.VISIBLE);
                LoginControl.setMoreGameNumber(number);
                LoginControl.setMoreGameShow(false);
                LoginControl.setMoreGameDate(currentTime);
            }
        }
    }

    /**
     * 检查版本权限和设置控件的显示/隐藏
     */
    public void setupControls() {
        // More-games needs framework support and the app's is_more setting, and the device check
        // below can still turn it off.
        moreGameEnabled = (frameworkSupported && appConfig.isMoreEnabled());
        updateMoreGameNumber();
        if (BaseAppUtil.getMetaBooleanValue(this, "")) {
            closeEnabled = MGCSharedModel.openType == 2;
        } else {
            // In this branch closing is allowed only for apps that are neither standalone nor the
            // MGC_GAMEID game.
            closeEnabled = (!appConfig.isStandaloneGame() && !isMgcGameApp());
        }

        // Every level is reported. Levels above 1 disable more-games and show a toast: level 2
        // gets the system-version toast, and 3 or 4 get the memory toast.
        int checkLevel = checkDeviceLevel();
        if (checkLevel > 1) { // 不满足
            LetoTrace.d("LetoActivity",
                "the device not support: " + (checkLevel == 2 ? "android version is low to 6.0"
                    : "device memory is low to 2G"));
            moreGameEnabled = false;
            DeviceLevelInteract.report(this, checkLevel);
            if (checkLevel == 2) {
                ToastUtil.s(this, getResources().getString(MResource.getIdByName(LetoActivity.this,
                    "R.string.leto_toast_the_system_version_low")));
            } else {
                ToastUtil.s(this, getResources().getString(MResource.getIdByName(LetoActivity.this,
                    "R.string.leto_toast_the_memory_low")));
            }
        } else {
            DeviceLevelInteract.report(this, checkLevel);
        }
        updateButtonVisibility();
    }

    public void updateButtonVisibility() {
        // The split line shows only when both buttons do, and each visible button then uses its
        // half selector; a button shown alone uses its full selector.
        splitView.setVisibility((moreGameEnabled && closeEnabled) ? View.VISIBLE : View.GONE);
        moreButton.setVisibility(moreGameEnabled ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(closeEnabled ? View.VISIBLE : View.GONE);

        if (moreButton.getVisibility() == View.VISIBLE) {
            if (splitView.getVisibility() == View.VISIBLE) {
                moreButton.setBackgroundResource(
                    MResource.getIdByName(this, "R.drawable.leto_btn_more_half_selector"));
            } else {
                moreButton.setBackgroundResource(MResource.getIdByName(this, "R.drawable.leto_btn_more_selector"));
            }
        }

        if (closeButton.getVisibility() == View.VISIBLE) {
            if (splitView.getVisibility() == View.VISIBLE) {
                closeButton.setBackgroundResource(
                    MResource.getIdByName(this, "R.drawable.leto_btn_close_half_selector"));
            } else {
                closeButton.setBackgroundResource(
                    MResource.getIdByName(this, "R.drawable.leto_btn_close_selector"));
            }
        }
    }

    /**
     * Starts at 1, adds 1 below API 23, and adds 2 whichever inner branch runs when getTotalMemory
     * is under 2097152, giving 1 to 4. Example: API 22 with low memory gives 1 + 1 + 2 = 4, which
     * setupControls treats as the memory case.
     */
    public int checkDeviceLevel() {
        int ret = 1;
        if (Build.VERSION.SDK_INT < 23) {//小于安卓6.0
            ret++;
        }

        long totalMemory = BaseAppUtil.getTotalMemory(this);
        if (totalMemory < 2097152) {// 小于 2G内存
            if (ret == 2) {
                ret += 2;
            } else {
                ret += 2;
            }
        }
        return ret;
    }

    /**
     * Copies the server's game data onto appConfig, replacing the values taken from the intent;
     * ads are enabled when is_open_ad equals 1 and guess-you-like when is_like equals 1. A null
     * model changes nothing.
     */
    public void applyGameModel(GameModel info) {
        if (info != null) {
            appConfig.setApkUrl(info.getApkurl());
            appConfig.setPackageName(info.getApkpackagename());
            appConfig.setGameName(info.getName());
            appConfig.setIsCPS(info.getIs_cps());
            appConfig.setSplashUrl(info.getSplash_pic());
            appConfig.setIsKpAd(info.getIs_kp_ad());
            appConfig.setIsCPS(info.getIs_cps());
            appConfig.setIsMore(info.getIs_more());
            appConfig.setIconUrl(info.getIcon());
            appConfig.setShareUrl(info.getShare_url());
            appConfig.setShareMessage(info.getShare_msg());
            appConfig.setShareTitle(info.getShare_title());
            appConfig.setShareType(info.getShare_type());
            appConfig.setIsCollect(info.getIs_collect());
            appConfig.setClassify(info.getClassify());
            appConfig.setHighrewardcoin(info.getHighrewardcoin());
            appConfig.setGuessYouLikeEnabled(info.getIs_like() == 1);
            appConfig.setAdEnabled(info.is_open_ad == 1);
            appConfig.triggerUpdatedEvent();
            appConfig.setGame_reward_type(info.getGame_reward_type());
            appConfig.setIs_show_hb(info.getIs_show_hb());
            appConfig.setIs_show_task(info.getIs_show_task());

            appConfig.setIs_show_withdrawicon(info.getIs_show_withdrawicon());
            appConfig.setDefault_x(info.getDefault_x());
            appConfig.setDefault_y(info.getDefault_y());
        }
    }

    /**
     * Applies the locally cached detail synchronously when its id matches the app id, then fetches
     * the remote detail. The success path stops if the activity is already destroyed and otherwise
     * does all its work on the UI thread.
     */
    public void loadGameDetail() {
        final GameModel localGame = GameUtil.getGameDetail(this, appConfig.getAppId());
        if (localGame != null && appConfig.getAppId().equals(String.valueOf(localGame.getId()))) {
            applyGameModel(localGame);
        }
        GetGameInfoInteract.getGameInfo(this, appConfig.getAppId(), new GetGameInfoInteract.GetGameInfoListener() {

            @Override
            public void onFail(String code, String message) {
                LetoTrace.e("LetoActivity", "get game detail error:" + message);
            }

            @Override
            public void onSuccess(final GameModel info) {
                if (BaseAppUtil.isDestroy(LetoActivity.this))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The remote model replaces gameModel, which prepareExit needs before it
                        // offers a download.
                        if (info != null) {
                            gameModel = info;
                            applyGameModel(info);
                            if (!TextUtils.isEmpty(appConfig.getIconUrl()) && iconImage.getVisibility() == View.VISIBLE) {
                                GlideUtil.loadRoundedCorner(LetoActivity.this, appConfig.getIconUrl(),
                                    iconImage, 13);
                            }

                            GameUtil.saveGameDetail(LetoActivity.this, info);
                            // Standalone games run setupControls again so button visibility
                            // follows the fresh is_more flag; other games are saved as a record of
                            // type 1 and a RecentedRefreshEvent is posted.
                            if (appConfig.isStandaloneGame()) {
                                if (localGame == null || appConfig.getAppId().equals(String.valueOf(localGame.getId()))) {
                                    setupControls();
                                }
                            } else {
                                String userId = LoginManager.getUserId(LetoActivity.this);
                                GameUtil.saveGameRecord(LetoActivity.this, userId, 1, gameModel);
                                EventBus.getDefault().post(new RecentedRefreshEvent());
                            }

                            if (coinManager != null) {
                                coinManager.setAppConfig(appConfig);
                            }
                            // The withdraw icon is created and then shown at the server's default
                            // position; for example, 10 and 200 give {"left": 10, "top": 200}.
                            // Both callbacks ignore their results.
                            if (info.isShowWithdrawIcon()) {
                                if (apiManager != null) {
                                    apiManager.invoke("WithdrawIcon_create", "{}",
                                        new EventCallback(
                                            "WithdrawIcon_create", "") {
                                            @Override
                                            public void onResult(String errMsg) {
                                            }
                                        });
                                    apiManager.invoke("WithdrawIcon_show",
                                        String.format("{\"left\": %d, \"top\": %d}", info.getDefault_x(),
                                            info.getDefault_y()), new EventCallback("WithdrawIcon_show", "") {
                                            @Override
                                            public void onResult(String errMsg) {
                                            }
                                        });

                                }
                            }

                            // 下载
                            if (gameModel != null && !TextUtils.isEmpty(gameModel.getApkurl())) {
                                // For a collectable game whose package is not installed and whose
                                // APK file is not on disk yet, a background download starts and a
                                // download event carrying the source app id, app id and host
                                // package name is sent.
                                if (gameModel.getIs_collect() == 1) {
                                    if (!TextUtils.isEmpty(gameModel.getApkpackagename()) && !BaseAppUtil
                                        .isInstallApp(LetoActivity.this, gameModel.getApkpackagename())) {
                                        String filePath = FileConfig.getApkFilePath(LetoActivity.this, gameModel.getApkurl());
                                        File apkFile = new File(filePath);
                                        if (!apkFile.exists()) {
                                            LetoDownloadService.start(LetoActivity.this, gameModel.getApkurl());
                                            HashMap<String, String> param = new HashMap<>();
                                            param.put("SRC_APP_ID", appConfig.getSrcAppId());
                                            param.put("APP_ID", appConfig.getAppId());
                                            param.put("PACKAGE_NAME", getPackageName());
                                            ThirdDotManager.sendGameDownloadEvent(LetoActivity.this, param);
                                        }
                                    }
                                }
                            }

                        }
                    }
                });
            }
        });
    }


    /**
     * Game-info values merged by onMGCMessageReceived, where later keys overwrite earlier ones;
     * reportAndFinish uploads it when it is not empty.
     */
    private JSONObject gameInfo;
    private ImageView splashImage;
    private ImageView iconImage;
    private TextView appVersionLabel;
    private TextView appVersionText;
    private TextView letoServiceText;
    private TextView letoLabelText;
    private TextView gameAddictionText;
    private FrameLayout loadingPanel;
    private LinearLayout iconLoadingPanel;
    private LoadingIndicator loadingIndicator;
    private TextView gameVersionText;
    private TextView letoVersionText;
    RelativeLayout moreButton;
    private TextView moreGameNumberText;
    private TextView moreGameLabel;
    RelativeLayout closeButton;
    LinearLayout operateLayout; // 页面左上角: 更多+关闭按钮的布局文件
    private View splitView;
    boolean showKpAd = true; // 是否要求显示kpad
    boolean moreGameEnabled = false; // 是否启用 更多游戏 按钮
    boolean closeEnabled = false; // 是否启用 关闭游戏 按钮
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    private LinearLayout gameVersionLayout;
    private LinearLayout letoVersionLayout;
    private LinearLayout letoServiceLayout;
    boolean hideVersionInfo = true;
    /**
     * Set by onServiceReady and cleared in onDestroy; it gates the continue, suspend and exit logs
     * and keeps the start log to one send.
     */
    boolean gameLoaded = false; // 游戏是否加载成功
    /**
     * Stops onServiceReady from running twice and tells the start timeout that the service came
     * up.
     */
    private boolean serviceReady = false;
    /**
     * Remote game detail; null until loadGameDetail succeeds.
     */
    GameModel gameModel;
    BaseAd baseAd;

    /**
     * Merges each non-null value of a game-info message into gameInfo. It then forwards the raw
     * message to the host progress listener when third-party progress is on and a listener exists.
     * Otherwise it uploads the message only when GameTaskManager reports a completed task (a type
     * above 0). Any exception, such as data that is not a JSONObject, is printed and swallowed.
     */
    @Override
    public void onMGCMessageReceived(String oldType, Object data) {
        System.out.println("Leto\t onMGCMessageReceived msg: " + oldType);
        try {
            if ("__leto_game_info__".equals(oldType)) {
                JSONObject oldgm = (JSONObject) data;
                if (gameInfo == null) {
                    gameInfo = new JSONObject();
                }
                Iterator<String> keyIterator = oldgm.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    Object val = oldgm.opt(key);
                    if (val != null) {
                        gameInfo.put(key, val);
                    }
                }
                String gameInfoStr = oldgm.toString();
                System.out.println("Leto\t onMGCMessageReceived gameinfo : " + gameInfoStr);
                if (MGCSharedModel.thirdGameProgressEnabled && Leto.getInstance().getGameProgressListener() != null) {
                    System.out.println("Leto\t onMGCMessageReceived notify third game progress");
                    Leto.getInstance().getGameProgressListener().getGameProgress(appConfig.getAppId(), gameInfoStr);
                } else {
                    System.out.println("Leto\t onMGCMessageReceived ready to report game progress....");
                    int type = GameTaskManager.isCompleteTask(appConfig.getAppId(), oldgm);
                    if (type > 0) {
                        System.out.println("Leto\t onMGCMessageReceived report game progress....");
                        MGCApiUtil.reportGameLevel(this, appConfig.getAppId(), gameInfoStr, new HttpCallbackDecode(
                            this, null) {
                            @Override
                            public void onDataSuccess(Object data) {
                                LetoTrace.d("LetoActivity", "reportGameLevel");
                            }
                        });
                    } else {
                        System.out.println("Leto\t onMGCMessageReceived give up report because of uncomplete task");
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses appId as the asset package name; the result callback runs on the main thread through
     * onPostExecute.
     */
    public void loadGamePackage(Context context, final String appId, String defaultAsset, Leto.ResultCallback callback) {
        new LetoActivity.UnzipTask(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, appId);

    }

    private class UnzipTask extends AsyncTask<String, Void, Boolean> {
        private Context context;
        private Leto.ResultCallback callback;

        UnzipTask(Context context, Leto.ResultCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Outside debug builds, an unpacked directory that already holds service.html is reused
         * without unzipping. Otherwise the asset named after the app id plus .zip is unpacked,
         * with one retry through the three-argument unzip on API 24 and later. If unzipping fails
         * but service.html is already there, the old copy is used, and a success still needs
         * service.html. Example: a missing zip with no earlier copy returns false, so the activity
         * finishes.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            if (params == null || params.length < 1) {
                return false;
            }
            String assetGamePackageName = params[0];
            String absolutePath = StorageUtil.getMiniAppSourceDir(context, assetGamePackageName).getAbsolutePath();
            // 如果不开启debug模式
            if (!BaseAppUtil.isApkInDebug(context)) {
                // 本地的文件夹和索引文件都存在
                if (new File(absolutePath).exists() && new File(absolutePath, "service.html").exists()) {
                    return true;
                }
            }
            boolean isOk = false;
            try {
                isOk = ZipUtil.unzip(context.getAssets()
                    .open(assetGamePackageName + ".zip"), absolutePath);
                if (!isOk && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    isOk = ZipUtil.unzip(context.getAssets().open(assetGamePackageName + ".zip"), absolutePath, "");
                }
            } catch (Throwable ex) {
                LetoTrace.e("LetoActivity", ex.getMessage());
            }
            if (!isOk) {
                // 本地有文件, 直接读本地的
                if (new File(absolutePath, "service.html").exists()) {
                    return true;
                }
                return isOk;
            }
            return isOk && new File(absolutePath, "service.html").exists();
        }

        protected void notifyResult(Boolean result) {
            callback.onResult(result);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            notifyResult(result);
        }
    }

    /**
     * Returns the activity itself, so callers get an activity context rather than the application
     * context.
     */
    @Override
    public Context getLetoContext() {
        return this;
    }

}
