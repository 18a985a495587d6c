/*
 * Provides the SDK's process-wide singleton. One of the init overloads creates it, and the
 * constructor runs initSDK, which unpacks the bundled framework archive in the main process,
 * prepares HTTP, WebView, storage, login and native layers, and starts optional services. Callers
 * then launch games or the game center through BaseFloatView and MiniGameLauncher. Each jump
 * overload that gets a non-null context and a non-empty id first records a LaunchRequest, so
 * retryLastLaunch and onRestartGame can replay it later. Most other members are single-slot
 * setters and getters for host callbacks, which other SDK code reads back through getInstance(),
 * so init must run before anything else.
 */
package com.vallavan.lib.leto;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.WebView;

import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.http.RequestQueue;
import com.vallavan.lib.leto.api.bean.CustomPayParam;
import com.vallavan.lib.leto.api.mgc.IMGCMessageListener;
import com.vallavan.lib.leto.api.payment.OnPaymentListener;
import com.vallavan.lib.leto.dot.ThirdDotManager;
import com.vallavan.lib.leto.interfaces.IApiEventListener;
import com.vallavan.lib.leto.listener.IExitCallBack;
import com.vallavan.lib.leto.listener.IExitListener;
import com.vallavan.lib.leto.listener.IGameCenterEnterCallBack;
import com.vallavan.lib.leto.listener.IGameCenterExitCallBack;
import com.vallavan.lib.leto.listener.ILetoAdRewardListener;
import com.vallavan.lib.leto.listener.ILetoAntiAddicationListener;
import com.vallavan.lib.leto.listener.ILetoCustomerServiceListener;
import com.vallavan.lib.leto.listener.ILetoGameProgressListener;
import com.vallavan.lib.leto.listener.ILetoGameTaskRewardListener;
import com.vallavan.lib.leto.listener.ILetoGameUpgradeListener;
import com.vallavan.lib.leto.listener.ILetoGiftRainListener;
import com.vallavan.lib.leto.listener.ILetoLifecycleListener;
import com.vallavan.lib.leto.listener.ILetoPlayedDurationListener;
import com.vallavan.lib.leto.listener.ILetoResetIDCardListener;
import com.vallavan.lib.leto.listener.ILetoShareListener;
import com.vallavan.lib.leto.listener.ILetoSignInRewardListener;
import com.vallavan.lib.leto.listener.ILetoSignInStatusListener;
import com.vallavan.lib.leto.mgc.thirdparty.IAuthRequestListener;
import com.vallavan.lib.leto.mgc.thirdparty.IExchange;
import com.vallavan.lib.leto.mgc.thirdparty.IMintage;
import com.vallavan.lib.leto.mgc.thirdparty.ISignin;
import com.vallavan.lib.leto.mgc.thirdparty.ISpend;
import com.vallavan.lib.leto.mgc.thirdparty.IThirdpartyCoinListener;
import com.vallavan.lib.leto.mgc.thirdparty.IWithdraw;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.MgcPayUtil;
import com.vallavan.lib.leto.utils.StringUtil;
import com.vallavan.lib.leto.utils.UrlParamUtil;
import com.pelnefen.game.base.bean.GameExtendInfo;
import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.bean.LetoError;
import com.pelnefen.game.base.bean.LetoUserInfo;
import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.bean.ThirdUser;
import com.pelnefen.game.base.config.FileConfig;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.event.CloseTopAppEvent;
import com.pelnefen.game.base.event.MoreGameEvent;
import com.pelnefen.game.base.event.RestartGameEvent;
import com.pelnefen.game.base.http.SdkApi;
import com.pelnefen.game.base.interact.GetGameInfoInteract;
import com.pelnefen.game.base.interact.UserInfoInteract;
import com.pelnefen.game.base.listener.IJumpListener;
import com.pelnefen.game.base.listener.ILoginCallBack;
import com.pelnefen.game.base.listener.ILoginListener;
import com.pelnefen.game.base.listener.SyncUserInfoListener;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.login.LoginUIHelper;
import com.pelnefen.game.base.login.MgcLoginActivity;
import com.pelnefen.game.base.login.MgcLoginListener;
import com.pelnefen.game.base.login.OnLoginListener;
import com.pelnefen.game.base.login.OnLogoutListener;
import com.pelnefen.game.base.so.SdkNative;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.DataCleanManager;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.IOUtil;
import com.pelnefen.game.base.util.LetoFileUtil;
import com.pelnefen.game.base.util.StorageUtil;
import com.pelnefen.game.base.util.ZipStreamUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Keep
public class Leto {

    /**
     * getFrameworkVersion returns this constant, while the framework version actually extracted to
     * disk is read separately by getLocalFrameworkVersion.
     */
    public final static String DEFAULT_FRAMEWORK_VERSION = "3.1.7";

    static final String TAG = "Leto";
    /**
     * Name of the framework archive in the app's assets; getAssetFrameworkVersion and
     * UnzipFrameworkTask both open it.
     */
    private final static String LETO_FRAMEWORK = "framework.zip";
    /**
     * Stays null until one of the init overloads succeeds, and is never replaced after that, so
     * later init calls keep the first instance.
     */
    private static Leto mInstance;
    /**
     * Static, so it is shared by the whole process; init(context, appId) sets it only while
     * creating the instance, and setAppId sets it at any time.
     */
    public static String mAppId;
    /**
     * Written by setLoginListener and also by showCustomLogin, so whichever of the two ran last
     * decides what getLoginListener returns.
     */
    public ILoginListener mLoginListener;
    public IExitListener mExitListener;
    public ILoginCallBack mLoginCallBack;
    public IExitCallBack mExitCallBack;
    public ILetoGameUpgradeListener _upgradeListener;
    public ILetoGiftRainListener _giftRainListener;
    public static boolean isLockSceenShow;
    /**
     * Read only by initWebViewDataDirectory during construction, so setting it after init has no
     * effect.
     */
    public static boolean skipWebViewDataDirectorySuffixSetting;
    private MgcLoginListener onMgcLoginListener;
    public static boolean isPermisssionRemind;
    /**
     * Static slot written by setSyncAccountType and read by getSyncAccountType.
     */
    public static LetoConst.SyncAccount mSyncAccountType;
    private String mUserId;
    private boolean isSdk = true;
    private OnLoginListener onLoginListener;
    private OnLogoutListener onLogoutListener;
    private ILetoAdRewardListener _adRewardListener;
    private IThirdpartyCoinListener _thirdpartCoinInterface;
    private ILetoCustomerServiceListener _customerServiceListener;
    ILetoPlayedDurationListener _gamePlayedDurationListener;
    ILetoResetIDCardListener _resetIDCardListener;
    IApiEventListener _apiEventListener;
    private ISpend _spendInterface;
    private IWithdraw _withdrawInterface;
    private IMintage _mintageInterface;
    private ISignin _signinInterface;
    IExchange _exchangeInterface;
    /**
     * Most recent launch made through a jump method; retryLastLaunch, lastLaunchIsRootApp and
     * onRestartGame read it, and every new jump replaces it.
     */
    private LaunchRequest mLastLaunchReq;
    IGameCenterExitCallBack _gameCenterExitCallBack;
    IGameCenterEnterCallBack _gameCenterEnterCallBack;
    ILetoShareListener _shareListener;
    ILetoSignInRewardListener _signInRewardListener;
    ILetoGameTaskRewardListener _gameTaskRewardListener;
    ILetoAntiAddicationListener _antiAddicationListener;
    ILetoGameProgressListener _gameProgressListener;
    IAuthRequestListener _authListener;

