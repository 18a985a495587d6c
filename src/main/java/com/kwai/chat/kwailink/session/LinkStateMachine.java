/*
 * Keeps one link connection alive through a small state machine: it opens candidate sessions in
 * parallel, makes the first that connects the master, registers it, and then sends requests
 * through it. Account, network, runtime and alarm events, and Session callbacks, become Actions or
 * Messages queued on the inherited handler. From there the current State's handleAction or the
 * handleMessage switch reads and changes the shared fields: state, masterSession, the three
 * session lists, sendQueue and openTryTimes. changeState runs the new state's onEnter, which
 * chains the next step: registering after a master is chosen, flushing cached requests after
 * registration, and scheduling a retry after a failed open. Requests sent before registration wait
 * in sendQueue and fail with -1002 once they time out.
 */
package com.kwai.chat.kwailink.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

import com.kwai.chat.common.base.thread.CustomHandlerThread;
import com.kwai.chat.common.utils.ReceiverUtils;
import com.kwai.chat.kwailink.account.Account;
import com.kwai.chat.kwailink.account.AccountManager2;
import com.kwai.chat.kwailink.base.ClientInfo;
import com.kwai.chat.kwailink.client.NetworkState;
import com.kwai.chat.kwailink.domain.DomainManager;
import com.kwai.chat.kwailink.log.KwaiLinkLogger;
import com.kwai.chat.kwailink.monitor.MonitorReporter;
import com.kwai.chat.kwailink.os.device.DeviceInfo;
import com.kwai.chat.kwailink.os.device.DeviceInfo.WifiInfo;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.chat.kwailink.service.ConnectionManager;
import com.kwai.chat.kwailink.service.KwaiLinkServiceBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Lazily created single instance. The constructor defers setup to init, and ConnectionCallback
 * delivers the keep-alive trigger through onAlarmArrived.
 */
public final class LinkStateMachine extends CustomHandlerThread implements ConnectionManager.ConnectionCallback {
    private static final String LOG_TAG = "SM";

    /**
     * Codes for handleMessage. When sendMessage is called with removeExisting true, queued
     * messages with the same code are dropped first, so only one such message is pending at a
     * time.
     */
    private static final int M_SESS_OPEN = 1;
    private static final int M_SESS_REGISTER = 2;
    private static final int M_SESS_DISCONNECT = 3;
    private static final int M_SCHEDULE_TO_CHECK = 4;
    private static final int M_RELEASE_W_L = 5;
    private static final int M_INVALID_ST = 6;
    private static final int M_RELOGIN = 7;
    private static final int M_INVALID_PACKET = 8;

    private static LinkStateMachine instance;
    /**
     * Assigned in init. internalOpen and openNextSession call it directly, so they depend on init
     * having run first, which the constructor's queued task arranges.
     */
    private SessionProvider sessionProvider = null;
    /**
     * Change it through setState or setStateWithStatistics. Both go through changeState, which
     * broadcasts the change and runs the new state's onEnter; assigning the field directly would
     * skip both.
     */
    public State state = State.SM_NO_STATE;
    /**
     * Requests waiting for a registered master. handleSendRequest adds them, handleCachedRequests
     * sends them, checkSendQueue and RemoveTimedOutRequestsTask prune them, and handleLogoff
     * empties the queue.
     */
    final ConcurrentLinkedQueue<Request2> sendQueue = new ConcurrentLinkedQueue<>();
    /**
     * The session that won the open round; null whenever no master exists.
     */
    Session masterSession;
    /**
     * Candidate sessions connecting at the same time. Every lookup in the session lists compares
     * by reference, not by equals.
     */
    final List<Session> tryingSessions = new ArrayList<>();
    /**
     * Sessions whose open was cut short by a power-save reset. If one of them reports an open
     * result later, it is closed and dropped instead of being used.
     */
    final List<Session> interruptedSessions = new ArrayList<>();
    /**
     * Losers of an open round. abandonAllSessions moves them here so that a late open result from
     * one of them is closed, even a successful one.
     */
    private final List<Session> abandonedSessions = new ArrayList<>();
    /**
     * Counts automatic reopen attempts. Each path stops retrying at 5, and handleKeepAlive resets
     * the count to 0.
     */
    private int openTryTimes = 0;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * elapsedRealtime of the last logged-off notice to the worker; it starts at 0.
     */
    private long lastLogoffReportTime;
    /**
     * -1 means no failure is pending. The value 1 is stored after a first status-1 report, so that
     * the next one is actually sent.
     */
    private int lastStatisticsStatus = -1;
    private NetChangeReceiver netChangeReceiver = null;


    /**
     * In power save, the session is torn down on the handler. Otherwise the connection manager is
     * reconnected when the app is in the foreground and has an account, and a connection check is
     * queued.
     */
    private NetworkState.NetworkStateListener networkStateListener = new NetworkState.NetworkStateListener() {
        @Override
        public void onRuntimeChanged(NetworkState.RuntimeInfo oldState, NetworkState.RuntimeInfo newState) {
            KwaiLinkLogger.i(LOG_TAG, "Runtime Change, last=" + oldState.describe() +", now=" + newState.describe() + ", curState=" + state);
            if (NetworkState.isPowerSave()) {
                // Queued instead of run here, so that the reset changes state on the handler like
                // every other transition.
                postRunnable(new ResetSessionTask(LinkStateMachine.this), -1L);
            } else {
                if (NetworkState.isForeground() && AccountManager2.getInstance().hasAccount()) {
                    ConnectionManager.connect();
                }
                if (DeviceInfo.isNetworkAvailable()) {
                    KwaiLinkLogger.i(LOG_TAG, "checkConnection start, curState=" + state);
                    postAction(Action.ACTION_CHECK_CONNECTION, null, -1L);
                } else {
                    KwaiLinkLogger.i(LOG_TAG, "checkConnection net not available, delay 3s , curState=" + state);
                    // The check is retried after 3000 ms. The action goes to whatever state is
                    // current when it runs, not the state at posting time.
                    postAction(Action.ACTION_CHECK_CONNECTION, null, 3000L);
                }
            }
        }
    };

