/*
 * Process-wide singleton that coordinates push registration across vendor channels. init must run
 * first. It stores the host config, creates a "push" worker thread handler and a main-thread
 * handler, and registers four vendor registrars. It also requires a PushListener, runs tasks
 * queued before init and registers activity lifecycle callbacks. startPushService then starts
 * PushSdkService, posts InitTask to the worker and calls isEnabled on each enabled channel. Token
 * registration runs on the worker: registerToken decides from stored times and tokens whether to
 * call the listener, and on success posts SaveTokensTask to persist the result.
 */
package com.velbeno.gifshow.push;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.velbeno.gifshow.push.api.PushCallbacks;
import com.velbeno.gifshow.push.api.PushHost;
import com.velbeno.gifshow.push.api.PushListener;
import com.velbeno.gifshow.push.api.PushTask;
import com.velbeno.gifshow.push.huawei.HuaweiPushRegistrar;
import com.velbeno.gifshow.push.model.PushMessageData;
import com.velbeno.gifshow.push.model.PushRegisterResponse;
import com.velbeno.gifshow.push.oppo.OppoPushRegistrar;
import com.velbeno.gifshow.push.utils.ProcessUtils;
import com.velbeno.gifshow.push.vivo.VivoPushRegistrar;
import com.velbeno.gifshow.push.xiaomi.XiaomiPushRegistrar;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PushSdk {
    /**
     * Initialization-on-demand holder: JVM class initialization creates the single instance once,
     * on the first getInstance call, without explicit locking.
     */
    public static final class Holder {
        private static final PushSdk instance = new PushSdk();

        public static PushSdk getInstance() {
            return instance;
        }
    }

    public static PushSdk getInstance() {
        return PushSdk.Holder.getInstance();
    }

    /**
     * Null until init; most methods dereference it, so they require init to have run.
     */
    public PushHost config;
    Handler workHandler;
    Handler mainHandler;
    private Gson gson;
    private PushListener apiService;
    /**
     * Filled through ChannelRegistry during init and iterated by startPushService and the
     * lifecycle callbacks; a plain HashMap with no locking.
     */
    final Map<PushChannel, PushCallbacks> channelHandlers = new HashMap<>(16);
    public PushTask callback;
    private boolean initialized = false;
    /**
     * Holds calls made to runWhenReady before init; init runs them once, near its end.
     */
    private List<Runnable> pendingTasks = new LinkedList<>();

    private PushSdk() {
    }

    public final void init(@NonNull PushHost pushConfig) {
        initialized = true;
        config = pushConfig;
        gson = config.getGson();
        callback = null;
        if (callback == null) {
            callback = new DefaultPushCallback();
        }
        PushNotifier.messageIdProvider = pushConfig.getPushIdProvider();
        // Registration and the preference writes posted from this class run one at a time, in
        // order, on this single thread.
        HandlerThread pushThread = new HandlerThread("push");
        pushThread.start();
        workHandler = new Handler(pushThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        ChannelRegistry.register(PushChannel.HUAWEI, new HuaweiPushRegistrar());
        ChannelRegistry.register(PushChannel.OPPO, new OppoPushRegistrar());
        ChannelRegistry.register(PushChannel.VIVO, new VivoPushRegistrar());
        ChannelRegistry.register(PushChannel.XIAOMI, new XiaomiPushRegistrar());
        for (PushChannel channel : channelHandlers.keySet()) {
        }
        PushListener fromConfig = pushConfig.getListener();
        if (fromConfig != null) {
            apiService = fromConfig;
        }
        // apiService is set only from the config's listener; if there is none, init throws after
        // the handlers and registrars are set up but before pending tasks run and lifecycle
        // callbacks register.
        if (apiService == null) {
            throw new IllegalStateException("Must depends on push-api-retrofit aar, or implements PushInitConfig.getPushApiService()");
        }
        // Runs on the thread calling init; each queued runWhenReady now sees initialized as true
        // and posts RestoreTokensTask.
        for (Runnable task : pendingTasks) {
            task.run();
        }
        // RegisterLifecycleTask later adds this same object to the process lifecycle, so it must
        // exist before startPushService posts InitTask.
        lifecycleCallbacks = new PushSdkLifecycleCallbacks();
        Context context = config.getContext();
        ProcessUtils.getApplication(context).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    PushSdkLifecycleCallbacks lifecycleCallbacks;

    public final PushListener getApiService() {
        if (apiService == null) {
            throw new IllegalStateException("请添加PushApiService的实现");
        }
        return apiService;
    }

    public final Context getContext() {
        return config.getAppContext();
    }

    /**
     * Throws IllegalStateException unless init has run.
     */
    public final void startPushService(Application application) {
        if (!initialized) {
            throw new IllegalStateException("must invoke init() before");
        }
        Intent pushSdkIntent = new Intent(application, PushSdkService.class);
        try {
            // From API 26 a background-started service must be started as a foreground service;
            // PushSdkService.onCreate then calls startForeground. A failure goes to the error
            // callback, and InitTask is posted anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                application.startForegroundService(pushSdkIntent);
            } else {
                application.startService(pushSdkIntent);
            }
        } catch (Exception e) {
            callback.execute();
        }
        workHandler.post(new InitTask(this));
        for (Map.Entry<PushChannel, PushCallbacks> entry : channelHandlers.entrySet()) {
            if (config.isChannelEnabled(entry.getKey())) {
                PushCallbacks value = entry.getValue();
                if (value != null) {
                    value.isEnabled(config.getAppContext());
                }
            }
        }
    }


    /**
     * Before init, queues itself for init to run; after init, posts RestoreTokensTask so every
     * saved token is registered again with the interval check bypassed.
     */
    public final void runWhenReady() {
        if (!initialized) {
            pendingTasks.add(this::runWhenReady);
        } else {
            workHandler.post(new RestoreTokensTask(this));
        }
    }

    /**
     * Returns null when the JSON is malformed (the error is logged); any other result is whatever
     * Gson yields for the host's message class.
     */
    public final PushMessageData parseMessage(String messageJson) {
        PushMessageData messageData = null;
        try {
            messageData = gson.fromJson(messageJson, config.getMessageClass());
        } catch (JsonSyntaxException e) {
            Log.e("PushSdk", "Failed to parse push message", e);
            PushSdk.Holder.getInstance();
            PushSdk.Holder.getInstance();
        }
        return messageData;
    }

    /**
     * Forwards only when both the provider and message_id extras are non-empty; PUSH_MSG_DATA may
     * be null and is passed on as it is. getApiService throws if init never set a listener.
     */
    public static void handleMessageIntent(Intent intent) {
        if (intent != null) {
            PushMessageData data = (PushMessageData) intent.getSerializableExtra("PUSH_MSG_DATA");
            String messageId = intent.getStringExtra("message_id");
            String provider = intent.getStringExtra("provider");
            if (!TextUtils.isEmpty(provider) && !TextUtils.isEmpty(messageId)) {
                PushChannel channel = PushChannel.parsePushChannel(provider);
                PushSdk.getInstance().getApiService().onMessageReceived(channel, data);
            }
        }
    }

    /**
     * Created once, lazily, on API 26 and higher with high importance; below API 26 it returns
     * null.
     */
    public final NotificationChannel getNotificationChannel() {
        if (notificationChannel == null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("default_push_sdk_notify_channel",
                    config.getContext().getString(PushResources.Strings.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager =
                    (NotificationManager) config.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationChannel;
    }

    private NotificationChannel notificationChannel;

    final PushPreferences getPreferences() {
        return PushPreferences.getInstance(config.getContext());
    }

    /**
     * Entry point for a freshly received vendor token; moves the work to the worker thread through
     * RegisterTask with the interval check enabled.
     */
    public final void postRegister(@NonNull PushChannel channel, String token) {
        workHandler.post(new RegisterTask(this, channel, token));
    }

    @WorkerThread
    final void registerToken(@NonNull PushChannel channel, String token, boolean ignoreRegisterTime) {
        // Disabled channels and empty tokens are ignored.
        if (config.isChannelEnabled(channel) && channel != null) {
            if (!TextUtils.isEmpty(token)) {
                boolean needRegister = ignoreRegisterTime;
                // Registers when the channel has no stored time, when elapsed milliseconds exceed
                // the interval, or when the token differs from the stored one. Example: last
                // registration 10 minutes ago, so 600,000 ms against the default 1,800,000, with
                // the same token, means no call. A stored interval string, parsed with
                // Long.valueOf, replaces the default and is compared directly with elapsed
                // milliseconds.
                if (!ignoreRegisterTime) {
                    needRegister = false;
                    Map<String, Long> registerTimeMap = getPreferences().getLastRegisterTimes();
                    Long lastRegisterTime = registerTimeMap.get(channel.mName);
                    if (lastRegisterTime == null) {
                        needRegister = true;
                    } else {
                        long intervalMillis = System.currentTimeMillis() - lastRegisterTime;
                        String intervalSecondsStr = getPreferences()
                                .getString("push_register_interval_string", "");
                        long intervalSeconds = DEFAULT_INTERVAL_MILLIS;
                        if (!TextUtils.isEmpty(intervalSecondsStr)) {
                            intervalSeconds = Long.valueOf(intervalSecondsStr);
                        }
                        if (intervalMillis > intervalSeconds) {
                            needRegister = true;
                        }
                    }
                    if (!needRegister) {
                        Map<String, String> providerTokens = getPreferences().getProviderTokens();
                        String oldToken = providerTokens.get(channel.mName);
                        if (!token.equals(oldToken)) {
                            needRegister = true;
                        }
                    }
                }

                if (needRegister) {
                    // Success is handed back to the worker thread through SaveTokensTask, whatever
                    // thread the listener calls it on, so preference updates stay serialized
                    // there.
                    PushListener.RegisterCallback registerCallback = new PushListener.RegisterCallback() {
                        @Override
                        public final void onRegistered(PushRegisterResponse response) {
                            PushSdk sdk = PushSdk.this;
                            PushChannel registeredChannel = channel;
                            String registeredToken = token;
                            sdk.workHandler.post(new SaveTokensTask(sdk, registeredChannel, registeredToken, response));
                        }
                    };
                    PushListener apiService = getApiService();
                    apiService.register(channel, token, registerCallback);
                }
            }
        }
    }

    /**
     * 30 * 60 * 1000 = 1,800,000, thirty minutes in milliseconds.
     */
    private static final long DEFAULT_INTERVAL_MILLIS = 30 * 60 * 1000L;

}
