/*
 * Runs a periodic heartbeat as a process-wide singleton. It can be started and stopped directly or
 * through EventBus start and stop events delivered on a background thread. Starting does nothing
 * while a heartbeat is active, when the client user is not logged in, or when the client config is
 * missing or has a non-positive interval. Each tick runs a ChatSessionManager$18 callable on the
 * computation scheduler with a 10-second timeout. The result goes to ChatSessionManager$14 and any
 * error to ChatSessionManager$15, both on the main thread.
 */
package com.kwai.imsdk;

import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.internal.ChatSessionManager;
import com.kwai.imsdk.internal.ChatSessionManager$14;
import com.kwai.imsdk.internal.ChatSessionManager$15;
import com.kwai.imsdk.internal.ChatSessionManager$18;
import com.kwai.imsdk.internal.client.MessageSDKClient;
import com.kwai.imsdk.internal.event.HeartbeatStartEvent;
import com.kwai.imsdk.internal.event.HeartbeatStopEvent;
import com.kwai.imsdk.internal.util.ThreadSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SyncScheduler {
    private static SyncScheduler instance = new SyncScheduler();

    /**
     * Null or disposed means no heartbeat is running, and only that state lets startHeartbeat
     * subscribe again.
     */
    private Disposable heartbeat;

    public static SyncScheduler getInstance() {
        return instance;
    }

    private SyncScheduler() {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(HeartbeatStartEvent event) {
        startHeartbeat();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(HeartbeatStopEvent event) {
        stopHeartbeat();
    }

    final void stopHeartbeat() {
        if (null != heartbeat) {
            heartbeat.dispose();
            // Nulling the field after dispose lets the next startHeartbeat create a fresh
            // subscription.
            heartbeat = null;
        }
    }

    final void startHeartbeat() {
        // 已经存在或者没有登陆
        if ((null != heartbeat && !heartbeat.isDisposed())
                || !KwaiSignalManager.getInstance().getClientUserInfo().isLogin())
            return;
        // heartbeatInterval must be positive, because it is the period in seconds passed below.
        if (null == MessageSDKClient.getClientConfig() || MessageSDKClient.getClientConfig().heartbeatInterval <= 0) {
            return;
        }
        // Initial delay 0, period heartbeatInterval seconds.
        heartbeat = io.reactivex.Observable.interval(0, MessageSDKClient.getClientConfig().heartbeatInterval, TimeUnit.SECONDS)
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) {
                        ChatSessionManager sessionManager = ChatSessionManager.getInstance();
                        // Ticks do not wait for earlier requests, so several requests can overlap
                        // when one takes longer than the interval.
                        io.reactivex.Observable.fromCallable(new ChatSessionManager$18(sessionManager))
                                .timeout(10000, TimeUnit.MILLISECONDS)
                                .subscribeOn(ThreadSchedulers.computationScheduler)
                                .observeOn(ThreadSchedulers.mainThreadScheduler)
                                .subscribe(new ChatSessionManager$14(sessionManager), new ChatSessionManager$15(sessionManager));
                    }
                },
                Functions.emptyConsumer());
    }
}