    /**
     * Both callbacks go to handleLogin. The flag is true only for a locally loaded account, and it
     * changes nothing but the log line.
     */
    private AccountManager2.AccountListener accountListener = new AccountManager2.AccountListener() {
        @Override
        public void onLocalAccountLoaded(Account account) {
            handleLogin(true, account);
        }

        @Override
        public void onLogin(Account account) {
            handleLogin(false, account);
        }
    };
    /**
     * Converts Session callbacks into messages so that results are handled on the handler thread.
     * obj carries the session, arg1 is 1 on success and 0 on failure, and arg2 carries the detail
     * code.
     */
    private Session.SessionCallback sessionListener = new Session.SessionCallback() {
        @Override
        public void onConnectResult(Session session, boolean isSucc, int retryFlag) {
            KwaiLinkLogger.i(LOG_TAG, "onSessOpenResult, succ=" + isSucc + ", SN=" + session.getSessionId() + ", failReason=" + retryFlag);
            // retryFlag travels in arg2, and openNextSession passes it to the provider to choose
            // the next profiles.
            sendMessage(M_SESS_OPEN, isSucc ? 1 : 0, retryFlag, session, -1L, false);
        }

        @Override
        public void onRegisterResult(Session session, boolean registerSuc, int errCode) {
            KwaiLinkLogger.i(LOG_TAG, "onSessRegisterResult, succ=" + registerSuc + ", errCode=" + errCode + ", SN=" + session.getSessionId());
            sendMessage(M_SESS_REGISTER, registerSuc ? 1 : 0, errCode, session, -1L, false);
        }

        @Override
        public void onClosed(Session session) {
            KwaiLinkLogger.i(LOG_TAG, "onSessDisconnect SN=" + session.getSessionId());
            sendMessage(M_SESS_DISCONNECT, -1, -1,  session, -1L, false);
        }

        @Override
        public void onInvalidPacket(Session session, int errCode) {
            KwaiLinkLogger.i(LOG_TAG, "onSessRcvInvalidPacket SN=" + session.getSessionId());
            // Unlike the other callbacks, the error code goes in arg1 here; the M_INVALID_PACKET
            // case does not read it.
            sendMessage(M_INVALID_PACKET, errCode, -1, session, -1L, false);
        }
    };

    /**
     * init is posted rather than called, so provider lookup and listener registration run on the
     * handler thread. They are queued ahead of any task posted later without a delay.
     */
    private LinkStateMachine() {
        super(LOG_TAG);
        postRunnable(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, -1L);
    }

    /**
     * Status 0 and status 2 are reported at once and clear any pending failure. Status 1 is
     * reported only on its second consecutive call, so a single failure followed by a success
     * never reaches the reporter.
     */
    private void reportStatistics(int newStatisticsStatus, int errorCode) {
        KwaiLinkLogger.i(LOG_TAG, "setLinkStatisticsStatus, newStatus=" + newStatisticsStatus + ", errorCode=" + errorCode);
        if (newStatisticsStatus == 0) {
            int private_errorCode = 0;
            int private_idle = 0;
            MonitorReporter.configure(ClientInfo.getAppId(), null, 0, "KwaiLink.Session", private_idle, private_errorCode, 0L, DeviceInfo.getOperatorName(), DeviceInfo.getModel());
            this.lastStatisticsStatus = -1;
        } else if (newStatisticsStatus == 2) {
            int private_errorCode2 = 0;
            int private_connected = 2;
            // When the network is not usable, status 2 is not sent, but the pending failure is
            // still cleared.
            if (NetworkUtils.isNetworkUsable()) {
                MonitorReporter.configure(ClientInfo.getAppId(), null, 0, "KwaiLink.Session", private_connected, private_errorCode2, 0L, DeviceInfo.getOperatorName(), DeviceInfo.getModel());
            }
            this.lastStatisticsStatus = -1;
        } else if (newStatisticsStatus == 1) {
            // a failure is only reported when it happens twice in a row
            if (this.lastStatisticsStatus == newStatisticsStatus) {
                int private_errorCode2 = 0;
                // Example: entering SM_MASTER_SESSION calls reportStatistics(1, 0) and leaves 1
                // pending. A later register failure with code 20001 then reports 20001, because it
                // is above 10000. A code of 500 would be reported as 1.
                MonitorReporter.configure(ClientInfo.getAppId(), null, 0, "KwaiLink.Session", errorCode > 10000 ? errorCode : 1, private_errorCode2, 0L, DeviceInfo.getOperatorName(), DeviceInfo.getModel());
                this.lastStatisticsStatus = -1;
            } else {
                this.lastStatisticsStatus = newStatisticsStatus;
            }
        }
    }

    public static synchronized LinkStateMachine getInstance() {
        synchronized (LinkStateMachine.class) {
            if (instance == null) {
                instance = new LinkStateMachine();
            }
        }
        return instance;
    }

