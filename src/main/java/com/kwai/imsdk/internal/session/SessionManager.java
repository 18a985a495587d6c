package com.kwai.imsdk.internal.session;

import com.kwai.chat.sdk.client.SendAvailableStateListener;
import com.kwai.imsdk.SessionSyncListener;
import com.kwai.imsdk.internal.client.ConnectionStateListener;
import com.kwai.imsdk.internal.client.SessionInfoUpdateListener;
import com.kwai.imsdk.internal.dataobj.KwaiChannelChangeListener;
import com.kwai.imsdk.internal.dataobj.KwaiDataListener;
import com.kwai.imsdk.internal.dataobj.KwaiSessionListener;
import com.kwai.middleware.bizbase.BizDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one app's IM session (sync, connection, channels, data, conversations,
 * send availability) and whether the app is in the foreground.
 */
public final class SessionManager {
    private static final BizDispatcher<SessionManager> DISPATCHER = new BizDispatcher<SessionManager>() {
        @Override
        protected SessionManager create(String appId) {
            return new SessionManager();
        }
    };

    private static volatile boolean appForeground;

    public SessionSyncListener syncListener;
    public ConnectionStateListener connectionListener;
    public KwaiChannelChangeListener channelChangeListener;
    public SessionInfoUpdateListener sessionInfoUpdateListener;
    public final List<KwaiDataListener> dataListeners = new CopyOnWriteArrayList<>();
    public final List<KwaiSessionListener> sessionListeners = new CopyOnWriteArrayList<>();
    public final List<SendAvailableStateListener> sendAvailableListeners = new CopyOnWriteArrayList<>();

    public static SessionManager getInstance(String appId) {
        return DISPATCHER.get(appId);
    }

    public static SessionManager getDefault() {
        return DISPATCHER.get(null);
    }

    public void init() {
    }

    /** Forgets every listener of the app. */
    public void release() {
        syncListener = null;
        connectionListener = null;
        channelChangeListener = null;
        sessionInfoUpdateListener = null;
        clearSessions();
        sendAvailableListeners.clear();
    }

    /** The holder buffers nothing, so there is nothing to write out. */
    public void flush() {
    }

    public boolean isAppForeground() {
        return appForeground;
    }

    public void setAppForeground(boolean foreground) {
        appForeground = foreground;
    }

    public void setSyncListener(SessionSyncListener listener) {
        syncListener = listener;
    }

    public void setConnectionListener(ConnectionStateListener listener) {
        connectionListener = listener;
    }

    public void setChannelChangeListener(KwaiChannelChangeListener listener) {
        channelChangeListener = listener;
    }

    public void setSessionInfoUpdateListener(SessionInfoUpdateListener listener) {
        sessionInfoUpdateListener = listener;
    }

    public void addDataListener(KwaiDataListener listener) {
        dataListeners.add(listener);
    }

    public void addSessionListener(KwaiSessionListener listener) {
        sessionListeners.add(listener);
    }

    public void removeSessionListener(KwaiSessionListener listener) {
        sessionListeners.remove(listener);
    }

    public void clearSessions() {
        dataListeners.clear();
        sessionListeners.clear();
    }

    public void addSendAvailableListener(SendAvailableStateListener listener) {
        sendAvailableListeners.add(listener);
    }

    public void removeSendAvailableListener(SendAvailableStateListener listener) {
        sendAvailableListeners.remove(listener);
    }
}
