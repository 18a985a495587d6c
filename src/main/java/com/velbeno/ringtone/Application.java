/*
 * Serves as the app's Application class: the constructor registers a fixed sequence of init
 * modules and three lifecycle callbacks with the ApplicationBase parent, and onCreate does
 * per-process startup around super.onCreate(). onCreate records a start timestamp, publishes this
 * instance through getAppContext(), installs the log printer and derives APP_CREATED_TIME from the
 * elapsed time. The constants, the two analytics SDKs, the player-control receiver, the job engine
 * and the foreground/background observer are set up only when DeviceUtils.isMainProcess is true.
 * The static timing fields and sAppContext are shared with the rest of the program.
 */
package com.velbeno.ringtone;

import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.IntentFilter;

import com.job.engine.core.JobMakerEngine;
import com.kwai.app.lifecycle.ApplicationBase;
import com.tencent.bugly.Bugly;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.velbeno.EngineConfig;
import com.velbeno.meida.notification.PlayerReceiver;
import com.velbeno.ringtone.analytics.LogPrinter;
import com.velbeno.ringtone.device.DeviceIds;
import com.velbeno.ringtone.im.FrontBackgroundObserver;
import com.velbeno.ringtone.init.module.AccountSyncModule;
import com.velbeno.ringtone.init.module.ActiveTimeReportModule;
import com.velbeno.ringtone.init.module.ActivityStackModule;
import com.velbeno.ringtone.init.module.AuthInitModule;
import com.velbeno.ringtone.init.module.BuglyInitModule;
import com.velbeno.ringtone.init.module.CacheInitModule;
import com.velbeno.ringtone.init.module.CacheModule;
import com.velbeno.ringtone.init.module.ClipboardInitModule;
import com.velbeno.ringtone.init.module.CommonInitModule;
import com.velbeno.ringtone.init.module.DbInitModule;
import com.velbeno.ringtone.init.module.DebugModeModule;
import com.velbeno.ringtone.init.module.DeviceInfoModule;
import com.velbeno.ringtone.init.module.DesignInitModule;
import com.velbeno.ringtone.init.module.DownloaderModule;
import com.velbeno.ringtone.init.module.ExceptionReporterModule;
import com.velbeno.ringtone.init.module.FeedbackModule;
import com.velbeno.ringtone.init.module.GatedInitModule;
import com.velbeno.ringtone.init.module.HomeActivityModule;
import com.velbeno.ringtone.init.module.ImInitModule;
import com.velbeno.ringtone.init.module.KanasInitModule;
import com.velbeno.ringtone.init.module.LifecycleCallbackModule;
import com.velbeno.ringtone.init.module.LockerInitModule;
import com.velbeno.ringtone.init.module.MultiDexModule;
import com.velbeno.ringtone.init.module.PreferencesInitModule;
import com.velbeno.ringtone.init.module.ProcessGuardModule;
import com.velbeno.ringtone.init.module.MgcModule;
import com.velbeno.ringtone.init.module.NovelInitModule;
import com.velbeno.ringtone.init.module.PushInitModule;
import com.velbeno.ringtone.init.module.SettingsModule;
import com.velbeno.ringtone.init.module.SharedInstanceModule;
import com.velbeno.ringtone.init.module.StorageInitModule;
import com.velbeno.ringtone.init.module.UtilityInitModule;
import com.velbeno.ringtone.util.ChannelUtils;
import com.velbeno.upgrade.UpgradeManager;
import com.velbeno.utility.Log;
import com.velbeno.utility.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.velbeno.AppConstants;

public class Application extends ApplicationBase {
    /**
     * Epoch millis captured at the start of onCreate; while it is still 0, getStartedTime()
     * returns the raw current epoch time instead of an elapsed duration.
     */
    private static long mStartTime = 0;
    /**
     * Elapsed milliseconds from the start of onCreate to just after the log printer and constants
     * are set up; for example a start at 1000 and a read at 1250 gives 250.
     */
    public static long APP_CREATED_TIME = 0;
    /**
     * Public mutable splash timestamps; onCreate sets all three to 0 in every process.
     */
    public static long SPLASH_START_TIME = 0;
    public static long SPLASH_STARTED_TIME = 0;
    public static long SPLASH_END_TIME = 0;
    /**
     * Null until onCreate runs; it is assigned before super.onCreate() so code reached from the
     * parent's onCreate can already call getAppContext().
     */
    private static Application sAppContext;
    private final ActivityStackModule mActivityStackMonitor;
    private UpgradeManager upgradeManager;

    public ActivityStackModule getActivityStackMonitor() {
        return mActivityStackMonitor;
    }