    @Keep
    public MgcLoginListener getOnMgcLoginListener() {
        return onMgcLoginListener;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }


    /**
     * Holds one listener per message key; registering a second listener under the same key
     * replaces the first.
     */
    private Map<String, IMGCMessageListener> _mgcMsgListeners = new HashMap<>();
    /**
     * Kept in registration order, and the same listener can be added more than once.
     */
    private List<ILetoLifecycleListener> _lifecycleListeners = new ArrayList<>();

    /**
     * Posts the SDK-init statistic to the main looper, so the report runs on the main thread even
     * when init was called from another thread; the event carries the posting time in milliseconds
     * as a string.
     */
    public static void initReport(final Context context) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long currentTime = System.currentTimeMillis();
                GameStatisticManager.statisticGameLog(context, "", StatisticEvent.LETO_SDK_INIT.ordinal(), 0, String.valueOf(currentTime), null, 0L, null);
            }
        });
    }

    /**
     * Below API 23 the constructor only logs and returns, so the instance exists but none of the
     * setup in initSDK has run.
     */
    private Leto(Context context) {
        LetoTrace.d(TAG, "Leto construct start...., ");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LetoTrace.w(TAG, "The SDK need android miniSdkversion>=23.");
            return;
        }
        initSDK(context);
    }

    /**
     * When mobile is empty, a mobile generated by LoginManager is used instead, and the account
     * sync starts only after initSDK, so the login and HTTP layers are already set up.
     */
    private Leto(Context context, String uid, String mobile, String nickname, String portrait) {
        LetoTrace.d(TAG, "Leto construct start...., ");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LetoTrace.w(TAG, "The SDK need android miniSdkversion>=23.");
            return;
        }
        initSDK(context);
        MgcAccountManager.syncAccount(context, uid, TextUtils.isEmpty(mobile) ? LoginManager.generateMgcMobile(context) : mobile, nickname, portrait, true, null);
    }

    /**
     * mAppId is assigned only when the API check passes, so on older devices the static app id
     * stays as it was.
     */
    private Leto(Context context, String appId) {
        LetoTrace.d(TAG, "Leto construct start...., ");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LetoTrace.w(TAG, "The SDK need android miniSdkversion>=23.");
            return;
        }
        mAppId = appId;
        initSDK(context);
    }

    @Keep
    public void setAppId(String appId) {
        mAppId = appId;
    }

    /**
     * Reads the user id that LoginManager has stored for this context on each call, rather than
     * caching it in this instance.
     */
    public String getUserId(Context context) {
        return LoginManager.getUserId(context);
    }

    @Keep
    public static boolean init(Context context) {
        LetoTrace.d(TAG, "SDK init...");
        if (context == null) {
            LetoTrace.e(TAG, "SDK init fail：context is null.");
            return false;
        }
        // Double-checked creation under the class lock, so two threads that call init together
        // build one instance and send one init report.
        if (mInstance == null) {
            synchronized (Leto.class) {
                if (mInstance == null) {
                    mInstance = new Leto(context);
                    initReport(context);
                }
            }
        } else {
            // Arguments of a repeated init are ignored; the first instance and its configuration
            // stay in place.
            LetoTrace.d(TAG, "Leto had been init");
        }
        return true;
    }

    @Keep
    public static boolean init(Context context, String appId) {
        LetoTrace.d(TAG, "SDK init...");
        if (context == null) {
            LetoTrace.e(TAG, "SDK init fail：context is null.");
            return false;
        }

        // If the SDK is already initialized, this appId is not applied; setAppId changes it
        // afterwards.
        if (mInstance == null) {
            synchronized (Leto.class) {
                if (mInstance == null) {
                    mInstance = new Leto(context, appId);
                    initReport(context);
                }
            }
        } else {
            LetoTrace.d(TAG, "Leto had been init");
        }
        return true;
    }

    @Keep
    public static boolean init(Context context, String uid, String mobile, String nickname, String portrait) {
        LetoTrace.d(TAG, "SDK init...");
        if (context == null) {
            LetoTrace.e(TAG, "SDK init fail：context is null.");
            return false;
        }
        // An empty uid is rejected before any instance is created, so a failed call leaves the SDK
        // uninitialized and a later init can still succeed.
        if (TextUtils.isEmpty(uid)) {
            LetoTrace.e(TAG, "SDK init fail：uid is null.");
            return false;
        }

        // The account sync in this constructor happens only for the call that creates the
        // instance; if init already ran, uid, mobile, nickname and portrait are not used.
        if (mInstance == null) {
            synchronized (Leto.class) {
                if (mInstance == null) {
                    mInstance = new Leto(context, uid, mobile, nickname, portrait);
                    initReport(context);
                }
            }
        } else {
            LetoTrace.d(TAG, "Leto had been init");
        }
        return true;
    }

    @Keep
    public static Leto getInstance() {
        return mInstance;
    }

    /**
     * Finds the name of the running process by matching this pid against ActivityManager's
     * running-process list; it returns "" for a null context, an empty list, no match or any
     * exception.
     */
    public static String getProcessName(Context ctx) {

        String processName = "";

        if (ctx == null) {
            return processName;
        }

        try {

            ActivityManager activityManager = (ActivityManager) (ctx.getApplicationContext().getSystemService(android.content.Context.ACTIVITY_SERVICE));

            if (activityManager != null) {

                final int myPid = android.os.Process.myPid();

                List<ActivityManager.RunningAppProcessInfo> appProcList = activityManager.getRunningAppProcesses();

                if (appProcList != null && appProcList.size() > 0) {

                    for (ActivityManager.RunningAppProcessInfo appProc : appProcList) {

                        // The loop does not stop at the first match, so if several entries had
                        // this pid, the last one would win.
                        if (appProc != null && (appProc.pid == myPid)) {

                            processName = appProc.processName;
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        return processName;
    }

    /**
     * Compares the process name with the package name, for example "com.a.b:game" against
     * "com.a.b" gives false; when the name cannot be found (""), it returns true, so an unknown
     * process is treated as the main one.
     */
    public static boolean isMainProcess(final Context ctx) {

        final String processName = getProcessName(ctx);

        if (!TextUtils.isEmpty(processName)) {

            return processName.equals(ctx.getPackageName());
        }

        return true;
    }

    /**
     * Extracts the bundled archive when no local framework version is recorded ("0") or when
     * StringUtil.compareVersion(asset, local) is positive; otherwise the files already on disk are
     * kept.
     */
    private void initFramework(Context context) {
        String localVersion = getLocalFrameworkVersion(context);
        String assetVersion = getAssetFrameworkVersion(context);
        // For example, with no version file the local value is "0", so the archive is extracted
        // whatever the asset version is.
        if (localVersion.equalsIgnoreCase("0") || StringUtil.compareVersion(assetVersion, localVersion) > 0) {
            UnzipFrameworkTask task = new UnzipFrameworkTask(context);
            // Runs on the shared thread pool, so initSDK continues without waiting; code that
            // needs the framework files can run before extraction has finished.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Reads the "version" file in the framework directory; a missing or empty file both give "0",
     * which initFramework treats as not installed.
     */
    private static String getLocalFrameworkVersion(Context context) {
        File parentDir = StorageUtil.getFrameworkDir(context);
        File file = new File(parentDir, "version");
        if (file.exists()) {
            String str = GameUtil.loadStringFromFile(context, file);
            if (TextUtils.isEmpty(str)) {
                str = "0";
            }
            return str;
        }
        return "0";
    }

    @Keep
    public static String getFrameworkVersion() {
        return DEFAULT_FRAMEWORK_VERSION;
    }

    @Keep
    public static String getVersion() {
        return "3.8.5";
    }

    /**
     * Reads the "version" entry straight from the zipped asset without extracting it; a null
     * context, an empty entry, an IOException or any other Throwable all give the fallback string
     * "1000000".
     */
    private static String getAssetFrameworkVersion(Context context) {
        InputStream input = null;
        try {
            if (context == null) {
                return "1000000";
            }
            input = context.getAssets().open(LETO_FRAMEWORK);
            String str = ZipStreamUtil.readZipEntry(input, "version");
            if (TextUtils.isEmpty(str)) {
                str = "1000000";
            }
            return str;
        } catch (IOException e) {
            LetoTrace.e(TAG, e.getMessage());
            return "1000000";
        } catch (Throwable throwable) {
            LetoTrace.e(TAG, throwable.getMessage());
            return "1000000";
        } finally {
            // The stream is closed on every path, including the early return for a null context
            // where it is still null.
            IOUtil.closeAll(input);
        }
    }

    /**
     * Holds the Context given to initSDK until the background work ends.
     */
    private static class UnzipFrameworkTask extends AsyncTask<String, Integer, Boolean> {

        private Context context;

        UnzipFrameworkTask(Context ctx) {
            context = ctx;
        }

        @Override
        protected Boolean doInBackground(String... items) {
            InputStream in = null;
            boolean result = false;
            try {
                in = context.getAssets().open(LETO_FRAMEWORK);
                result = ZipStreamUtil.unzip(in, StorageUtil.getFrameworkDir(context).getAbsolutePath());
            } catch (IOException e) {
                LetoTrace.e(TAG, e.getMessage());
            } catch (Throwable throwable) {
                LetoTrace.e(TAG, throwable.getMessage());
            } finally {
                IOUtil.closeAll(in);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            logResult(result);
        }

        protected void logResult(Boolean result) {
            LetoTrace.d(TAG, "unzip task is done: " + result);
        }


    }

    /**
     * A null context stops here, before any subsystem is initialized.
     */
    private void initSDK(Context context) {
        if (context == null) {
            LetoTrace.e(TAG, "Leto init fail：context is null！");
            return;
        }

        // Extraction is limited to the main process, so secondary processes of the same app do not
        // unzip into the same directory at once.
        if (isMainProcess(context)) {
            initFramework(context);
        }

        SdkApi.init(context);
        // Runs before any later step can create a WebView, because Android accepts a data
        // directory suffix only before the first WebView in the process.
        initWebViewDataDirectory(context);

        // The save root is set to the app cache directory and then read back, and mkdir creates
        // only the last path level, which is enough when the cache directory already exists.
        FileConfig.setDefaultSaveRootPath(context.getCacheDir().getPath());
        File file = new File(FileConfig.getDefaultSaveRootPath(context));
        if (!file.exists()) {
            file.mkdir();
        }

        // Installs a RxVolley request queue whose cache lives under the "RxVolley" save path; any
        // failure is swallowed, so initialization continues and RxVolley keeps whatever queue it
        // had before.
        try {
            RequestQueue mAppQueue = RequestQueue
                    .newRequestQueue(BaseAppUtil.getDefaultSaveRootPath(context,
                            "RxVolley"));
            RxVolley.setRequestQueue(mAppQueue);
        } catch (Exception e) {

        }

        LoginControl.init(context);
        SdkNative.soInit(context);

        ThirdDotManager.init(context);

        // 按配置初始化可选服务
        BaseFloatView.loadServiceConfig(context);
        // Each optional service starts only if the configuration loaded just above enables it, so
        // loadServiceConfig must run first.
        if (BaseFloatView.isPrimaryServiceEnabled()) {
            BaseFloatView.initPrimaryService(context);
        }

        if (BaseFloatView.isSecondaryServiceEnabled()) {
            BaseFloatView.initSecondaryService(context);
        }

        if (BaseFloatView.isExtraServiceEnabled()) {
            BaseFloatView.initExtraService(context);
        }


    }

    /**
     * Stored in LoginControl, not in this instance, so the value is shared with all other code
     * that reads LoginControl.
     */
    public void setChannel(String channel) {
        LoginControl.setChannelName(channel);
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    /**
     * Uses the application context, so the caller's Activity is not held by the launch; clientKey
     * and appId are each passed twice, the standalone flag is true, and -1 is the compact mode
     * passed when the caller gives none.
     */
    @Keep
    public void startStandaloneGame(Context context, String clientKey, String appId, boolean isOpenGameMode) {
        BaseFloatView.startGame(context.getApplicationContext(), getUserId(context), clientKey, appId, clientKey, appId, true, isOpenGameMode, -1);
    }

    @Keep
    public void startStandaloneGame(Context context, String clientKey, String appId, boolean isOpenGameMode, int compactMode) {
        BaseFloatView.startGame(context.getApplicationContext(), getUserId(context), clientKey, appId, clientKey, appId, true, isOpenGameMode, compactMode);
    }

    /**
     * Unlike the standalone variants, this passes empty client key and app id, puts type and appId
     * in the next two slots, sets both flags to false and always uses compact mode 2.
     */
    @Keep
    public void startGame(Context context, String type, String appId) {
        LetoTrace.d(TAG, "start game:" + type);
        BaseFloatView.startGame(context.getApplicationContext(), getUserId(context), "", "", type, appId, false, false, 2);
    }

    @Keep
    public void forceCloseTopApp() {
        // Posts the event on the default EventBus; what closes depends on the subscribers
        // registered for CloseTopAppEvent.
        EventBus.getDefault().post(new CloseTopAppEvent());
    }

    /**
     * 同步第三方账号信息
     */
    @Deprecated
    @Keep
    public void syncAccount(Context context, String uuid, String mobile, boolean allowSyncLocalAchieve, SyncUserInfoListener listener) {
        // Both a null context and an empty uuid only log and return, and the listener is not
        // called in either case.
        if (context == null) {
            LetoTrace.e(TAG, "context is null");
            return;
        }
        if (TextUtils.isEmpty(uuid)) {
            LetoTrace.e(TAG, "guid is null");
            return;
        }

        MgcAccountManager.syncAccount(context, uuid, mobile, allowSyncLocalAchieve, listener);
    }

    /**
     * 通过场景跳转小程序
     */
    @Keep
    public void jumpMiniGameWithScene(Context context, String gameId, LetoScene scene) {
        // The channel id comes from BaseAppUtil, so callers of this and the two-argument overload
        // never pass one themselves.
        String channelId = BaseAppUtil.getChannelID(context);
        jumpMiniGameWithAppId(context, channelId, gameId, scene);
    }


    /**
     * 通过游戏id跳转小程序
     */
    @Keep
    public void jumpMiniGameWithAppId(Context context, String appId) {
        String channelId = BaseAppUtil.getChannelID(context);
        jumpMiniGameWithAppId(context, channelId, appId, LetoScene.DEFAULT);
    }

    /**
     * 通过游戏id跳转小程序
     */
    @Keep
    public void jumpMiniGameWithAppId(Context context, String channelId, String appId, LetoScene scene) {
        // A null context or empty appId returns before mLastLaunchReq is touched, so a rejected
        // call keeps the previous launch available to retryLastLaunch.
        if (context == null || TextUtils.isEmpty(appId)) {
            LetoTrace.w(TAG, "context, appId are not null");
            return;
        }
        final String launchTime = String.valueOf(System.currentTimeMillis());
        // The request is recorded before launching, and the context is held weakly, so the record
        // does not keep an Activity alive; once the context is collected, retry and restart do
        // nothing.
        mLastLaunchReq = new LaunchRequest();
        mLastLaunchReq.contextRef = new WeakReference<>(context);
        mLastLaunchReq.channelId = channelId;
        mLastLaunchReq.appId = appId;
        mLastLaunchReq.scene = scene;
        mLastLaunchReq.launchTime = launchTime;
        mLastLaunchReq.compactMode = 0;
        mLastLaunchReq.position = 0;
        MiniGameLauncher.jumpMiniGame(context, channelId, appId, scene, launchTime, 0, 0);
    }

    /**
     * 通过游戏Compat跳转小程序
     *
     * @see GameExtendInfo
     */
    @Keep
    public void jumpMiniGameWithAppId(Context context, String channelId, String id, LetoScene scene, int compactMode, int position) {
        if (context == null || TextUtils.isEmpty(id)) {
            LetoTrace.w(TAG, "context, appId are not null");
            return;
        }
        final String launchTime = String.valueOf(System.currentTimeMillis());
        mLastLaunchReq = new LaunchRequest();
        mLastLaunchReq.contextRef = new WeakReference<>(context);
        mLastLaunchReq.channelId = channelId;
        mLastLaunchReq.appId = id;
        mLastLaunchReq.scene = scene;
        mLastLaunchReq.launchTime = launchTime;
        mLastLaunchReq.compactMode = compactMode;
        mLastLaunchReq.position = position;
        MiniGameLauncher.jumpMiniGame(context, channelId, id, scene, launchTime, compactMode, position);
    }

    @Keep
    public void jumpMiniGameWithAppId(Context context, String channelId, String id, LetoScene scene, GameExtendInfo extendInfo) {
        // extendInfo is read without a null check, so callers must pass one; its compact mode and
        // position are copied into the record, but retryLastLaunch does not pass the extendInfo
        // itself again.
        if (context == null || TextUtils.isEmpty(id)) {
            LetoTrace.w(TAG, "context, appId are not null");
            return;
        }
        final String launchTime = String.valueOf(System.currentTimeMillis());
        mLastLaunchReq = new LaunchRequest();
        mLastLaunchReq.contextRef = new WeakReference<>(context);
        mLastLaunchReq.channelId = channelId;
        mLastLaunchReq.appId = id;
        mLastLaunchReq.scene = scene;
        mLastLaunchReq.launchTime = launchTime;
        mLastLaunchReq.compactMode = extendInfo.getCompact();
        mLastLaunchReq.position = extendInfo.getPosition();
        MiniGameLauncher.jumpMiniGame(context, channelId, id, scene, launchTime, extendInfo);
    }

    @Keep
    public void jumpMiniGameWithAppId(Context context, String channelId, String appId) {
        jumpMiniGameWithAppId(context, channelId, appId, LetoScene.DEFAULT);
    }

    @Keep
    public void jumpMiniGameWithAppId(Context context, String appId, IJumpListener listener) {
        jumpMiniGameWithAppId(context, appId, LetoScene.DEFAULT, listener);
    }

    @Keep
    public void jumpMiniGameWithAppId(Context context, String appId, LetoScene scene, IJumpListener listener) {
        jumpMiniGameWithAppId(context, appId, false, scene, listener);
    }

    @Keep
    public void jumpMiniGameWithAppId(Context context, String appId, boolean isStandAlone, IJumpListener listener) {
        jumpMiniGameWithAppId(context, appId, isStandAlone, LetoScene.DEFAULT, listener);
    }


    @Keep
    public void jumpMiniGameWithAppId(Context context, String appId, boolean isStandAlone, LetoScene scene, IJumpListener listener) {
        // Records the standalone flag and the listener (weakly) besides the usual fields, because
        // retryLastLaunch chooses this overload only while that listener is still reachable.
        if (context == null || TextUtils.isEmpty(appId)) {
            LetoTrace.w(TAG, "context, appId are not null");
            return;
        }

        // The channel id is read from BaseAppUtil each time, so a retry through this overload uses
        // the current channel, not the one stored in the record.
        String channelId = BaseAppUtil.getChannelID(context);
        final String launchTime = String.valueOf(System.currentTimeMillis());
        mLastLaunchReq = new LaunchRequest();
        mLastLaunchReq.contextRef = new WeakReference<>(context);
        mLastLaunchReq.channelId = channelId;
        mLastLaunchReq.appId = appId;
        mLastLaunchReq.standalone = isStandAlone;
        mLastLaunchReq.listenerRef = new WeakReference<>(listener);
        mLastLaunchReq.scene = scene;
        mLastLaunchReq.launchTime = launchTime;
        mLastLaunchReq.compactMode = 0;
        mLastLaunchReq.position = 0;
        MiniGameLauncher.jumpMiniGame(context, channelId, appId, isStandAlone, scene, launchTime, false, 0, 0, listener);
    }

    @Keep
    public void jumpGameWithGameInfo(Context context, String channelId, String appId, GameModel gameModel, LetoScene scene, IJumpListener listener) {
        // Storing gameModel marks the record so that retryLastLaunch goes through
        // jumpGameWithGameInfo again, with the same model.
        if (context == null || TextUtils.isEmpty(appId)) {
            LetoTrace.w(TAG, "context, appId are not null");
            return;
        }

        final String launchTime = String.valueOf(System.currentTimeMillis());
        mLastLaunchReq = new LaunchRequest();
        mLastLaunchReq.contextRef = new WeakReference<>(context);
        mLastLaunchReq.channelId = channelId;
        mLastLaunchReq.appId = appId;
        mLastLaunchReq.gameModel = gameModel;
        mLastLaunchReq.listenerRef = new WeakReference<>(listener);
        mLastLaunchReq.scene = scene;
        mLastLaunchReq.launchTime = launchTime;
        mLastLaunchReq.compactMode = 0;
        mLastLaunchReq.position = 0;
        MiniGameLauncher.jumpGameWithInfo(context, channelId, appId, gameModel, scene, launchTime, listener);
    }

    @Keep
    public void jumpGameWithGameInfo(Context context, String channelId, String appId, GameModel gameModel, LetoScene scene, int compact, int position, IJumpListener listener) {
        if (context == null || TextUtils.isEmpty(appId)) {
            LetoTrace.w(TAG, "context, appId are not null");
            return;
        }

        final String launchTime = String.valueOf(System.currentTimeMillis());
        mLastLaunchReq = new LaunchRequest();
        mLastLaunchReq.contextRef = new WeakReference<>(context);
        mLastLaunchReq.channelId = channelId;
        mLastLaunchReq.appId = appId;
        mLastLaunchReq.gameModel = gameModel;
        mLastLaunchReq.listenerRef = new WeakReference<>(listener);
        mLastLaunchReq.scene = scene;
        mLastLaunchReq.launchTime = launchTime;
        mLastLaunchReq.compactMode = compact;
        mLastLaunchReq.position = position;
        MiniGameLauncher.jumpGameWithInfo(context, channelId, appId, gameModel, scene, launchTime, compact, position, listener);
    }

    /**
     * Replays the recorded launch through the overload that fits it: a stored gameModel first,
     * then a still-reachable listener, otherwise the plain channel variant. Each replay records a
     * fresh request with a new launch time, and compact mode and position are reset to 0 on every
     * path, because none of the replay overloads takes them.
     */
    @Keep
    public void retryLastLaunch() {
        if (mLastLaunchReq == null || mLastLaunchReq.contextRef.get() == null) {
            return;
        }

        if (mLastLaunchReq.gameModel != null) {
            jumpGameWithGameInfo(mLastLaunchReq.contextRef.get(), mLastLaunchReq.channelId, mLastLaunchReq.appId, mLastLaunchReq.gameModel, mLastLaunchReq.scene, mLastLaunchReq.listenerRef.get());
        } else if (mLastLaunchReq.listenerRef.get() != null) {
            jumpMiniGameWithAppId(mLastLaunchReq.contextRef.get(), mLastLaunchReq.appId, mLastLaunchReq.standalone, mLastLaunchReq.scene, mLastLaunchReq.listenerRef.get());
        } else {
            jumpMiniGameWithAppId(mLastLaunchReq.contextRef.get(), mLastLaunchReq.channelId, mLastLaunchReq.appId, mLastLaunchReq.scene);
        }

    }

    /**
     * Compares the last launched id with the "MGC_GAMEID" meta-data value; with no launch recorded
     * it returns false. The recorded appId is never null, because launches with an empty id return
     * before recording.
     */
    public boolean lastLaunchIsRootApp(Context context) {
        if (mLastLaunchReq != null) {
            String rootGameId = BaseAppUtil.getMetaStringValue(context, "MGC_GAMEID");
            return mLastLaunchReq.appId.equals(rootGameId);
        }

        return false;
    }

    /**
     * 普通显示游戏中心
     */
    @Keep
    public boolean startGameCenter(Context context, String type, String adCode, String appId) {
        return BaseFloatView.startGameCenter(context, type, adCode, appId, getUserId(context));
    }

    /**
     * 普通显示游戏中心
     */
    @Keep
    public void startGameCenter(Context context) {
        // Uses the fixed type "portrait", passes the channel id in the ad-code slot, and leaves
        // the app id empty.
        BaseFloatView.startGameCenter(context, "portrait", BaseAppUtil.getChannelID(context), "", getUserId(context));
    }

    /**
     * 多标签游戏中心
     */
    @Keep
    public void startMulTabGameCenter(Context context) {
        BaseFloatView.startMulTabGameCenter(context, "portrait", BaseAppUtil.getChannelID(context), "", getUserId(context));
    }

    /**
     * h5游戏中心入口
     */
    @Keep
    public void startGameCenterH5(Context context) {
        BaseFloatView.startGameCenterH5(context);
    }

    /**
     * h5竞技游戏入口
     */
    @Keep
    public void startCompetitiveGameCenterH5(Context context) {
        BaseFloatView.startCompetitiveGameCenterH5(context);
    }

    /**
     * 竞技游戏入口
     */
    @Keep
    public void startCompetitiveGameCenter(Context context) {
        BaseFloatView.startCompetitiveGameCenter(context);
    }

    @Keep
    public void startFeedActivity(Context context, String prizeGameId) {
        BaseFloatView.startFeedActivity(context, prizeGameId, BaseAppUtil.getChannelID(context));
    }

    /**
     * Forwards the type, ad code and app id of the MoreGameEvent unchanged to the four-argument
     * startGameCenter, and returns its result.
     */
    public boolean onMoreGame(final Context ctx, final MoreGameEvent event) {
        LetoTrace.d(TAG, "onMoreGame: " + event.getAdCode());
        return startGameCenter(ctx, event.getType(), event.getAdCode(), event.getAppId());
    }

    /**
     * Events with an empty app id are ignored. The restart needs a recorded launch whose context
     * is still reachable, because the context comes from mLastLaunchReq and not from the event;
     * this overload always asks MiniGameLauncher to close the current activity.
     */
    public void onRestartGame(final RestartGameEvent event) {
        LetoTrace.d(TAG, "eventbus: restart game: " + event.getAppId());
        if (TextUtils.isEmpty(event.getAppId())) {
            return;
        }

        if (mLastLaunchReq != null && mLastLaunchReq.contextRef != null) {
            Context ctx = mLastLaunchReq.contextRef.get();
            if (ctx != null) {
                MiniGameLauncher.restartGame(ctx, event.getChannelId(), false, event, event.getScene(), event.getClientKey(), true, event.getCompact(), null);
            } else {
                LetoTrace.e(TAG, "onRestartGame fail: context is null");
            }
        } else {
            LetoTrace.e(TAG, "onRestartGame fail: request is null");
        }
    }

    /**
     * Same as the one-argument overload, except that the caller decides whether the current
     * activity is closed.
     */
    public void onRestartGame(final RestartGameEvent event, boolean closeCurrentActivity) {
        LetoTrace.d(TAG, "eventbus: restart game: " + event.getAppId());
        if (TextUtils.isEmpty(event.getAppId())) {
            return;
        }
        if (mLastLaunchReq != null && mLastLaunchReq.contextRef != null) {
            Context ctx = mLastLaunchReq.contextRef.get();
            if (ctx != null) {
                MiniGameLauncher.restartGame(ctx, event.getChannelId(), false, event, event.getScene(), event.getClientKey(), closeCurrentActivity, event.getCompact(), null);
            } else {
                LetoTrace.e(TAG, "onRestartGame fail: context is null");
            }
        } else {
            LetoTrace.e(TAG, "onRestartGame fail: request is null");
        }
    }

    /**
     * Single slot, so each call replaces the previous MgcLoginListener, and getOnMgcLoginListener
     * returns the latest one.
     */
    @Keep
    public void addMgcLoginListener(MgcLoginListener listener) {
        this.onMgcLoginListener = listener;
    }



    /**
     * Builds a new LoginUIHelper on each call and hands it the listener given here, not the one
     * stored by addMgcLoginListener.
     */
    @Keep
    public void showLetoLogin(Context context, MgcLoginListener listener) {
        LoginUIHelper loginUIHelper = new LoginUIHelper();
        loginUIHelper.show(context, listener);
    }

    /**
     * 清除登录信息并打开默认登录界面
     */
    public void showLogin(Context context, boolean isLoggedIn) {
        if (context == null) {
            LetoTrace.e(TAG, "context is null");
            return;
        }
        // The stored login is cleared before the login screen opens, whatever the value of
        // isLoggedIn, which only selects the start mode 0 or 1.
        LoginControl.clearLogin();
        if (isLoggedIn) {
            MgcLoginActivity.start(context, 0);
        } else {
            MgcLoginActivity.start(context, 1);
        }
    }

    /**
     * Stores the callback in a single slot and does not read the context; showExit calls it later.
     */
    @Keep
    public void setExitCallBack(Context context, IExitCallBack callBack) {
        mExitCallBack = callBack;
    }

    @Keep
    public IExitCallBack getExitCallBack() {
        return mExitCallBack;
    }
    @Keep
    public void setExitListener(Context context, IExitListener listener) {
        mExitListener = listener;
    }

    @Keep
    public IExitListener getExitListener() {
        return mExitListener;
    }


    @Keep
    public void showExit(Context context) {
        // Does nothing when no exit callback has been set.
        if (mExitCallBack != null) {
            mExitCallBack.show(context);
        }
    }

    @Keep
    public void setCustomLogin(Context context, ILoginCallBack loginCallBack) {
        mLoginCallBack = loginCallBack;
    }

    @Keep
    public ILoginCallBack getLoginCallBack() {
        return mLoginCallBack;
    }

    @Keep
    public void setLoginListener(Context context, ILoginListener loginListener) {
        mLoginListener = loginListener;
    }

    @Keep
    public ILoginListener getLoginListener() {
        return mLoginListener;
    }

    /**
     * When no custom login callback is registered, nothing happens and loginListener is not stored
     * either; otherwise it becomes the current login listener before the custom UI is shown.
     */
    @Keep
    public void showCustomLogin(Context context, ILoginListener loginListener) {
        if (mLoginCallBack != null) {
            mLoginListener = loginListener;
            mLoginCallBack.show(context);
        }
    }

    @Keep
    public List<GameModel> getFavorites(Context context) {
        // If the singleton does not exist yet, it is created here with the application context, so
        // the SDK is set up before local records are read.
        if (Leto.getInstance() == null) {
            LetoTrace.d(TAG, "Leto init");
            Leto.init(context.getApplicationContext());
        }
        return GameUtil.getFavorites(context);
    }

    @Keep
    public List<GameModel> getRecentApps(Context context) {
        if (Leto.getInstance() == null) {
            LetoTrace.d(TAG, "Leto init");
            Leto.init(context.getApplicationContext());
        }
        return GameUtil.getRecentApps(context);
    }

    /**
     * 添加游戏到收藏列表
     */
    @Keep
    public void setFavoriteGame(final Context context, final String gameId) {
        // Fetches the game's details asynchronously and saves them as record type 2, the same type
        // unFavoriteGame removes. The user id is read when the fetch succeeds, and on failure
        // nothing is saved and the caller gets no signal.
        GetGameInfoInteract.getGameInfo(context, gameId, new GetGameInfoInteract.GetGameInfoListener() {
            @Override
            public void onSuccess(GameModel gameModel) {
                String userId = LoginManager.getUserId(context);
                GameUtil.saveGameRecord(context, userId, 2, gameModel);
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
            }
        });
    }
    @Keep
    public void setSyncAccountType(LetoConst.SyncAccount type) {
        mSyncAccountType = type;
    }
    /**
     * Returns the shared static value; the argument is not read.
     */
    @Keep
    public LetoConst.SyncAccount getSyncAccountType(LetoConst.SyncAccount type) {
        return mSyncAccountType;
    }

    /**
     * 取消收藏游戏
     */
    @Keep
    public void unFavoriteGame(Context context, String gameId) {
        // Removes the game from record type 2, the type setFavoriteGame writes.
        GameUtil.removeGame(context, 2, gameId);
    }


    /**
     * Cleans the internal and external caches, the WebView data, the Leto app directory and
     * finally all files known to GameUtil, in that order.
     */
    @Keep
    public void clearCache(Context context) {
        if (context == null) {
            LetoTrace.e(TAG, "context is null");
            return;
        }

        DataCleanManager.cleanInternalCache(context);
        DataCleanManager.cleanExternalCache(context);
        DataCleanManager.cleanWebview(context);
        DataCleanManager.cleanCustomCache(StorageUtil.getLetoAppDir(context).getAbsolutePath());
        GameUtil.clearAllFiles(context);
    }

    @Keep
    public void setPrivateUserInfo(Context context, String id, String nickname) {
        if (context == null) {
            LetoTrace.e(TAG, "context is null");
            return;
        }

        GameUtil.setThirdUserInfo(context, id, nickname);
    }

    @Keep
    public void clearPrivateUserInfo(Context context) {
        if (context == null) {
            LetoTrace.e(TAG, "context is null");
            return;
        }
        // Deletes the "THIRD_USER_INFO" file through GameUtil.
        GameUtil.deleteFile(context, "THIRD_USER_INFO");
    }

    @Keep
    public void setUserNickName(Context context, String nickname, SyncUserInfoListener listener) {
        if (context == null) {
            LetoTrace.e(TAG, "context is null");
            return;
        }
        LetoTrace.d(TAG, "set nickname: " + nickname);
        UserInfoInteract.syncNickname(context, nickname, listener);
    }

    @Keep
    public void setUserPortrait(Context context, String portraitUrl, SyncUserInfoListener listener) {
        if (context == null) {
            LetoTrace.e(TAG, "context is null");
            return;
        }
        LetoTrace.d(TAG, "set portrait: " + portraitUrl);
        UserInfoInteract.syncPortrait(context, portraitUrl, listener);
    }

    @Keep
    public void getUserInfo(Context context, SyncUserInfoListener listener) {
        if (context == null) {
            LetoTrace.e(TAG, "context is null");
            return;
        }
    }

    /**
     * Never returns null: parts that are missing (no saved login, no third-party user) are simply
     * left unset in the returned object.
     */
    @Keep
    public LetoUserInfo getUserInfo(Context context) {
        LetoUserInfo info = new LetoUserInfo();
        LoginResultBean user = LetoFileUtil.loadUserInfo(context);
        if (user != null) {
            info.setLoginInfo(user);
        }
        ThirdUser ui = GameUtil.getThirdUserInfo(context);
        if (ui != null) {
            info.setThirdInfo(ui);
        }
        return info;
    }


    /**
     * Single payment slot backed by the onPaymentListener field declared below; setPaymentListener
     * replaces it.
     */
    public OnPaymentListener getPaymentListener() {
        return onPaymentListener;
    }

    public void setPaymentListener(OnPaymentListener onPaymentListener) {
        this.onPaymentListener = onPaymentListener;
    }

    public void showPay(Context context, String productId, CustomPayParam customPayParam) {
        MgcPayUtil.startPay(context, productId, customPayParam);
    }

 
    private OnPaymentListener onPaymentListener;


    /**
     * Uses key as the map key; a later registration under the same key replaces the earlier
     * listener.
     */
    @Keep
    public void onMGCMessage(String key, IMGCMessageListener listener) {
        _mgcMsgListeners.put(key, listener);
    }

    @Keep
    public void offMGCMessage(String key) {
        _mgcMsgListeners.remove(key);
    }

    /**
     * Messages for a key with no listener are dropped without an error, and the listener runs on
     * the caller's thread.
     */
    public void dispatchMGCMessage(String key, Object data) {
        IMGCMessageListener listener = _mgcMsgListeners.get(key);
        if (listener != null) {
            listener.onMGCMessageReceived(key, data);
        }
    }

    /**
     * Despite its name this adds to the list like addLetoLifecycleListener and does not replace
     * earlier listeners.
     */
    @Deprecated
    @Keep
    public void setLetoLifecycleListener(ILetoLifecycleListener listener) {
        _lifecycleListeners.add(listener);
    }

    @Keep
    public void addLetoLifecycleListener(ILetoLifecycleListener listener) {
        _lifecycleListeners.add(listener);
    }

    @Keep
    public void removeLetoLifecycleListener(ILetoLifecycleListener listener) {
        // List.remove drops only the first matching entry, so a listener added twice stays
        // registered once.
        _lifecycleListeners.remove(listener);
    }


    /**
     * Returns the live list, not a copy, so changes made by the caller change the registrations.
     */
    @Keep
    public List<ILetoLifecycleListener> getLetoLifecycleListeners() {
        return _lifecycleListeners;
    }

    @Keep
    public void setLetoAdRewardListener(ILetoAdRewardListener listener) {
        _adRewardListener = listener;
    }

    @Keep
    public ILetoAdRewardListener getLetoAdRewardListener() {
        return _adRewardListener;
    }

    @Keep
    public void setLetoCustomerServiceListener(ILetoCustomerServiceListener listener) {
        _customerServiceListener = listener;
    }

    @Keep
    public ILetoCustomerServiceListener getLetoCustomerServiceListener() {
        return _customerServiceListener;
    }

    @Keep
    public void setLetoPlayedDurationListener(ILetoPlayedDurationListener listener) {
        _gamePlayedDurationListener = listener;
    }

    @Keep
    public ILetoPlayedDurationListener getLetoPlayedDurationListener() {
        return _gamePlayedDurationListener;
    }

    @Keep
    public IApiEventListener getApiEventListener() {
        return _apiEventListener;
    }

    @Keep
    public void setApiEventListener(IApiEventListener _apiEventListener) {
        this._apiEventListener = _apiEventListener;
    }

    /**
     * On API 28 and above, a non-main process gets its own process name as the WebView data
     * directory suffix, for example "com.a.b:game"; the main process keeps the default directory.
     * Any Throwable is swallowed, so a failure here does not stop initSDK.
     */
    private void initWebViewDataDirectory(Context context) {
        if (skipWebViewDataDirectorySuffixSetting) {
            return;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                String currentProcName = getProcessName(context);
                boolean mainProc = isMainProcess(context);
                // When the process name cannot be read, isMainProcess returns true, so the suffix
                // is never set to an empty string.
                if (!mainProc) {
                    WebView.setDataDirectorySuffix(currentProcName);
                }
            }
        } catch (Throwable e) {
        }
    }
    /**
     * Affects only an instance created after this call, because the flag is read once during
     * construction.
     */
    @Keep
    public static void setSkipWebViewDataDirectorySuffixSetting(boolean skip) {
        skipWebViewDataDirectorySuffixSetting = skip;
    }

    /**
     * Replaces the mobile in the cached login with a newly generated one, saves it, and deletes
     * the third-party user info; the cached login must exist, since it is used without a null
     * check.
     */
    public LoginResultBean switchToTempAccount(Context context) {
        String tempMobile = LoginManager.generateMgcMobile(context, "");
        LoginResultBean cachedLoginInfo = LoginManager.getUserLoginInfo(context);
        cachedLoginInfo.setMobile(tempMobile);
        LoginManager.saveLoginInfo(context, cachedLoginInfo);
        GameUtil.deleteThirdUserInfo(context);
        return cachedLoginInfo;
    }


    /**
     * Returns the channel id from BaseAppUtil and not the static mAppId.
     */
    @Keep
    public String getAppId(Context context) {
        return BaseAppUtil.getChannelID(context);
    }

    /**
     * 游戏中心退出回调
     *
     */
    @Keep
    public void setGameCenterExitListener(IGameCenterExitCallBack callBack) {
        this._gameCenterExitCallBack = callBack;
    }

    @Keep
    public IGameCenterExitCallBack getGameCenterExitListener() {
        return _gameCenterExitCallBack;
    }

    /**
     * 游戏中心enter回调
     *
     */
    @Keep
    public void setGameCenterEnterListener(IGameCenterEnterCallBack callBack) {
        this._gameCenterEnterCallBack = callBack;
    }

    @Keep
    public IGameCenterEnterCallBack getGameCenterEnterListener() {
        return _gameCenterEnterCallBack;
    }
    
    public void setThirdpartyMintage(IMintage mintage) {
        this._mintageInterface = mintage;
    }
    public IMintage getThirdpartyMintage() {
        return _mintageInterface;
    }

    public void setThirdpartySpend(ISpend spend) {
        this._spendInterface  = spend;
    }
    public ISpend getThirdpartySpend() {
        return _spendInterface;
    }


    public void setThirdpartyWithdraw(IWithdraw withdraw) {
        this._withdrawInterface = withdraw;
    }
    public IWithdraw getThirdpartyWithdraw() {
        return _withdrawInterface;
    }

    public void setThirdpartyCoinListener(IThirdpartyCoinListener listener) {
        this._thirdpartCoinInterface = listener;
    }

    public IThirdpartyCoinListener getThirdpartyCoinListener() {
        return _thirdpartCoinInterface;
    }

    public void setShareListener(ILetoShareListener listener) {
        this._shareListener = listener;
    }

    public ILetoShareListener getShareListener() {
        return _shareListener;
    }

    @Keep
    public void setAuthRequestListener(IAuthRequestListener listener) {
        this._authListener = listener;
    }
    @Keep
    public IAuthRequestListener getAuthRequestListener() {
        return _authListener;
    }

    @Keep
    public void setLetoSignInRewardListener(ILetoSignInRewardListener listener) {
        this._signInRewardListener = listener;
    }
    @Keep
    public ILetoSignInRewardListener getLetoSignInRewardListener() {
        return _signInRewardListener;
    }

    @Keep
    public void setThirdpartySignin(ISignin signin) {
        this._signinInterface = signin;
    }
    @Keep
    public ISignin getThirdpartySignin() {
        return _signinInterface;
    }

    /**
     * A null context is reported through the listener as CONTEXT_NULL when a listener exists, and
     * otherwise ignored without a callback.
     */
    @Keep
    public void doSignin(Context context, ILetoSignInStatusListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onFail(LetoError.CONTEXT_NULL, "context is null");
            }
            return;
        }
        MgcAccountManager.signin(context, listener);
    }

    /**
     * Same null-context handling as doSignin before handing off to MgcAccountManager.
     */
    @Keep
    public void getTodaySigninStatus(Context context, ILetoSignInStatusListener listener) {
        if (context == null) {
            if (listener != null) {
                listener.onFail(LetoError.CONTEXT_NULL, "context is null");
            }
            return;
        }
        MgcAccountManager.getTodaySignInStatus(context, listener);
    }
    @Keep
    public void setGameTaskRewardListener(ILetoGameTaskRewardListener listener) {
        this._gameTaskRewardListener  = listener;
    }
    @Keep
    public ILetoGameTaskRewardListener getGameTaskRewardListener() {
        return _gameTaskRewardListener;
    }

    /**
     * url 含 "game?" 时跳转对应游戏，含 "gamecenter" 时打开游戏中心
     */
    @Keep
    public void jumpWithUrl(Context context, String url) {
        // Empty or null URLs are rejected with a log entry only.
        if (TextUtils.isEmpty(url)) {
            LetoTrace.e(TAG, "url is null");
            return;
        }

        if (url.contains("game?")) {
            String param = url.substring(url.indexOf("game?"));
            String appid = UrlParamUtil.parseAppId(param);
            String scene = UrlParamUtil.parseScene(param);
            jumpMiniGameWithAppId(context, appid, TextUtils.isEmpty(scene) ? LetoScene.DEFAULT : LetoScene.safeValueOf(scene), null);
        } else if (url.contains("gamecenter")) {
            startGameCenter(context);
        } else {
            LetoTrace.e(TAG, "please check your url!\n game format: appgame://game.example/game?id=xxxx \n  appgame://game.example/gamecenter");
        }
    }

    public void setGameProgressListener(ILetoGameProgressListener listener) {
        this._gameProgressListener = listener;
    }

    public ILetoGameProgressListener getGameProgressListener() {
        return this._gameProgressListener;
    }

    @Keep
    public void initThridGameCallBack(Context context) {
        BaseFloatView.initThirdGameCallBack(context);
    }

    /**
     * Static flag shared by the process; it is only stored here.
     */
    @Keep
    public static void setLockSceenShow(boolean isShow) {
        isLockSceenShow = isShow;
    }

    @Keep
    public void setGameUpgradeListener(ILetoGameUpgradeListener listener) {
        _upgradeListener = listener;
    }
    @Keep
    public ILetoGameUpgradeListener getGameUpgradeListener() {
        return _upgradeListener;
    }

    @Keep
    public void setGiftRainListener(ILetoGiftRainListener listener) {
        _giftRainListener = listener;
    }
    @Keep
    public ILetoGiftRainListener getGiftRainListener() {
        return _giftRainListener;
    }

    @Keep
    public void setThirdpartyExchange(IExchange exchange) {
        _exchangeInterface = exchange;
    }

    @Keep
    public IExchange getThirdpartyExchange() {
        return _exchangeInterface;
    }

    @Keep
    public void setAntiAddicationListener(ILetoAntiAddicationListener listener) {
        _antiAddicationListener = listener;
    }
    @Keep
    public ILetoAntiAddicationListener getAntiAddicationListener() {
        return _antiAddicationListener;
    }

    @Keep
    public void setResetIDCardListener(ILetoResetIDCardListener listener) {
        this._resetIDCardListener  = listener;
    }
    @Keep
    public ILetoResetIDCardListener getResetIDCardListener() {
        return _resetIDCardListener;
    }
    /**
     * Writes the static field, so the value is shared by the process and not tied to this
     * instance.
     */
    @Keep
    public void setPermisssionRemind(boolean isPermisssionRemind) {
        Leto.isPermisssionRemind = isPermisssionRemind;
    }

    @Keep
    public boolean getPermisssionRemind() {
        return isPermisssionRemind;
    }

    /**
     * Inner class that stores the arguments of the last launch so retryLastLaunch can replay them,
     * with context and listener held weakly.
     */
    private class LaunchRequest {
        /**
         * Both weak references start out wrapping null, so get() can be called on a record that
         * was never filled and simply returns null.
         */
        WeakReference<Context> contextRef = new WeakReference<Context>(null);
        String channelId;
        String appId;
        WeakReference<IJumpListener> listenerRef = new WeakReference<IJumpListener>(null);
        boolean standalone;
        LetoScene scene;
        GameModel gameModel;
        String launchTime;
        int compactMode;
        int position;
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }
}