    @Override
    public void onAlarmArrived() {
        if (!NetworkState.isPowerSave()) {
            KwaiLinkLogger.w(LOG_TAG, "onAlarmArrived");
            postAction(Action.ACTION_KEEP_ALIVE, null, -1L);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        boolean z = true;
        switch (msg.what) {
            case M_SESS_OPEN:
                Session session = (Session) msg.obj;
                boolean isSucc = msg.arg1 == 1;
                KwaiLinkLogger.w(LOG_TAG, "M_SESS_OPEN isSucc=" + isSucc);
                // Abandoned and interrupted sessions are checked before success, so that a late
                // result from a discarded session is closed whatever its outcome.
                if (isAbandonedSession(session)) {
                    KwaiLinkLogger.w(LOG_TAG, "sess is Abandon");
                    this.abandonedSessions.remove(session);
                    session.close();
                } else if (isInterruptedSession(session)) {
                    KwaiLinkLogger.w(LOG_TAG, "sess is Interrupted");
                    this.interruptedSessions.remove(session);
                    session.close();
                } else if (isSucc) {
                    // Success counts only for a current candidate or the current master. Any other
                    // session is closed at the else branch.
                    if (isTryingSession(session) || session == this.masterSession) {
                        // A null session can get this far only when masterSession is also null,
                        // because null matches no entry in tryingSessions.
                        if (session == null) {
                            KwaiLinkLogger.v(LOG_TAG, "updateSess, but sess is null. return.");
                            return;
                        }
                        KwaiLinkLogger.v(LOG_TAG, "updateSess, curState=" + this.state);
                        switch (this.state) {
                            case SM_NO_STATE:
                            case SM_TRING_SESSION:
                            case SM_OPEN_FAIL:
                                // Example: three profiles start candidates A, B and C. If A
                                // succeeds first, it becomes master with flag 1, and B and C move
                                // to abandonedSessions with flag 2. Their later results are then
                                // closed by the first check above.
                                this.masterSession = session;
                                this.masterSession.setFlag(1);
                                // This must come before abandonAllSessions, which moves everything
                                // left in tryingSessions to the abandoned list, the winner
                                // included.
                                this.tryingSessions.remove(session);
                                abandonAllSessions();
                                if (this.sessionProvider != null) {
                                    this.sessionProvider.onOpenSuccess(session.getServerProfile());
                                }
                                // Entering SM_MASTER_SESSION runs its onEnter, which calls
                                // registerSession. Before that, setStateWithStatistics records a
                                // pending status-1 report.
                                setStateWithStatistics(State.SM_MASTER_SESSION);
                                return;
                            // A success that arrives after a master already exists adopts the
                            // session only if masterSession is null. In every case it then calls
                            // registerSession, which does nothing for a master that is already
                            // registered.
                            case SM_MASTER_SESSION:
                                if (this.masterSession == null) {
                                    this.masterSession = session;
                                    this.masterSession.setFlag(1);
                                    if (this.sessionProvider != null) {
                                        this.sessionProvider.onOpenSuccess(session.getServerProfile());
                                    }
                                    setStateWithStatistics(State.SM_MASTER_SESSION);
                                }
                                registerSession();
                                return;
                            default:
                                return;
                        }
                    } else {
                        session.close();
                        KwaiLinkLogger.e(LOG_TAG, "M_SESS_OPEN is unknown sess");
                    }
                } else if (session == this.masterSession) {
                    KwaiLinkLogger.w(LOG_TAG, "M_SESS_OPEN is Master, curState=" + this.state);
                    this.masterSession.close();
                    this.masterSession = null;
                    setStateWithStatistics(State.SM_OPEN_FAIL);
                } else if (isTryingSession(session)) {
                    KwaiLinkLogger.w(LOG_TAG, "M_SESS_OPEN is Trying, curState=" + this.state);
                    openNextSession(session, msg.arg2);
                } else {
                    session.close();
                    KwaiLinkLogger.e(LOG_TAG, "M_SESS_OPEN is unknown sess");
                }
                return;
            // On success, status 0 is reported and the state moves to
            // SM_MASTER_SESSION_REGISTERED, whose onEnter flushes sendQueue. On failure, status 1
            // is reported with arg2 and the state is left unchanged.
            case M_SESS_REGISTER:
                if (msg.arg1 != 1) {
                    z = false;
                }
                KwaiLinkLogger.w(LOG_TAG, "M_SESS_REGISTER isSucc=" + z);
                if (z) {
                    reportStatistics(0, 0);
                    setState(State.SM_MASTER_SESSION_REGISTERED);
                } else {
                    reportStatistics(1, msg.arg2);
                }
                return;
            // Only the master's disconnect is acted on. A disconnect from any other session is
            // ignored here, and that session is not closed.
            case M_SESS_DISCONNECT:
                Session s = (Session) msg.obj;
                KwaiLinkLogger.w(LOG_TAG, "M_SESS_DISCONNECT");
                if (this.masterSession != null && s == this.masterSession) {
                    KwaiLinkLogger.w(LOG_TAG, "master disconn, need open");
                    s.close();
                    this.masterSession = null;
                    // setState is used here rather than setStateWithStatistics, so this drop to
                    // SM_NO_STATE reports no statistics.
                    setState(State.SM_NO_STATE);

                    if (NetworkState.isPowerSave()) {
                        KwaiLinkLogger.v(LOG_TAG, "autoOpenWhenMasterDisconnect, but is powersave, cancel.");
                    } else {
                        KwaiLinkLogger.v(LOG_TAG, "autoOpenWhenMasterDisconnect, openSMTryTimes=" + this.openTryTimes);
                        if (DeviceInfo.isNetworkAvailable() && this.openTryTimes < 5) {
                            OpenTask openTask = new OpenTask(this);
                            // The delay uses integer division. With openTryTimes at 0 or 1 it is
                            // 3000 ms, at 2 or 3 it is 6000 ms, and at 4 it is 9000 ms. At 5 no
                            // reopen is scheduled until handleKeepAlive resets the counter.
                            postRunnable(openTask, this.openTryTimes / 2 * 3000 + 3000);
                            this.openTryTimes++;
                            return;
                        }
                        return;
                    }

                }
                return;
            // Runs every 2000 ms and reposts itself at the end. changeState removes the pending
            // tick when it enters SM_OPEN_FAIL, SM_NO_STATE or SM_LOGOFF, and internalOpen starts
            // it again.
            case M_SCHEDULE_TO_CHECK:
                checkSendQueue();
                if (this.masterSession != null) {
                    this.masterSession.checkRequestTimeout();
                } else {
                    checkTryingSessions();
                }
                scheduleTimeoutCheck();
                return;
            // Queued 2000 ms after handleForceOpen. The field is set to null even if release
            // throws, so a later force open can acquire a new lock.
            case M_RELEASE_W_L:
                KwaiLinkLogger.w(LOG_TAG, "M_RELEASE_W_L");
                try {
                    if (this.wakeLock != null) {
                        KwaiLinkLogger.w(LOG_TAG, "releaseWL");
                        this.wakeLock.release();
                        this.wakeLock = null;
                        return;
                    }
                    return;
                } catch (Exception e) {
                    KwaiLinkLogger.e(LOG_TAG, "releaseWL exception " + e);
                    this.wakeLock = null;
                    return;
                }
            // Logs off without unregistering, then sends the worker a code-1 message in place of
            // any already pending. The worker is checked and used while the binder's monitor is
            // held.
            case M_INVALID_ST: {
                KwaiLinkLogger.w(LOG_TAG, "M_INVALID_ST, curState=" + this.state);
                // dispatchAction runs the logoff at once in the current state rather than queueing
                // it, so sessions are closed before the worker is told. In SM_LOGOFF the action
                // falls through to that state's default branch.
                dispatchAction(Action.ACTION_LOGOFF, Boolean.valueOf(false));
                KwaiLinkServiceBinder binder = KwaiLinkServiceBinder.getInstance();
                synchronized (binder) {
                    if (binder.getWorker() != null && binder.getWorker().thread.isAlive()) {
                        Handler workerHandler = binder.getWorker().handler;
                        if (workerHandler != null) {
                            workerHandler.removeMessages(1);
                            workerHandler.sendEmptyMessage(1);
                        }
                    }
                }
                return;
            }
            // Clears every pending task and message on the worker's handler, then sends code 2
            // with this message's arg1 and string obj copied across.
            case M_RELOGIN: {
                KwaiLinkLogger.w(LOG_TAG, "M_RELOGIN, curState=" + this.state);
                dispatchAction(Action.ACTION_LOGOFF, Boolean.valueOf(false));
                KwaiLinkServiceBinder binder = KwaiLinkServiceBinder.getInstance();
                int arg1 = msg.arg1;
                String obj = (String) msg.obj;
                synchronized (binder) {
                    if (binder.getWorker() != null && binder.getWorker().thread.isAlive()) {
                        Handler workerHandler = binder.getWorker().handler;
                        if (workerHandler != null) {
                            workerHandler.removeCallbacksAndMessages(null);
                            Message reloginMessage = binder.getWorker().handler.obtainMessage(2);
                            reloginMessage.arg1 = arg1;
                            reloginMessage.obj = obj;
                            workerHandler.sendMessage(reloginMessage);
                        }
                    }
                }
                return;
            }
            // No logoff happens here. The worker only receives a code-4 message, replacing any
            // that is still pending.
            case M_INVALID_PACKET: {
                KwaiLinkLogger.w(LOG_TAG, "M_INVALID_PACKET, curState=" + this.state);
                KwaiLinkServiceBinder binder = KwaiLinkServiceBinder.getInstance();
                synchronized (binder) {
                    if (binder.getWorker() != null && binder.getWorker().thread.isAlive()) {
                        Handler workerHandler = binder.getWorker().handler;
                        if (workerHandler != null) {
                            workerHandler.removeMessages(4);
                            workerHandler.sendEmptyMessage(4);
                        }
                    }
                }
                return;
            }
            default:
                return;
        }
    }


    public void forceOpen() {
        // Every state except SM_LOGOFF handles ACTION_FORCE_OPEN.
        postAction(Action.ACTION_FORCE_OPEN, null, -1L);
    }

    public boolean isLogoff() {
        return State.SM_LOGOFF == this.state;
    }

    /**
     * The state is read when the runnable runs, not when it is posted. A delayed action therefore
     * goes to whatever state is current at that time.
     */
    public void postAction(final Action action, final Object payload, long delay) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                LinkStateMachine.this.state.handleAction(action, payload, LinkStateMachine.this);
            }
        }, delay);
    }

    /**
     * Runs synchronously on the calling thread in the current state, unlike postAction.
     */
    private void dispatchAction(Action action, Object o) {
        this.state.handleAction(action, o, this);
    }

    /**
     * A delay of zero or less, such as the -1 used throughout, posts to the end of the queue
     * without waiting.
     */
    public void postRunnable(Runnable runnable, long delay) {
        if (delay > 0) {
            this.handler.postDelayed(runnable, delay);
        } else {
            this.handler.post(runnable);
        }
    }


    /**
     * Builds the message from the handler's pool. With removeExisting true, any queued messages
     * with the same code are dropped first, which keeps at most one pending copy.
     */
    void sendMessage(int messageWhat, int arg1, int arg2,
                     Object obj, long delay, boolean removeExisting) {
        if (removeExisting) {
            this.handler.removeMessages(messageWhat);
        }
        Message message = this.handler.obtainMessage();
        message.what = messageWhat;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        if (delay > 0) {
            this.handler.sendMessageDelayed(message, delay);
        } else {
            this.handler.sendMessage(message);
        }
    }

    /**
     * The failed session is closed and removed by reference. A null result from the provider means
     * there is nothing more to try: the state becomes SM_OPEN_FAIL only when no other candidate is
     * still connecting. Otherwise each non-null profile starts a new candidate.
     */
    private void openNextSession(Session sess, int retryFlag) {
        KwaiLinkLogger.i(LOG_TAG, "getNextSP , SN=" + sess.getSessionId() + ", tring.size=" + this.tryingSessions.size());
        ServerProfile[] serverProfileArr = this.sessionProvider.getNextProfiles(sess.getServerProfile(), retryFlag);
        sess.close();
        Iterator<Session> iterable = this.tryingSessions.iterator();
        while (iterable.hasNext()) {
            if (sess == iterable.next()) {
                iterable.remove();
            }
        }
        if (serverProfileArr == null) {
            KwaiLinkLogger.i(LOG_TAG, "tring.size=" + this.tryingSessions.size());
            if (this.tryingSessions.isEmpty()) {
                setStateWithStatistics(State.SM_OPEN_FAIL);
            }
        } else {
            for (int i = 0; i < serverProfileArr.length; i++) {
                if (serverProfileArr[i] != null) {
                    Session session = new Session(this.sessionListener);
                    this.tryingSessions.add(session);
                    session.connect(serverProfileArr[i]);
                }
            }
        }
    }

    private void setState(State newState) {
        KwaiLinkLogger.i(LOG_TAG, "setState curState=" + this.state + ", newState=" + newState);
        changeState(newState);
    }

    /**
     * Entering SM_MASTER_SESSION records a pending status-1 report. SM_OPEN_FAIL and SM_NO_STATE
     * report status 2, and every other state reports nothing.
     */
    private void setStateWithStatistics(State newState) {
        KwaiLinkLogger.i(LOG_TAG, "setStateWithStatistics curState=" + this.state + ", newState=" + newState);
        if (newState == State.SM_MASTER_SESSION) {
            reportStatistics(1, 0);
        } else if (newState == State.SM_OPEN_FAIL || newState == State.SM_NO_STATE) {
            reportStatistics(2, 0);
        }
        changeState(newState);
    }

    /**
     * The broadcast carries statistics codes, not states, so old and new can be equal. For
     * example, going from SM_NO_STATE to SM_OPEN_FAIL broadcasts 0 to 0. onEnter runs last so that
     * it sees the new state, and it may change state again.
     */
    private void changeState(State newState) {
        int old = toStatisticsStatus(this.state);
        this.state = newState;
        KwaiLinkServiceBinder.getInstance().broadcastStateChange(old, toStatisticsStatus(this.state));

        if (this.state == State.SM_OPEN_FAIL || this.state == State.SM_NO_STATE || this.state == State.SM_LOGOFF) {
            this.handler.removeMessages(M_SCHEDULE_TO_CHECK);
        }
        this.state.onEnter(this);
    }


    private boolean isTryingSession(Session sess) {
        for (Session ss : this.tryingSessions) {
            if (sess == ss) {
                return true;
            }
        }
        return false;
    }

    private boolean isAbandonedSession(Session sess) {
        for (Session ss : this.abandonedSessions) {
            if (sess == ss) {
                return true;
            }
        }
        return false;
    }

    private boolean isInterruptedSession(Session sess) {
        for (Session ss : this.interruptedSessions) {
            if (sess == ss) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every trying session gets flag 2 and moves to abandonedSessions; tryingSessions is empty
     * afterwards.
     */
    private void abandonAllSessions() {
        Iterator<Session> iterable = this.tryingSessions.iterator();
        while (iterable.hasNext()) {
            Session session = iterable.next();
            iterable.remove();
            session.setFlag(2);
            this.abandonedSessions.add(session);
            if (session.getServerProfile() != null) {
                KwaiLinkLogger.w(LOG_TAG, "abandonAllSess, sp=" + session.getServerProfile() + ", SN=" + session.getSessionId());
            } else {
                KwaiLinkLogger.w(LOG_TAG, "abandonAllSess, sp=null, SN=" + session.getSessionId());
            }
        }
    }

    /**
     * Closes each session, then empties the list. If a close throws, the exception is logged, the
     * remaining sessions are not closed and the list is not cleared.
     */
    static void clearAndCloseSessions(List<Session> sessList) {
        try {
            for (Session session : sessList) {
                session.close();
            }
            sessList.clear();
        } catch (Throwable th) {
            KwaiLinkLogger.w(LOG_TAG, "clearAndCloseSessionList exception");
        }
    }

    /**
     * Maps a state to a statistics code. A null state gives 0, SM_TRING_SESSION and
     * SM_MASTER_SESSION give 1, SM_MASTER_SESSION_REGISTERED gives 2, and every other state gives
     * 0.
     */
    public static int toStatisticsStatus(State smState) {
        if (smState == null) {
            return 0;
        }
        switch (smState) {
            case SM_MASTER_SESSION:
            case SM_TRING_SESSION:
                return 1;
            case SM_MASTER_SESSION_REGISTERED:
                return 2;
            default:
                return 0;
        }
    }

    private void scheduleTimeoutCheck() {
        // removeExisting keeps a single timeout tick pending, 2000 ms from the latest call.
        sendMessage(M_SCHEDULE_TO_CHECK, -1, -1, null, 2000L, true);
    }

    /**
     * Besides returning the result, a missing account sends the worker a code-5 message, replacing
     * any pending one. The callers' empty branches rely on that notification having been sent.
     */
    final boolean hasAccount() {
        if (!AccountManager2.getInstance().hasAccount()) {
            KwaiLinkLogger.w(LOG_TAG, "getST, curState=" + this.state);
            KwaiLinkServiceBinder binder = KwaiLinkServiceBinder.getInstance();
            synchronized (binder) {
                if (binder.getWorker() != null && binder.getWorker().thread.isAlive()) {
                    Handler workerHandler = binder.getWorker().handler;
                    if (workerHandler != null) {
                        workerHandler.removeMessages(5);
                        workerHandler.sendEmptyMessage(5);
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Used only while there is no master. Each candidate checks its own request timeouts.
     */
    private void checkTryingSessions() {
        if (tryingSessions != null && !tryingSessions.isEmpty()) {
            Iterator<Session> it = this.tryingSessions.iterator();
            while (it.hasNext()) {
                Session sess = it.next();
                if (sess != null) {
                    sess.checkRequestTimeout();
                }
            }
        }
    }

    /**
     * Null entries are dropped, and timed-out requests fail with -1002 and are removed. The
     * iterator of the concurrent queue tolerates requests added during the walk.
     */
    private void checkSendQueue() {
        if (!this.sendQueue.isEmpty()) {
            KwaiLinkLogger.i(LOG_TAG, "checkSendQueueReqTT");
        }
        Iterator<Request2> itor = this.sendQueue.iterator();
        while (itor.hasNext()) {
            Request2 request = itor.next();
            if (request == null) {
                itor.remove();
            } else if (request.isTimeout()) {
                if (request.callback != null) {
                    request.callback.onFailure(-1002, null);
                }
                itor.remove();
            }
        }
    }

    /**
     * The timeout tick is started even in the states that then return without doing anything.
     * SM_LOGOFF is the only state that takes the error branch.
     */
    final void internalOpen() {
        KwaiLinkLogger.i(LOG_TAG, "internalOpen, curState = " + this.state);
        scheduleTimeoutCheck();
        switch (this.state) {
            case SM_NO_STATE:
            case SM_OPEN_FAIL:
            case SM_MASTER_SESSION_REGISTERED:
                // The profiles are fetched first, then every old candidate, abandoned session and
                // master is closed. Each non-null profile starts one candidate.
                // interruptedSessions is left as it is, so their late results are still
                // recognised.
                ServerProfile[] serverProfiles = this.sessionProvider.getProfiles();
                clearAndCloseSessions(this.tryingSessions);
                clearAndCloseSessions(this.abandonedSessions);
                if (this.masterSession != null) {
                    this.masterSession.close();
                    this.masterSession = null;
                }
                for (int i = 0; i < serverProfiles.length; i++) {
                    if (serverProfiles[i] != null) {
                        Session session = new Session(this.sessionListener);
                        this.tryingSessions.add(session);
                        session.connect(serverProfiles[i]);
                    }
                }
                // SM_TRING_SESSION ignores open, login and keep-alive actions, so repeated opens
                // do not start a second round while this one runs.
                setState(State.SM_TRING_SESSION);
                return;
            case SM_TRING_SESSION:
            case SM_MASTER_SESSION:
                return;
            default:
                KwaiLinkLogger.e(LOG_TAG, "internalOpen wrong state = " + this.state);
                return;
        }
    }

    private void registerSession() {
        KwaiLinkLogger.v(LOG_TAG, "registerAImpl, curState=" + this.state);
        // Only an unregistered master is registered; the result comes back as M_SESS_REGISTER.
        if (this.masterSession != null && !this.masterSession.isRegistered()) {
            this.masterSession.register();
        }
    }

    public void handleLoginAction() {
        KwaiLinkLogger.v(LOG_TAG, "loginAImpl, curState=" + this.state);
        // Leaving SM_LOGOFF first lets the state check below pass, so a login after logoff opens
        // straight away.
        if (isLogoff()) {
            setState(State.SM_NO_STATE);
        }
        // Nothing more is needed here: hasAccount has already notified the worker.
        if (!hasAccount()) {
        } else if (!DeviceInfo.isNetworkAvailable()) {
            KwaiLinkLogger.i(LOG_TAG, "loginAImpl, net not available.");
        } else if (this.state == State.SM_NO_STATE || this.state == State.SM_OPEN_FAIL) {
            internalOpen();
        } else {
            KwaiLinkLogger.i(LOG_TAG, "loginAImpl, but curState is not NO_STATE & OPEN_FAIL. return.");
        }
    }

    /**
     * The unregister step happens only when it is requested, the network is up and the master is
     * registered. It then blocks this thread for 2000 ms, so queued tasks and messages wait. An
     * interrupt simply ends the wait early.
     */
    void handleLogoff(boolean needUnregister) {
        KwaiLinkLogger.v(LOG_TAG, "logoffAImpl, curState=" + this.state + ", needUnregister=" + needUnregister);
        if (needUnregister && DeviceInfo.isNetworkAvailable() && this.masterSession != null && this.masterSession.isRegistered()) {
            this.masterSession.unregister();
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
            }
        }
        // Clearing the account makes hasAccount return false until the next login.
        AccountManager2.getInstance().setAccount(null);
        MonitorReporter.disable();
        this.sendQueue.clear();
        clearAndCloseSessions(this.tryingSessions);
        clearAndCloseSessions(this.abandonedSessions);
        clearAndCloseSessions(this.interruptedSessions);
        if (this.masterSession != null) {
            this.masterSession.close();
            this.masterSession = null;
        }
        // Only ACTION_LOGIN leaves SM_LOGOFF, through handleLoginAction.
        setState(State.SM_LOGOFF);
    }

    /**
     * The user id is set before ACTION_LOGIN is queued. A null account still reconnects the
     * connection manager but opens nothing.
     */
    void handleLogin(boolean logined, Account account) {
        ConnectionManager.connect();
        if (logined) {
            KwaiLinkLogger.v(LOG_TAG, "login localLoaded");
        } else {
            KwaiLinkLogger.v(LOG_TAG, "login");
        }
        if (account != null) {
            ClientInfo.setUserId(account.getUserId());
            postAction(Action.ACTION_LOGIN, null, -1L);
        } else {
            KwaiLinkLogger.v(LOG_TAG, "login current account is null");
        }
    }

    /**
     * Runs on the handler thread through the constructor's posted task. The provider is assigned
     * before any listener is registered, and the account listener is added before
     * AccountManager2.getInstance is called.
     */
    void init() {
        DomainManager.getInstance().startResolve();
        this.sessionProvider = SessionProviderFactory.getProvider();
        ConnectionManager.addCallback(this);
        NetworkState.addListener(this.networkStateListener);
        this.netChangeReceiver = new NetChangeReceiver();
        ReceiverUtils.registerReceiver(ClientInfo.getContext(), this.netChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        AccountManager2.addListener(this.accountListener);
        AccountManager2.getInstance();
    }

    void handleCheckConnection() {
        KwaiLinkLogger.v(LOG_TAG, "checkConnAImpl, curState=" + this.state);
        if (this.masterSession != null) {
            this.masterSession.keepAlive();
        }
    }

    /**
     * Unlike handleCheckConnection, this also resets openTryTimes, which allows five more
     * automatic reopens.
     */
    void handleKeepAlive() {
        KwaiLinkLogger.v(LOG_TAG, "keepAliveAImpl, curState=" + this.state);
        this.openTryTimes = 0;
        if (this.masterSession != null) {
            this.masterSession.keepAlive();
        }
    }

    /**
     * Called by SM_OPEN_FAIL's onEnter. It shares openTryTimes and the 3000/6000/9000 ms backoff
     * with the disconnect path, so failures from both paths count toward the same limit of 5.
     */
    void autoOpenAfterFail() {
        if (NetworkState.isPowerSave()) {
            KwaiLinkLogger.v(LOG_TAG, "autoOpenWhenOpenFail, but is powersave, cancel.");
        } else {
            KwaiLinkLogger.v(LOG_TAG, "autoOpenWhenOpenFail, curState=" + this.state + ", openSMTryTimes=" + this.openTryTimes);
            if (DeviceInfo.isNetworkAvailable() && this.openTryTimes < 5) {
                AutoOpenTask autoOpenTask = new AutoOpenTask(this);
                postRunnable(autoOpenTask, this.openTryTimes / 2 * 3000 + 3000);
                this.openTryTimes++;
            }
        }
    }

    void handleForceOpen() {
        KwaiLinkLogger.v(LOG_TAG, "forceOpenAImpl, curState=" + this.state);
        if (!hasAccount()) {
        } else if (!DeviceInfo.isNetworkAvailable()) {
            KwaiLinkLogger.i(LOG_TAG, "forceOpenAImpl, net not available.");
        } else {
            boolean work = true;
            // A wake lock is taken only when the app is not in the foreground, and at most one is
            // held at a time.
            if (NetworkState.isForeground()) {
                work = false;
            }
            if (work) {
                try {
                    Context context = ClientInfo.getContext();
                    if (context != null && this.wakeLock == null) {
                        KwaiLinkLogger.w(LOG_TAG, "acquireWL");
                        this.wakeLock = ((PowerManager) context.getApplicationContext().getSystemService("power")).newWakeLock(1, "KwaiLink");
                        this.wakeLock.acquire();
                    }
                } catch (Exception e) {
                    KwaiLinkLogger.e(LOG_TAG, "acquireWL exception " + e);
                }
                // The release is rescheduled even if acquiring failed or a lock was already held.
                // removeExisting moves it to 2000 ms after the latest force open.
                sendMessage(M_RELEASE_W_L, -1, -1, null, 2000L, true);
            }
            // internalOpen does nothing in SM_TRING_SESSION. The current candidates are therefore
            // closed and the state dropped to SM_NO_STATE, so that a fresh round starts.
            if (this.state == State.SM_TRING_SESSION) {
                this.interruptedSessions.clear();
                this.interruptedSessions.addAll(this.tryingSessions);
                clearAndCloseSessions(this.interruptedSessions);
                setState(State.SM_NO_STATE);
            }
            // From SM_MASTER_SESSION, internalOpen returns without change. From
            // SM_MASTER_SESSION_REGISTERED, it tears down the registered master and starts a new
            // round.
            internalOpen();
        }
    }

    /**
     * Also the target of OpenTask and AutoOpenTask. Because it checks the state, a delayed task
     * does nothing if the state has moved past SM_NO_STATE and SM_OPEN_FAIL.
     */
    void handleOpen() {
        KwaiLinkLogger.v(LOG_TAG, "openAImpl, curState=" + this.state);
        if (!hasAccount()) {
        } else if (!DeviceInfo.isNetworkAvailable()) {
            KwaiLinkLogger.i(LOG_TAG, "openAImpl, net not available.");
        } else if (this.state == State.SM_NO_STATE || this.state == State.SM_OPEN_FAIL) {
            internalOpen();
        } else {
            KwaiLinkLogger.i(LOG_TAG, "openAImpl, but curState is not NO_STATE & OPEN_FAIL. return.");
        }
    }

    /**
     * Always returns null. Its only caller closes the master before clearing it.
     */
    Session clearMasterSession() {
        return this.masterSession = null;
    }

    /**
     * Runs from SM_MASTER_SESSION_REGISTERED's onEnter. Requests go out in queue order, and
     * timed-out ones fail with -1002 instead of being sent.
     */
    void handleCachedRequests() {
        KwaiLinkLogger.v(LOG_TAG, "sendCachedReq, curState=" + this.state);
        if (this.masterSession != null && this.masterSession.isRegistered()) {
            KwaiLinkLogger.i(LOG_TAG, "sendCacheReq, isEmpty= " + this.sendQueue.isEmpty());
            Iterator<Request2> itor = this.sendQueue.iterator();
            while (itor.hasNext()) {
                Request2 request = itor.next();
                if (request == null) {
                    itor.remove();
                } else if (request.isTimeout()) {
                    KwaiLinkLogger.i(LOG_TAG, "sendCacheReq req is cached timeout. ,cmd=" + request.packet.getCommand() + ", seq=" + request.packet.getSeqNo());
                    if (request.callback != null) {
                        request.callback.onFailure(-1002, null);
                    }
                    itor.remove();
                } else {
                    this.masterSession.sendRequest(request);
                    itor.remove();
                }
            }
        }
    }

    /**
     * Inputs routed through the current State's handleAction. An action a state does not list is
     * logged and ignored.
     */
    public enum Action {
        ACTION_OPEN,
        ACTION_FORCE_OPEN,
        ACTION_LOGIN,
        ACTION_LOGOFF,
        ACTION_CHECK_CONNECTION,
        ACTION_SEND_REQUEST,
        ACTION_REGISTER,
        ACTION_KEEP_ALIVE,
    }


    /**
     * Each constant maps Actions to the machine's handleX methods. onEnter is a no-op except in
     * SM_OPEN_FAIL, SM_MASTER_SESSION and SM_MASTER_SESSION_REGISTERED.
     */
    public enum State {
        SM_NO_STATE{
            @Override
            void handleAction(Action action, Object object, LinkStateMachine linkStateMachine) {
                switch (action) {
                    case ACTION_OPEN:
                    case ACTION_LOGIN:
                    case ACTION_REGISTER:
                    case ACTION_KEEP_ALIVE:
                    case ACTION_CHECK_CONNECTION:
                        // Any open-like action, including keep-alive and check-connection, tries
                        // to open when there is no session.
                        linkStateMachine.handleOpen();
                        return;
                    case ACTION_SEND_REQUEST:
                        // With no registered master, the request is cached or failed straight
                        // away. A cached request is flushed when the open this triggers reaches
                        // registration.
                        linkStateMachine.handleSendRequest((Request2) object);
                        linkStateMachine.handleOpen();
                        return;
                    case ACTION_FORCE_OPEN:
                        linkStateMachine.handleForceOpen();
                        return;
                    case ACTION_LOGOFF:
                        // The payload must be a non-null Boolean; a null payload throws
                        // NullPointerException on unboxing.
                        linkStateMachine.handleLogoff(((Boolean) object).booleanValue());
                        return;
                    default:
                        KwaiLinkLogger.e(LOG_TAG, name() + " ignore " + action);
                        return;
                }
            }

        },

        /**
         * Handles actions the same way as SM_NO_STATE, but entering this state also schedules an
         * automatic reopen with backoff.
         */
        SM_OPEN_FAIL {
            @Override
            void onEnter(LinkStateMachine linkStateMachine) {
                linkStateMachine.autoOpenAfterFail();
            }

            @Override
            void handleAction(Action action, Object object, LinkStateMachine linkStateMachine) {
                switch (action) {
                    case ACTION_OPEN:
                    case ACTION_LOGIN:
                    case ACTION_REGISTER:
                    case ACTION_KEEP_ALIVE:
                    case ACTION_CHECK_CONNECTION:
                        linkStateMachine.handleOpen();
                        return;
                    case ACTION_SEND_REQUEST:
                        linkStateMachine.handleSendRequest((Request2) object);
                        linkStateMachine.handleOpen();
                        return;
                    case ACTION_FORCE_OPEN:
                        linkStateMachine.handleForceOpen();
                        return;
                    case ACTION_LOGOFF:
                        linkStateMachine.handleLogoff(((Boolean) object).booleanValue());
                        return;
                    default:
                        KwaiLinkLogger.e(LOG_TAG, name() + " ignore " + action);
                        return;
                }
            }
        },

        /**
         * Open-like actions are ignored while candidates connect. Requests are only cached or
         * failed, since no registered master exists yet.
         */
        SM_TRING_SESSION {
            @Override
            void handleAction(Action action, Object object, LinkStateMachine linkStateMachine) {
                switch (action) {
                    case ACTION_SEND_REQUEST:
                        linkStateMachine.handleSendRequest((Request2) object);
                        return;
                    case ACTION_FORCE_OPEN:
                        linkStateMachine.handleForceOpen();
                        return;
                    case ACTION_LOGOFF:
                        linkStateMachine.handleLogoff(((Boolean) object).booleanValue());
                        return;
                    default:
                        KwaiLinkLogger.e(LOG_TAG, name() + " ignore " + action);
                        return;
                }
            }
        },

        /**
         * Entering this state starts registration. Keep-alive and check-connection are ignored
         * until registration succeeds.
         */
        SM_MASTER_SESSION{
            @Override
            void onEnter(LinkStateMachine linkStateMachine) {
                linkStateMachine.registerSession();
            }

            @Override
            void handleAction(Action action, Object object, LinkStateMachine linkStateMachine) {
                switch (action) {
                    case ACTION_REGISTER:
                        linkStateMachine.registerSession();
                        return;
                    case ACTION_SEND_REQUEST:
                        linkStateMachine.handleSendRequest((Request2) object);
                        return;
                    case ACTION_FORCE_OPEN:
                        linkStateMachine.handleForceOpen();
                        return;
                    case ACTION_LOGOFF:
                        linkStateMachine.handleLogoff(((Boolean) object).booleanValue());
                        return;
                    default:
                        KwaiLinkLogger.e(LOG_TAG, name() + " ignore " + action);
                        return;
                }
            }


        },

        /**
         * The only state where check-connection and keep-alive reach the master; entering it
         * flushes cached requests.
         */
        SM_MASTER_SESSION_REGISTERED {
            @Override
            void onEnter(LinkStateMachine linkStateMachine) {
                linkStateMachine.handleCachedRequests();
            }

            @Override
            void handleAction(Action action, Object object, LinkStateMachine linkStateMachine) {
                switch (action) {
                    case ACTION_CHECK_CONNECTION:
                        linkStateMachine.handleCheckConnection();
                        return;
                    case ACTION_KEEP_ALIVE:
                        linkStateMachine.handleKeepAlive();
                        return;
                    case ACTION_SEND_REQUEST:
                        linkStateMachine.handleSendRequest((Request2) object);
                        return;
                    case ACTION_FORCE_OPEN:
                        linkStateMachine.handleForceOpen();
                        return;
                    case ACTION_LOGOFF:
                        linkStateMachine.handleLogoff(((Boolean) object).booleanValue());
                        return;
                    default:
                        KwaiLinkLogger.e(LOG_TAG, name() + " ignore " + action);
                        return;
                }
            }
        },

        /**
         * Every action except login is rejected. At most once per 120000 ms of elapsedRealtime,
         * the worker also gets a code-6 message. Because the timer starts at 0, the first
         * rejection within two minutes of boot sends nothing.
         */
        SM_LOGOFF {
            @Override
            void handleAction(Action action, Object object, LinkStateMachine linkStateMachine) {
                switch (action) {
                    case ACTION_LOGIN:
                        linkStateMachine.handleLoginAction();
                        return;
                    default:
                        KwaiLinkLogger.e(LOG_TAG, name() + " ignore " + action);
                        // notify about the logged-off state at most once every two minutes
                        long now = SystemClock.elapsedRealtime();
                        if (now - linkStateMachine.lastLogoffReportTime > 120000) {
                            linkStateMachine.lastLogoffReportTime = now;
                            KwaiLinkServiceBinder binder = KwaiLinkServiceBinder.getInstance();
                            synchronized (binder) {
                                if (binder.getWorker() != null && binder.getWorker().thread.isAlive()) {
                                    Handler workerHandler = binder.getWorker().handler;
                                    if (workerHandler != null) {
                                        workerHandler.removeMessages(6);
                                        workerHandler.sendEmptyMessage(6);
                                    }
                                }
                            }
                        }
                        return;
                }
            }


        };

        /**
         * The default for any constant that does not override handleAction is to do nothing.
         */
        void handleAction(Action action, Object object, LinkStateMachine linkStateMachine) {
        }

        void onEnter(LinkStateMachine stateMachine) {

        }

    }

    /**
     * Remembers the last connected network type and its subtype name or SSID. A different network
     * triggers a DNS re-resolve and a force open. The same network triggers them only when idle or
     * failed, and only while openTryTimes is below 5.
     */
    final class NetChangeReceiver extends BroadcastReceiver {
        private int lastNetType = -1;
        private String lastSubtypeName = "";

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no account, the remembered network is reset below, and hasAccount has already
            // notified the worker.
            if (!NetworkState.isPowerSave() && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (hasAccount()) {
                    try {
                        boolean z = true;
                        NetworkInfo netInfo = ((ConnectivityManager) ClientInfo.getContext().getSystemService("connectivity")).getActiveNetworkInfo();
                        KwaiLinkLogger.i(LOG_TAG, "NetChangeRecver, netInfo=" + netInfo);
                        if (DeviceInfo.isNetworkAvailable()) {
                            if (DeviceInfo.isWifi()) {
                                KwaiLinkLogger.i(LOG_TAG, "WIFI info : " + WifiInfo.getInfo());
                            }
                        }
                        // A disconnect forgets the last network, so reconnecting to the same
                        // network afterwards counts as a change.
                        if (netInfo == null || !netInfo.isConnected()) {
                            this.lastNetType = -1;
                            this.lastSubtypeName = "";
                            return;
                        }
                        // same network type and same mobile subtype / wifi ssid means no real change
                        if (this.lastNetType == netInfo.getType() && (this.lastNetType == 0 ? this.lastSubtypeName != null && this.lastSubtypeName.equals(netInfo.getSubtypeName()) : this.lastSubtypeName != null && this.lastSubtypeName.equals(WifiInfo.getSsid()))) {
                            z = false;
                        }
                        if (z) {
                            if (!NetworkState.isPowerSave()) {
                                KwaiLinkLogger.i(LOG_TAG, "NetChangeRecver, net change need forceOpen");
                                DomainManager.getInstance().startResolve();
                                forceOpen();
                                // The network is remembered only after a change has been acted on.
                                // For type 0 the mobile subtype name is kept; for any other type
                                // the Wi-Fi SSID is kept.
                                this.lastNetType = netInfo.getType();
                                if (this.lastNetType == 0) {
                                    this.lastSubtypeName = netInfo.getSubtypeName();
                                    return;
                                } else {
                                    this.lastSubtypeName = WifiInfo.getSsid();
                                    return;
                                }
                            }
                            return;
                        } else if (!NetworkState.isPowerSave()) {
                            KwaiLinkLogger.i(LOG_TAG, "NetChangeRecver, openSMTryTimes=" + openTryTimes + ", curState=" + state);
                            // The same network reconnected while idle or failed retries the open.
                            // Each retry uses up one of the five attempts shared with automatic
                            // reopen.
                            if ((state == State.SM_NO_STATE || state == State.SM_OPEN_FAIL) && openTryTimes < 5) {
                                DomainManager.getInstance().startResolve();
                                forceOpen();
                                openTryTimes++;
                                return;
                            }
                            return;
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        // On any failure the remembered network is reset, so the next broadcast is
                        // treated as a change.
                        this.lastNetType = -1;
                        this.lastSubtypeName = "";
                        KwaiLinkLogger.e(LOG_TAG, "get netInfo fail " + e);
                        return;
                    }
                }
                this.lastNetType = -1;
                this.lastSubtypeName = "";
            }
        }
    }

    /**
     * Without a registered master, a cacheable request waits in sendQueue and a non-cacheable one
     * fails with -1004 at once. With one, the request goes straight to the master.
     */
    void handleSendRequest(Request2 request) {
        KwaiLinkLogger.v(LOG_TAG, "sendReqAImpl, curState=" + this.state);
        if (request == null) {
            KwaiLinkLogger.v(LOG_TAG, "sendReqAImpl but req is null.");
        } else if (this.masterSession == null || !this.masterSession.isRegistered()) {
            if (request.cacheable) {
                KwaiLinkLogger.v(LOG_TAG, "add in cache, seq=" + request.packet.getSeqNo());
                this.sendQueue.add(request);
                return;
            } else if (request.callback != null) {
                request.callback.onFailure(-1004, null);
            }
        } else {
            KwaiLinkLogger.v(LOG_TAG, "send data to sess, seq=" + request.packet.getSeqNo());
            this.masterSession.sendRequest(request);
        }
    }

    static class AutoOpenTask implements Runnable {
        final LinkStateMachine machine;

        AutoOpenTask(LinkStateMachine stateMachine) {
            this.machine = stateMachine;
        }

        @Override
        public void run() {
            this.machine.handleOpen();
        }
    }

    static class OpenTask implements Runnable {
        final LinkStateMachine machine;

        OpenTask(LinkStateMachine stateMachine) {
            this.machine = stateMachine;
        }

        @Override
        public void run() {
            this.machine.handleOpen();
        }
    }

    /**
     * Disconnects the connection manager. A master or registered session is closed and cleared,
     * and the state goes to SM_NO_STATE without statistics. In the other states only the
     * disconnect happens.
     */
    static class ResetSessionTask implements Runnable {
        final LinkStateMachine machine;

        ResetSessionTask(LinkStateMachine stateMachine) {
            this.machine = stateMachine;
        }

        @Override
        public void run() {
            ConnectionManager.disconnect();
            if (this.machine.state == State.SM_MASTER_SESSION ||
                    this.machine.state == State.SM_MASTER_SESSION_REGISTERED) {
                if (this.machine.masterSession != null) {
                    this.machine.masterSession.close();
                    this.machine.clearMasterSession();
                }
                this.machine.setState(State.SM_NO_STATE);
            } else if (this.machine.state == State.SM_TRING_SESSION) {
                this.machine.interruptedSessions.clear();
                // The candidates are copied into interruptedSessions before they are closed, so
                // that their late open results are recognised and dropped.
                this.machine.interruptedSessions.addAll(this.machine.tryingSessions);
                LinkStateMachine.clearAndCloseSessions(this.machine.tryingSessions);
                this.machine.setState(State.SM_NO_STATE);
            }
        }
    }
}
