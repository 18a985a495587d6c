/*
 * Drives a periodic heartbeat from app visibility. A lifecycle callback counts started activities,
 * announcing foreground and starting the heartbeat when the count goes from 0 to 1, and announcing
 * background and stopping it when the count returns to 0. While in the foreground the singleton is
 * registered on the default EventBus, so start and stop events posted elsewhere also control the
 * heartbeat. The single live subscription is shared state, guarded by the synchronized start and
 * dispose methods.
 */
package com.kwai.imsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.internal.KwaiIMManagerInternal;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.event.ForegroundStateEvent;
import com.kwai.imsdk.internal.event.StartHeartbeatEvent;
import com.kwai.imsdk.internal.event.StopHeartbeatEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppLifecycleHeartbeat {

    private Disposable heartbeatDisposable;
    private static AppLifecycleHeartbeat instance;
    public static AppLifecycleHeartbeat getInstance() {
        return instance;
    }

    private AppLifecycleHeartbeat() {

    }

    static {
        // Created eagerly when the class loads, so getInstance never returns null.
        instance = new AppLifecycleHeartbeat();
    }

    public void registerLifecycle(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            // Per-callback counter; because the next activity starts before the previous one
            // stops, switching activities keeps it above zero and does not cycle the heartbeat.
            private int startedCount = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (++startedCount == 1) {
                    onForeground();
                    startHeartbeat();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedCount == 0) {
                    onBackground();
                    disposeHeartbeat();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void onForeground() {
        // Registers before posting so this instance receives heartbeat events while in the
        // foreground; the isRegistered check avoids EventBus rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventBus.getDefault().post(new ForegroundStateEvent(true));
    }

    public void onBackground() {
        // Once unregistered, later start or stop events are ignored until the next foreground.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().post(new ForegroundStateEvent(false));
    }

    /**
     * BACKGROUND mode keeps the handler off the main thread when the event is posted from it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(StartHeartbeatEvent connectStateChangeEvent) {
        startHeartbeat();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(StopHeartbeatEvent connectStateChangeEvent) {
        disposeHeartbeat();
    }

    private synchronized void disposeHeartbeat() {
        if (null != heartbeatDisposable) {
            heartbeatDisposable.dispose();;
            heartbeatDisposable = null;
        }
    }

    private synchronized void startHeartbeat() {
        // Starts only when no live subscription exists, the user is logged in and the config gives
        // a positive interval; otherwise the call does nothing, so repeated starts do not stack.
        if ((null == heartbeatDisposable || heartbeatDisposable.isDisposed())
                && KwaiSignalManager.getInstance().getClientUserInfo().isLogin()
                && null != MessageSDKClient.getClientConfig()
                && MessageSDKClient.getClientConfig().heartbeatInterval > 0) {
            // An initial delay of 0 makes the first heartbeat fire at once; with an interval of 30
            // it fires at 0, 30 and 60 seconds. Errors go to an empty consumer and are dropped.
            heartbeatDisposable = Observable.interval(0
                    , MessageSDKClient.getClientConfig().heartbeatInterval
                    , TimeUnit.SECONDS)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            KwaiIMManagerInternal.heartbeatAll();
                        }
                    }, Functions.emptyConsumer());
        }
    }
}