    /**
     * Registration happens at construction, before onCreate, so the parent class already holds
     * every module and callback when super.onCreate() runs; the order of the calls here is the
     * order they are handed to it.
     */
    public Application() {
        registerInitModule(new MultiDexModule());
        registerInitModule(new GatedInitModule());
        registerInitModule(new DeviceInfoModule());
        registerInitModule(new PreferencesInitModule());
        registerInitModule(new DbInitModule());
        registerInitModule(new BuglyInitModule());
        registerInitModule(new SharedInstanceModule());
        registerInitModule(new StorageInitModule());
        registerInitModule(new CommonInitModule());
        registerInitModule(new ClipboardInitModule());
        registerInitModule(new CacheModule());
        registerInitModule(new CacheInitModule());
        registerInitModule(new UtilityInitModule());
        registerInitModule(new SettingsModule());
        registerInitModule(new DebugModeModule());
        registerInitModule(new AccountSyncModule());
        registerInitModule(new DesignInitModule());
        registerInitModule(new FeedbackModule());
        registerInitModule(new DownloaderModule());
        registerInitModule(new ProcessGuardModule());
        registerInitModule(new ExceptionReporterModule());
        registerInitModule(new KanasInitModule());
        registerInitModule(new ActiveTimeReportModule());
        registerInitModule(new ImInitModule());
        registerInitModule(new LockerInitModule());
        registerInitModule(new PushInitModule());
        registerInitModule(new MgcModule());
        registerInitModule(new NovelInitModule());
        registerInitModule(new AuthInitModule());
        // Kept in a field as well as registered, so getActivityStackMonitor() returns the same
        // instance that receives lifecycle events.
        mActivityStackMonitor = new ActivityStackModule();
        registerLifecycleCallback(mActivityStackMonitor);
        registerLifecycleCallback(new HomeActivityModule());
        registerLifecycleCallback(new LifecycleCallbackModule());
    }

    public static Application getAppContext() {
        return sAppContext;
    }

    /**
     * Computed from the current clock on each call, so repeated calls return growing values.
     */
    public static long getStartedTime() {
        return System.currentTimeMillis() - mStartTime;
    }

    @Override
    public void onCreate() {
        // Taken first so the measured startup time includes super.onCreate() and everything it
        // initialises.
        mStartTime = System.currentTimeMillis();
        sAppContext = this;
        super.onCreate();
        Log.setPrinter(new LogPrinter());
        // onCreate runs in every process of the app; only the main process initialises
        // AppConstants.
        if (DeviceUtils.isMainProcess(this)) {
            AppConstants.init(this);
        }
        SPLASH_START_TIME = SPLASH_STARTED_TIME = SPLASH_END_TIME = 0;
        APP_CREATED_TIME = Application.getStartedTime();
        Log.info("TTM", "App Created " + APP_CREATED_TIME);
        if (DeviceUtils.isMainProcess(this)) {
            initMta();
            initWelriTix();
            PlayerReceiver playerReceiver = new PlayerReceiver();
            // The receiver reacts only to the action string that PlayerReceiver supplies.
            registerReceiver(playerReceiver,new IntentFilter(PlayerReceiver.getPlayControlAction()));

            JobMakerEngine.init(this, new EngineConfig());
            // ProcessLifecycleOwner reports the whole process moving to foreground or background,
            // not individual activities.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new FrontBackgroundObserver());
        }
    }

    /**
     * The channel comes from ChannelUtils. Uncaught exceptions are not reported through
     * WelriTix.
     */
    private void initWelriTix() {
        //初始化TD
        TCAgent.init(getApplicationContext(), "YOUR_WELRITIX_APP_ID", ChannelUtils.getChannel(this));
        TCAgent.setReportUncaughtExceptions(false);
    }

    /**
     * Reports three custom properties to MTA after starting its service with the channel from
     * ChannelUtils; a failure in either step is only logged, so startup continues.
     */
    private void initMta() {
        //MTA统计
        String mid = StatConfig.getMid(getAppContext());
        Log.d("mid", mid);
        JSONObject jsonObject = new JSONObject();
        // A JSONException leaves the object with whatever keys were put before it, and that
        // partial object is still reported below; deviceId is read as it stands at this moment.
        try {
            jsonObject.put("suoDeviceId", DeviceIds.deviceId);
            jsonObject.put("isDebug", false);
            jsonObject.put("userGroup", "normal");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Debug mode and install channel are configured before startStatService so they are in
            // place when the service starts.
            StatConfig.setDebugEnable(false);
            StatConfig.setInstallChannel(ChannelUtils.getChannel(this));
            StatService.startStatService(this, "YOUR_MTA_APP_KEY", "3.4.7");
            // Runs only if startStatService did not throw, because both calls share one try block.
            StatService.reportCustomProperty(getAppContext(), jsonObject);
            Log.info("MTA", "MTA初始化成功");
        } catch (MtaSDkException ee) {
            // MTA SDK初始化失败
            Log.info("MTA", "MTA初始化失败" + ee);
        }
    }
}
