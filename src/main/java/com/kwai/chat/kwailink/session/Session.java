/*
 * Runs one client link session as a state machine: each State constant decides what every Action
 * does, and changeState swaps the volatile state, tells the SessionCallback about connect,
 * register and close results, then runs the new state's onEnter. Socket work is not done inline.
 * It is posted to the IConnection as M_CONNECT, M_SEND_REQ, M_CHECK_TIMEOUT or M_DISCONNECT and
 * handled in onMsgProc. The usual path is connect, TCP connect, a handshake on entering
 * STATE_CONNECTED, registration once handshaked, then pings, keep-alives and caller requests while
 * registered. Sent requests wait in pendingRequests by sequence number until a decoded reply, a
 * timeout check, an error or a disconnect takes them out. Register and keep-alive replies may
 * carry access point data, which updateAPC stores in ConfigManager.
 */
package com.kwai.chat.kwailink.session;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kuaishou.protobuf.link.basic.ApcInfo;
import com.kuaishou.protobuf.link.basic.AppInfoMsg;
import com.kuaishou.protobuf.link.basic.ClientInfoMsg;
import com.kuaishou.protobuf.link.basic.DeviceInfoMsg;
import com.kuaishou.protobuf.link.basic.HandshakeRequest;
import com.kuaishou.protobuf.link.basic.HandshakeResponse;
import com.kuaishou.protobuf.link.basic.IpEntry;
import com.kuaishou.protobuf.link.basic.KeepAliveRequest;
import com.kuaishou.protobuf.link.basic.KeepAliveResponse;
import com.kuaishou.protobuf.link.basic.PushToken;
import com.kuaishou.protobuf.link.basic.RegisterRequest;
import com.kuaishou.protobuf.link.basic.RegisterResponse;
import com.kuaishou.protobuf.link.basic.UnregisterRequest;
import com.kwai.chat.base.util.DeviceIdUtil;
import com.kwai.chat.base.util.DigestUtil;
import com.kwai.chat.components.utils.UrlCodec;
import com.kwai.chat.kwailink.account.AccountManager2;
import com.kwai.chat.kwailink.base.ClientInfo;
import com.kwai.chat.kwailink.base.NetworkState;
import com.kwai.chat.kwailink.common.CmdFilter;
import com.kwai.chat.kwailink.common.ErrorCodes;
import com.kwai.chat.kwailink.config.Config;
import com.kwai.chat.kwailink.config.ConfigManager;
import com.kwai.chat.kwailink.connect.IConnection;
import com.kwai.chat.kwailink.connect.IConnectionCallback;
import com.kwai.chat.kwailink.connect.MsgProcessor;
import com.kwai.chat.kwailink.connect.TcpConnection;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.kwailink.data.PushTokenInfo;
import com.kwai.chat.kwailink.log.KwaiLinkLogger;
import com.kwai.chat.kwailink.debug.PacketTracker;
import com.kwai.chat.kwailink.debug.TrafficStats;
import com.kwai.chat.kwailink.domain.DomainManager;
import com.kwai.chat.kwailink.monitor.MonitorReporter;
import com.kwai.chat.kwailink.os.device.DeviceInfo;
import com.kwai.chat.kwailink.service.SuicideHelper;
import com.kwai.chat.kwailink.session.codec.PacketCodec;
import com.kwai.chat.kwailink.util.IpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the connection's callback target (IConnectionCallback) and as the processor of the
 * messages it posts to that connection (MsgProcessor). Both roles read and write the same
 * connection, serverProfile, state and pendingRequests.
 */
public final class Session implements IConnectionCallback, MsgProcessor {
    /**
     * Shared by every Session, so each instance gets a distinct id, starting at 1 and counting up
     * once per constructor call.
     */
    protected static AtomicInteger nextSessionId = new AtomicInteger(1);
    protected int sessionId;
    protected SessionCallback listener;

    /**
     * Plain int marker set from outside through setFlag. Only the value FLAG_ABANDONED changes
     * behaviour here: it stops an abandoned session's handshake reply from updating server time
     * and client IP.
     */
    protected int flag = 0;
    private static final int FLAG_ABANDONED = 2;
    protected String logTag;

    // 投递给连接的消息类型
    private static final int M_CONNECT = 1;
    /**
     * These ids travel through connection.postMessage and come back in onMsgProc. A new id needs a
     * case there, or it reaches the default branch and is only logged.
     */
    private static final int M_SEND_REQ = 2;
    private static final int M_CHECK_TIMEOUT = 3;
    private static final int M_DISCONNECT = 4;
    /**
     * Null until connectAImpl builds one, and set back to null by closeAImpl or a failed start.
     * postMessage and sendRequestImpl check for null instead of throwing.
     */
    protected IConnection connection;
    protected ServerProfile serverProfile;
    protected PacketDecoder packetDecoder;

    // key为request 的 sequence，value为发送出去的req，主要是为了存储寻址和底层的错误回调等信息
    protected final ConcurrentHashMap<Long, Request2> pendingRequests = new ConcurrentHashMap<>(32);

    /**
     * Stamped in the M_CONNECT handler just before connection.connect. onConnect subtracts it from
     * the current time to report how long the socket took to connect.
     */
    protected long connectStartTime = 0;
    protected long handshakeTime = 0; // 收到握手成功的时间（SystemClock.elapsedRealtime）

    /**
     * Counts re-register attempts since the last successful register reply. reRegister reads it,
     * and registerCallback.onReceived resets it to 0.
     */
    protected int reRegisterCount = 0;

    /**
     * Volatile so that public methods on any thread read the latest state. Every public action is
     * routed through whatever state this holds at the moment of the call.
     */
    protected volatile State state = State.STATE_NO_CONNECT;

    /**
     * Takes each decoded reply or push together with its matching request, if there is one, and
     * delivers it from packetListener.onPacket.
     */
    protected final Dispatcher dispatcher = new Dispatcher();

    /**
     * Builds the session in STATE_NO_CONNECT with no connection or server. Nothing happens on the
     * network until connect is called.
     */
    public Session(SessionCallback cb) {
        this.listener = cb;
        sessionId = nextSessionId.getAndIncrement();
        logTag = "Sess" + String.format("No:%d,Flag:%d", sessionId, flag);
        connection = null;
        serverProfile = null;
        // packetListener is declared further down, but instance field initializers run before the
        // constructor body, so it is already set when passed here.
        packetDecoder = new PacketDecoder(packetListener);
    }

    public final int getSessionId() {
        return sessionId;
    }

    public final ServerProfile getServerProfile() {
        return serverProfile;
    }

    /**
     * True only for a flag equal to 2. Any other value, including 0, counts as not abandoned.
     */
    public final boolean isAbandoned() {
        return flag == FLAG_ABANDONED;
    }

    /**
     * Rebuilds logTag so that later log lines show the new flag value.
     */
    public final void setFlag(int flag) {
        this.flag = flag;
        logTag = "Sess" + String.format("[No:%d, Flag:%d]", sessionId, this.flag);
    }

    /*
     * 手机是否已经registered
     */
    public final boolean isRegistered() {
        return state == State.STATE_REGISTERED;
    }

    /**
     * Results reach the owner only through changeState (connect, register, close) and onRecv
     * (invalid packet). A null listener is allowed, and then no callbacks are made.
     */
    interface SessionCallback {

        // 连接回调
        void onConnectResult(Session session, boolean succ, int errCode);

        // 手机注册回调
        void onRegisterResult(Session session, boolean succ, int errCode);

        // 异常报文回调
        void onInvalidPacket(Session session, int errCode);

        // session关闭回调
        void onClosed(Session session);
    }

    private boolean isClosed() {
        return state == State.STATE_CLOSED;
    }

    /**
     * The ServerProfile travels as the action's object. Only STATE_NO_CONNECT and STATE_DISCONNECT
     * act on ACTION_CONNECT; every other state, apart from STATE_CLOSED which stays silent, logs
     * it and ignores it.
     */
    public final void connect(ServerProfile sp) {
        state.handleAction(Action.ACTION_CONNECT, sp, this);
    }

    /**
     * Inputs to State.handleAction. Which ones take effect depends on the current state, and
     * unhandled ones are logged as ignored.
     */
    enum Action {
        ACTION_CONNECT, // 连接操作
        ACTION_HANDSHAKE, // 握手
        ACTION_REGISTER, // 注册
        ACTION_PING, // ping
        ACTION_FAST_PING, // fast ping
        ACTION_UNREGISTER, // 反注册
        ACTION_KEEP_ALIVE, // 保活
        ACTION_CHECK_REQUEST_TIME_OUT, // 检测请求超时情况
        ACTION_SEND_REQUEST, // 发送请求
        ACTION_DISCONNECT, // 断开连接
        ACTION_RE_REGISTER, // 重新注册
        ACTION_CLOSE, // 关闭session
    }

    // 会话所处的几个状态
    enum State {
        /**
         * Starting state, also entered after a failed connect or handshake. PING and HANDSHAKE
         * start a connection here just as CONNECT does.
         */
        STATE_NO_CONNECT() {
            @Override
            void handleAction(Action action, Object object, Session session) {
                switch (action) {
                    case ACTION_CONNECT:
                    case ACTION_PING:
                    case ACTION_HANDSHAKE: {
                        // The object is cast to ServerProfile. When it is null, connectAImpl moves
                        // to STATE_NO_CONNECT with code 2 and notifies the listener instead of
                        // connecting.
                        connectAImpl((ServerProfile) object, session);
                    }
                    break;
                    case ACTION_CLOSE: {
                        closeAImpl(session);
                    }
                    break;
                    default:
                        KwaiLinkLogger.error(session.logTag, name() + " ignore " + action);
                        break;
                }
            }
        },
        /**
         * Entered from onConnect once the socket is up. onEnter sends the handshake and moves
         * straight on to STATE_HANDSHAKING.
         */
        STATE_CONNECTED() {

            @Override
            void onEnter(Session session) {
                // Handshake body: protocolVersion 1 and checkType 0. The ping in STATE_REGISTERED
                // sends the same message type with protocolVersion 2 and checkType 1 or 2.
                HandshakeRequest hsReq = new HandshakeRequest();
                hsReq.protocolVersion = 1;
                hsReq.checkType = 0;
                PacketData packetData = new PacketData();
                packetData.setCommand("Basic.Handshake");
                packetData.setSeqNo(ClientInfo.generateSeqNo());
                packetData.setData(HandshakeRequest.toByteArray(hsReq));

                Request2 req = new Request2(packetData, session.handshakeCallback, true,
                        (byte) 0, true);
                KwaiLinkLogger.debug(session.logTag, "start handshake, seq=" + req.packetData.getSeqNo());
                // The request is posted before the state switch. The switch uses notify false, so
                // the listener hears nothing until the handshake reply or failure arrives.
                session.sendRequestImpl(req);

                session.changeState(STATE_HANDSHAKING, false, -1);
            }

            @Override
            void handleAction(Action action, Object object, Session session) {
                switch (action) {
                    case ACTION_HANDSHAKE: {
                        State.STATE_CONNECTED.onEnter(session);
                    }
                    break;
                    // In this state, keep-alive and ping go straight to registration instead of to
                    // a handshake.
                    case ACTION_KEEP_ALIVE:
                    case ACTION_PING: {
                        session.doRegister();
                    }
                    break;
                    case ACTION_CHECK_REQUEST_TIME_OUT: {
                        if (!session.pendingRequests.isEmpty()) {
                            session.postMessage(M_CHECK_TIMEOUT, null);
                        }
                    }
                    break;
                    case ACTION_DISCONNECT: {
                        session.postMessage(M_DISCONNECT, null);
                    }
                    break;
                    case ACTION_CLOSE: {
                        closeAImpl(session);
                    }
                    break;
                    default:
                        KwaiLinkLogger.error(session.logTag, name() + " ignore " + action);
                        break;
                }
            }

        },
        /**
         * Waits for the handshake reply. Only timeout checks, disconnect and close are accepted,
         * so register or send calls made now are logged and dropped.
         */
        STATE_HANDSHAKING() {

            @Override
            void handleAction(Action action, Object object, Session session) {
                switch (action) {
                    case ACTION_CHECK_REQUEST_TIME_OUT: {
                        if (!session.pendingRequests.isEmpty()) {
                            session.postMessage(M_CHECK_TIMEOUT, null);
                        }
                    }
                    break;
                    case ACTION_DISCONNECT: {
                        session.postMessage(M_DISCONNECT, null);
                    }
                    break;
                    case ACTION_CLOSE: {
                        closeAImpl(session);
                    }
                    break;
                    default:
                        KwaiLinkLogger.error(session.logTag, name() + " ignore " + action);
                        break;
                }
            }
        },
        /**
         * Reached when handshakeCallback gets a reply. Register, re-register, ping and keep-alive
         * all trigger doRegister here, because registration comes before any of those can be sent.
         */
        STATE_HANDSHAKED() {

            @Override
            void handleAction(Action action, Object object, Session session) {
                switch (action) {
                    case ACTION_RE_REGISTER:
                    case ACTION_PING:
                    case ACTION_KEEP_ALIVE:
                    case ACTION_REGISTER: {
                        session.doRegister();
                    }
                    break;
                    case ACTION_CHECK_REQUEST_TIME_OUT: {
                        if (!session.pendingRequests.isEmpty()) {
                            session.postMessage(M_CHECK_TIMEOUT, null);
                        }
                    }
                    break;
                    case ACTION_DISCONNECT: {
                        session.postMessage(M_DISCONNECT, null);
                    }
                    break;
                    case ACTION_CLOSE: {
                        closeAImpl(session);
                    }
                    break;
                    default:
                        KwaiLinkLogger.error(session.logTag, name() + " ignore " + action);
                        break;
                }
            }
        },
        /**
         * Set by doRegister after it posts the register request. As in STATE_HANDSHAKING, only
         * timeout checks, disconnect and close are accepted until registerCallback decides the
         * outcome.
         */
        STATE_REGISTERING() {

            @Override
            void handleAction(Action action, Object object, Session session) {
                switch (action) {
                    case ACTION_CHECK_REQUEST_TIME_OUT: {
                        if (!session.pendingRequests.isEmpty()) {
                            session.postMessage(M_CHECK_TIMEOUT, null);
                        }
                    }
                    break;
                    case ACTION_DISCONNECT: {
                        session.postMessage(M_DISCONNECT, null);
                    }
                    break;
                    case ACTION_CLOSE: {
                        closeAImpl(session);
                    }
                    break;
                    default:
                        KwaiLinkLogger.error(session.logTag, name() + " ignore " + action);
                        break;
                }
            }
        },
        /**
         * The only state that sends pings, keep-alives, unregister and caller requests.
         */
        STATE_REGISTERED() {

            @Override
            void handleAction(Action action, Object object, Session session) {
                switch (action) {
                    case ACTION_PING: {
                        // Normal ping. pingCallback handles the reply, which refreshes server time
                        // and client IP.
                        HandshakeRequest pingReq = new HandshakeRequest();
                        pingReq.protocolVersion = 2;
                        pingReq.checkType = 1;
                        PacketData packetData = new PacketData();
                        packetData.setCommand("Basic.Ping");
                        packetData.setSeqNo(ClientInfo.generateSeqNo());
                        packetData.setData(HandshakeRequest.toByteArray(pingReq));

                        Request2 req = new Request2(packetData, session.pingCallback, true,
                                (byte) 0, true);
                        KwaiLinkLogger.debug(session.logTag, "start ping, seq=" + req.packetData.getSeqNo());
                        session.sendRequestImpl(req);
                    }
                    break;
                    case ACTION_KEEP_ALIVE: {
                        // Keep-alive carries the network type and every non-empty push token from
                        // Config. The pushTokens field is set only when at least one token is
                        // present.
                        KeepAliveRequest kaReq = new KeepAliveRequest();
                        kaReq.protocolVersion = 1;
                        // 1 when NetworkState reports Wi-Fi, otherwise 2. doRegister uses the same
                        // encoding.
                        kaReq.networkType = NetworkState.isWifi() ? 1 : 2;
                        List<PushTokenInfo> tokenArrayList = Config.getPushTokens();
                        ArrayList<PushToken> tokenPushArrayList = new ArrayList<PushToken>();
                        // Tokens with an empty string are skipped. For a token whose UTF-8
                        // conversion returned null, the token bytes are left unset but the type
                        // and extra are still added.
                        if (tokenArrayList != null && !tokenArrayList.isEmpty()) {
                            for (PushTokenInfo info : tokenArrayList) {
                                if (!TextUtils.isEmpty(info.token)) {
                                    PushToken tokenPush = new PushToken();
                                    tokenPush.type = info.type;
                                    byte[] tokenBytes = toUtf8Bytes(info.token);
                                    if (tokenBytes != null) {
                                        tokenPush.token = tokenBytes;
                                    }
                                    tokenPush.extra = info.extra;
                                    tokenPushArrayList.add(tokenPush);
                                    KwaiLinkLogger.debug(session.logTag,
                                            "keepalive info.type=" + info.type + "\uff0ctokenPush.size="
                                                    + tokenBytes.length);
                                }
                            }
                        }
                        if (tokenPushArrayList.size() > 0) {
                            PushToken[] tokenPushs = new PushToken[tokenPushArrayList.size()];
                            tokenPushArrayList.toArray(tokenPushs);
                            kaReq.pushTokens = tokenPushs;
                        }

                        PacketData packetData = new PacketData();
                        packetData.setCommand("Basic.KeepAlive");
                        packetData.setSeqNo(ClientInfo.generateSeqNo());
                        packetData.setData(KeepAliveRequest.toByteArray(kaReq));

                        // keepAliveCallback only acts on failures whose packet carries an error
                        // code that ErrorCodes.needReconnect accepts.
                        Request2 req = new Request2(packetData, session.keepAliveCallback, true,
                                (byte) 2, false);
                        KwaiLinkLogger.debug(session.logTag, "start keepAlive, seq=" + req.packetData.getSeqNo());
                        session.sendRequestImpl(req);
                    }
                    break;
                    case ACTION_CHECK_REQUEST_TIME_OUT: {
                        if (!session.pendingRequests.isEmpty()) {
                            session.postMessage(M_CHECK_TIMEOUT, null);
                        }
                    }
                    break;
                    case ACTION_DISCONNECT: {
                        session.postMessage(M_DISCONNECT, null);
                    }
                    break;
                    // Unlike ACTION_REGISTER, which is ignored here, a re-register is honoured
                    // while registered and builds a fresh register request through the
                    // synchronized requestRegister.
                    case ACTION_RE_REGISTER: {
                        session.requestRegister();
                    }
                    break;
                    case ACTION_UNREGISTER: {
                        // Sent with a null callback. The M_SEND_REQ handler also does not store
                        // Basic.Unregister in pendingRequests, so nothing waits for or times out
                        // on its reply.
                        UnregisterRequest unReq = new UnregisterRequest();
                        PacketData packetData = new PacketData();
                        packetData.setCommand("Basic.Unregister");
                        packetData.setSeqNo(ClientInfo.generateSeqNo());
                        packetData.setData(UnregisterRequest.toByteArray(unReq));

                        Request2 req = new Request2(packetData, null, true,
                                (byte) 2, false);
                        KwaiLinkLogger.debug(session.logTag, "start unregister, seq=" + req.packetData.getSeqNo());

                        session.sendRequestImpl(req);
                    }
                    break;
                    // Caller requests are accepted only in this state. In every other state,
                    // sendRequest is logged as ignored and the request's callback is never called.
                    case ACTION_SEND_REQUEST: {
                        session.sendRequestImpl((Request2) object);
                    }
                    break;
                    // Sent by M_CHECK_TIMEOUT after an ordinary request times out. It differs from
                    // ACTION_PING only in checkType 2 and its fixed timeout.
                    case ACTION_FAST_PING: {
                        HandshakeRequest pingReq = new HandshakeRequest();
                        pingReq.protocolVersion = 2;
                        pingReq.checkType = 2;
                        PacketData packetData = new PacketData();
                        packetData.setCommand("Basic.Ping");
                        packetData.setSeqNo(ClientInfo.generateSeqNo());
                        packetData.setData(HandshakeRequest.toByteArray(pingReq));

                        Request2 req = new Request2(packetData, session.pingCallback, true,
                                (byte) 0, false);
                        // fast ping的超时时间为6秒，超时检测据此识别fast ping
                        req.setTimeout(6000);
                        KwaiLinkLogger.debug(session.logTag, "start fastPing, seq=" + req.packetData.getSeqNo());
                        session.sendRequestImpl(req);
                    }
                    break;
                    case ACTION_CLOSE: {
                        closeAImpl(session);
                    }
                    break;
                    default:
                        KwaiLinkLogger.error(session.logTag, name() + " ignore " + action);
                        break;
                }
            }
        },
        /**
         * Entered from registerCallback on a bad or failed register reply. The listener is
         * notified first, then onEnter posts a disconnect.
         */
        STATE_REGISTERED_FAIL() {

            @Override
            void onEnter(Session session) {
                // Runs after the listener has been told about the failure, so the socket is
                // dropped right after each failed registration.
                session.postMessage(M_DISCONNECT, null);
            }

            @Override
            void handleAction(Action action, Object object, Session session) {
                switch (action) {
                    // A register call in this state retries registration on the still-current
                    // connection, if the posted disconnect has not yet taken effect.
                    case ACTION_REGISTER: {
                        session.doRegister();
                    }
                    break;
                    case ACTION_CHECK_REQUEST_TIME_OUT: {
                        if (!session.pendingRequests.isEmpty()) {
                            session.postMessage(M_CHECK_TIMEOUT, null);
                        }
                    }
                    break;
                    case ACTION_DISCONNECT: {
                        session.postMessage(M_DISCONNECT, null);
                    }
                    break;
                    case ACTION_CLOSE: {
                        closeAImpl(session);
                    }
                    break;
                    default:
                        KwaiLinkLogger.error(session.logTag, name() + " ignore " + action);
                        break;
                }
            }
        },
        /**
         * Entered from onDisconnect after pending requests have been failed. Like
         * STATE_NO_CONNECT, a connect or ping starts a new connection.
         */
        STATE_DISCONNECT() {

            @Override
            void handleAction(Action action, Object object, Session session) {
                switch (action) {
                    case ACTION_CONNECT:
                    case ACTION_PING: {
                        connectAImpl((ServerProfile) object, session);
                    }
                    break;
                    case ACTION_CLOSE: {
                        closeAImpl(session);
                    }
                    break;
                    default:
                        KwaiLinkLogger.error(session.logTag, name() + " ignore " + action);
                        break;
                }
            }
        },
        /**
         * Terminal state. It keeps the empty default handlers, so every later action is dropped
         * silently, without even a log line.
         */
        STATE_CLOSED() {
        };

        /**
         * Default does nothing. Only STATE_CONNECTED and STATE_REGISTERED_FAIL override it.
         */
        void onEnter(Session session) {}

        void handleAction(Action action, Object object, Session session) {}
    }

    public final void register() {
        state.handleAction(Action.ACTION_REGISTER, serverProfile, this);
    }

    /**
     * Allows two re-registers before giving up. Trace: count 0 registers and becomes 1, count 1
     * registers and becomes 2, count 2 disconnects instead. Only a received register reply resets
     * the count.
     */
    public final void reRegister() {
        if (reRegisterCount > 1) {
            state.handleAction(Action.ACTION_DISCONNECT, serverProfile, this);
        } else {
            reRegisterCount++;
            state.handleAction(Action.ACTION_RE_REGISTER, serverProfile, this);
        }
    }

    /**
     * Only STATE_REGISTERED sends a real keep-alive. STATE_CONNECTED and STATE_HANDSHAKED turn it
     * into a registration.
     */
    public final void keepAlive() {
        state.handleAction(Action.ACTION_KEEP_ALIVE, null, this); // 发送心跳包
    }

    // 发送反注册
    public final void unregister() {
        state.handleAction(Action.ACTION_UNREGISTER, null, this);
    }

    /**
     * Takes effect only in STATE_REGISTERED.
     */
    public final void sendRequest(Request2 req) {
        state.handleAction(Action.ACTION_SEND_REQUEST, req, this);
    }

    /**
     * Each state that handles this only posts M_CHECK_TIMEOUT when something is pending, so the
     * scan is skipped while pendingRequests is empty.
     */
    public final void checkRequestTimeout() {
        state.handleAction(Action.ACTION_CHECK_REQUEST_TIME_OUT, null, this);
    }

    /**
     * Handled in every state except STATE_CLOSED.
     */
    public final void close() {
        state.handleAction(Action.ACTION_CLOSE, null, this);
    }

    /**
     * Only posts M_DISCONNECT, from states that accept ACTION_DISCONNECT. The STATE_DISCONNECT
     * change comes later, through onDisconnect.
     */
    private void disconnect() {
        state.handleAction(Action.ACTION_DISCONNECT, null, this);
    }

    /**
     * Order matters: the state is stored first, then the listener is told, then onEnter runs.
     * STATE_CONNECTED and STATE_CLOSED have no case, so notify has no effect for them. With notify
     * false, handshakeTime is not set either.
     */
    private void changeState(State state, boolean notify, int errCode) {
        this.state = state;
        if (notify && listener != null) {
            switch (this.state) {
                case STATE_NO_CONNECT: {
                    listener.onConnectResult(this, false, errCode);
                }
                break;
                case STATE_HANDSHAKED: {
                    // Records when the handshake succeeded, on the elapsedRealtime clock, only on
                    // the notifying path.
                    handshakeTime = SystemClock.elapsedRealtime();
                    listener.onConnectResult(this, true, errCode);
                }
                break;
                case STATE_REGISTERED: {
                    listener.onRegisterResult(this, true, errCode);
                }
                break;
                case STATE_REGISTERED_FAIL: {
                    listener.onRegisterResult(this, false, errCode);
                }
                break;
                case STATE_DISCONNECT: {
                    listener.onClosed(this);
                }
                break;
                default:
                    break;
            }
        }
        // onEnter may itself call changeState. STATE_CONNECTED does, so one call can pass through
        // two states before it returns.
        this.state.onEnter(this);
    }
    // ================ 状态机切换结束 =====================

    // ================ 消息推送，统一投递到Session中 ================
    private boolean postMessage(int uMsg, Object lP) {
        // Returns false when there is no connection, when the connection refuses the message
        // (logged as a full queue), or when the post throws NullPointerException. Callers ignore
        // the result.
        boolean result = false;
        if (connection == null) {
            KwaiLinkLogger.error(logTag, "postMsg uMsg=" + uMsg + ", mConn == null!");
        } else {
            try {
                result = connection.postMessage(uMsg, lP, 0, this);
                if (!result) {
                    KwaiLinkLogger.error(logTag, "mMessage must be full! uMsg= " + uMsg);
                }
            } catch (NullPointerException npe) {
                KwaiLinkLogger.error(logTag, "postMsg uMsg=" + uMsg + ", NullPointerException");
            }
        }
        return result;
    }

    /**
     * Re-register entry point. It only adds synchronization around doRegister, which is already
     * synchronized.
     */
    private synchronized void requestRegister() {
        doRegister();
    }

    /**
     * Synchronized together with the state check, so two threads cannot both pass the
     * STATE_REGISTERING guard and send two register requests.
     */
    private synchronized void doRegister() {
        // A register already in flight is not repeated. Any other state, including
        // STATE_REGISTERED for a re-register, builds and sends a new request.
        if (state != State.STATE_REGISTERING) {
            RegisterRequest registerRequest = new RegisterRequest();

            // ClientInfo
            ClientInfoMsg clientInfo = new ClientInfoMsg();
            {
                clientInfo.appName = UrlCodec.encode(ClientInfo.getClientAppInfo().getAppName());
                clientInfo.appVersion = UrlCodec.encode(ClientInfo.getClientAppInfo().getAppVersionName());
                clientInfo.releaseChannel = UrlCodec.encode(ClientInfo.getClientAppInfo().getAppReleaseChannel());

                // The extension map is sent only when it is non-empty. A "sdkVersion" entry is
                // also copied into sdkVersion, URL-encoded, and the entry is cast to String.
                if (ClientInfo.getClientAppInfo().getExtensionInfoMap() != null
                        && ClientInfo.getClientAppInfo().getExtensionInfoMap().size() > 0) {
                    if (ClientInfo.getClientAppInfo().getExtensionInfoMap().containsKey("sdkVersion")) {
                        clientInfo.sdkVersion = UrlCodec
                                .encode((String) ClientInfo.getClientAppInfo().getExtensionInfoMap().get("sdkVersion"));
                    }
                    clientInfo.extensionInfo = ClientInfo.getClientAppInfo().getExtensionInfoMap();
                }
            }
            registerRequest.clientInfo = clientInfo;

            // DeviceInfo
            DeviceInfoMsg deviceInfo = new DeviceInfoMsg();
            {
                deviceInfo.osType = 1;
                deviceInfo.model = Build.MODEL;

                deviceInfo.deviceId = ClientInfo.getClientAppInfo().getDeviceId();

                // A missing device id or the literal "N/A" is replaced with a digest of
                // DeviceIdUtil's id for the context, URL-encoded. An id taken from ClientInfo is
                // sent unchanged.
                String did = deviceInfo.deviceId;
                boolean isEmpty = (TextUtils.isEmpty(did) || "N/A".equals(did));
                if (isEmpty) {
                    deviceInfo.deviceId = UrlCodec
                            .encode(DigestUtil.digest(DeviceIdUtil.getDeviceId(ClientInfo.getContext())));
                }
                deviceInfo.softDid = UrlCodec.encode(ClientInfo.getClientAppInfo().getSoftDid());
                deviceInfo.kwaiDid = UrlCodec.encode(ClientInfo.getClientAppInfo().getKwaiDid());
                deviceInfo.manufacturer = Build.MANUFACTURER;
            }
            registerRequest.deviceInfo = deviceInfo;

            // AppInfo
            AppInfoMsg app = new AppInfoMsg();
            {
                app.appType = 1;
            }
            registerRequest.appInfo = app;

            // Same token filtering as the keep-alive in STATE_REGISTERED: empty tokens are
            // skipped, and pushTokens stays unset when none remain.
            List<PushTokenInfo> tokenArrayList = Config.getPushTokens(); // 获取推送token
            int pushSwitchStatus = 1; // 固定默认为1
            ArrayList<PushToken> pushTokenArrayList = new ArrayList<PushToken>();

            if (tokenArrayList != null && !tokenArrayList.isEmpty()) {
                for (PushTokenInfo info : tokenArrayList) {
                    if (!TextUtils.isEmpty(info.token)) {
                        PushToken push = new PushToken();
                        push.type = info.type;
                        push.extra = info.extra;
                        byte[] tokenBytes = toUtf8Bytes(info.token);
                        if (tokenBytes != null) {
                            push.token = tokenBytes;
                        }
                        pushTokenArrayList.add(push);
                        KwaiLinkLogger.debug(logTag,
                                "register info.type=" + info.type + "\uff0ctokenPush.size=" + tokenBytes.length);
                    }
                }
            }
            if (pushTokenArrayList.size() > 0) {
                PushToken[] pushTokens = new PushToken[pushTokenArrayList.size()];
                pushTokenArrayList.toArray(pushTokens);
                registerRequest.pushTokens = pushTokens;
            }

            registerRequest.pushSwitchStatus = pushSwitchStatus;
            registerRequest.networkType = NetworkState.isWifi() ? 1 : 2;
            // Sends the instance id currently held by Config. registerCallback stores the id from
            // each successful reply back into Config, so the next register sends it.
            registerRequest.instanceId = Config.getInstanceId();

            PacketData packetData = new PacketData();
            packetData.setCommand("Basic.Register");
            packetData.setSeqNo(ClientInfo.generateSeqNo());
            packetData.setData(RegisterRequest.toByteArray(registerRequest));
            Request2 req = new Request2(packetData, registerCallback, true,
                    (byte) 1, false);
            KwaiLinkLogger.debug(logTag, "start register, seq=" + req.packetData.getSeqNo()
                    + ", instId=" + Config.getInstanceId() + ", devId=" + deviceInfo.deviceId);
            sendRequestImpl(req);

            // The switch to STATE_REGISTERING comes after the request is posted and does not
            // notify, so the listener hears only the final register result.
            changeState(State.STATE_REGISTERING, false, -1);
        } else {
            KwaiLinkLogger.debug(logTag, "is registering, cancel registerAImpl");
        }
    }

    /**
     * Does nothing beyond logging when there is no connection, so a session that never connected
     * keeps its current state. Otherwise it stops the connection and clears connection and
     * serverProfile.
     */
    private static void closeAImpl(Session sess) {
        if (sess.connection != null) {
            KwaiLinkLogger.debug(sess.logTag, "closeAImpl");
            // The state changes to CLOSED before stop(). If stopping triggers onDisconnect or
            // onError, those see isClosed and leave pending requests alone.
            sess.changeState(State.STATE_CLOSED, false, -1);
            sess.connection.stop();
            sess.connection = null;
            sess.serverProfile = null;
        } else {
            KwaiLinkLogger.debug(sess.logTag, "closeAImpl mConn is null");
        }
    }

    /**
     * Runs for ACTION_CONNECT and ACTION_PING in STATE_NO_CONNECT or STATE_DISCONNECT, and for
     * ACTION_HANDSHAKE in STATE_NO_CONNECT. A null profile or protocol 0 notifies failure with
     * code 2.
     */
    private static void connectAImpl(ServerProfile sp, Session sess) {
        KwaiLinkLogger.debug(sess.logTag, "connectAImpl");
        if (sp != null && sp.protocol != 0) {
            KwaiLinkLogger.debug(sess.logTag, "connectAImpl sp=" + sp);
            // Any earlier connection is stopped and dropped first, so a session owns at most one
            // connection at a time.
            if (sess.connection != null) {
                sess.connection.stop();
                sess.connection = null;
            }
            // 创建新连接
            if (sp.protocol == 1) {
                sess.connection = new TcpConnection(sess, sess.sessionId);
            }
            sess.serverProfile = sp;

            boolean succ = false;
            try {
                // start() is wrapped, so an exception here counts the same as a false result.
                succ = sess.connection.start();
            } catch (Exception e) {
                KwaiLinkLogger.debug(sess.logTag, "connectAImpl start failed", e);
            }
            // On failure the half-built connection is stopped and cleared before the listener is
            // notified with code 4.
            if (!succ) {
                if (sess.connection != null) {
                    sess.connection.stop();
                    sess.connection = null;
                }
                sess.changeState(State.STATE_NO_CONNECT, true, 4);
            } else {
                // Only after a successful start is the actual connect posted, to run in
                // onMsgProc's M_CONNECT case.
                sess.postMessage(M_CONNECT, null);
            }
        } else {
            sess.changeState(State.STATE_NO_CONNECT, true, 2);
        }
    }
    // ================ 消息推送结束 ========================

    private void sendRequestImpl(Request2 req) {
        // Wakes the connection before posting, then hands the request to M_SEND_REQ. If connection
        // is null, postMessage only logs, and the request is neither stored nor failed.
        if (req == null) {
            KwaiLinkLogger.error(logTag, "sendReqAImpl request is null");
            return;
        }

        KwaiLinkLogger.debug(logTag, "sendReqAImpl, seq=" + req.packetData.getSeqNo() + ", " + serverProfile);
        if (connection != null) {
            connection.wakeUp();
        }
        postMessage(M_SEND_REQ, req);
    }

    // 根据服务端下发的接入点配置更新可用的服务器列表
    private void updateAPC(ApcInfo apcInfo) {
        // Each part of the access point config is applied only when present and non-empty, so an
        // absent part leaves the ConfigManager value it would set untouched.
        if (apcInfo != null) {
            if (apcInfo.optimalAddresses != null && apcInfo.optimalAddresses.length > 0) {
                ArrayList<ServerProfile> optimalList = new ArrayList<>();
                for (int i = 0; i < apcInfo.optimalAddresses.length; i++) {
                    IpEntry entry = apcInfo.optimalAddresses[i];
                    // Only type 0 entries, read as raw IP bytes, become optimal servers. Entries
                    // of other types are skipped, so the stored list may end up empty.
                    if (entry.type == 0) {
                        ServerProfile sp = new ServerProfile(IpUtil.bytesToIp(entry.ip), 0, 1, 1);
                        optimalList.add(sp);
                        KwaiLinkLogger.debug(logTag, "updateAPC, optIp=" + sp.serverIp);
                    }
                }
                // Replaces the optimal list whenever the reply had any optimal entries, even if
                // all of them were skipped above.
                ConfigManager.getInstance().setOptimalServers(optimalList);
            }
            if (apcInfo.backupAddresses != null && apcInfo.backupAddresses.length > 0) {
                ArrayList<ServerProfile> backupList = new ArrayList<>();
                for (int i = 0; i < apcInfo.backupAddresses.length; i++) {
                    IpEntry entry = apcInfo.backupAddresses[i];
                    if (entry.type == 0) {
                        ServerProfile sp = new ServerProfile(IpUtil.bytesToIp(entry.ip), 0, 1, 5);
                        backupList.add(sp);
                        KwaiLinkLogger.debug(logTag, "updateAPC, backupIp=" + sp.serverIp);
                    } else if (entry.type == 2) {
                        ServerProfile sp = new ServerProfile(entry.host, 0, 1, 4);
                        ConfigManager.getInstance().addBackupHost(sp);
                        KwaiLinkLogger.debug(logTag, "updateAPC, backupHost=" + entry.host);
                    }
                }
                ConfigManager.getInstance().setBackupServers(backupList);
            }
            // The forced address is the only entry whose port comes from the reply. The optimal
            // and backup profiles are built with port 0.
            if (apcInfo.forceConnectAddress != null) {
                IpEntry forced = apcInfo.forceConnectAddress;
                ServerProfile sp = new ServerProfile(IpUtil.bytesToIp(forced.ip), forced.port, 1, 3);
                ConfigManager.getInstance().setForceServer(sp);
                KwaiLinkLogger.debug(logTag, "updateAPC, foreceConIp=" + sp.serverIp);
            }
            // Copies the int array into a boxed list, in the same order, for ConfigManager.
            if (apcInfo.ports != null && apcInfo.ports.length > 0) {
                List<Integer> portList = new ArrayList<>(apcInfo.ports.length);
                for (int port : apcInfo.ports) {
                    portList.add(port);
                }
                ConfigManager.getInstance().setPorts(portList);
            }
        }
    }

    /**
     * Returns null instead of throwing when getBytes fails. Callers then leave the token bytes
     * unset.
     */
    private static byte[] toUtf8Bytes(String tokenPush) {
        byte[] tokenPushBytes = null;
        try {
            tokenPushBytes = tokenPush.getBytes("UTF-8");
        } catch (Exception e) {
            KwaiLinkLogger.error("Sess", "get push token bytes fail " + e);
        }
        return tokenPushBytes;
    }

    // ============= 下面接受底层的connection的消息处理 ==========================

    @Override
    public final boolean onStart() {
        // Returning false here and in the other send hooks tells the connection nothing further
        // was done.
        return false;
    }

    /**
     * Called by the connection after the M_CONNECT attempt. Success moves to STATE_CONNECTED,
     * whose onEnter starts the handshake. Failure notifies the listener with code 1. Both outcomes
     * are reported to MonitorReporter.
     */
    @Override
    public final boolean onConnect(boolean succ, int errCode) {
        KwaiLinkLogger.info(logTag, "onConnect succ=" + succ + ", errCode=" + errCode);
        if (succ) {
            changeState(State.STATE_CONNECTED, true, -1);
        } else {
            changeState(State.STATE_NO_CONNECT, true, 1);
        }
        long now = SystemClock.elapsedRealtime();
        // Connect time in ms on the elapsedRealtime clock. For example, connectStartTime 5000 and
        // now 5320 reports 320.
        long totalElapsedTime = now - connectStartTime;
        MonitorReporter.configure(
                ClientInfo.getClientIp(),
                serverProfile != null ? serverProfile.serverIp : "",
                serverProfile != null ? serverProfile.serverPort : 0,
                "KwaiLink.Socket",
                errCode,
                (int) totalElapsedTime,
                now,
                DeviceInfo.getNetworkType(),
                DeviceInfo.getOperator());
        return true;
    }

    /**
     * Once closed, a later disconnect is ignored. Otherwise every pending request fails before the
     * state changes, so callbacks run while the state is still the old one.
     */
    @Override
    public final boolean onDisconnect() {
        if (isClosed()) {
            KwaiLinkLogger.info(logTag, "OnDisconnect, but has been closed");
        } else {
            KwaiLinkLogger.info(logTag, "OnDisconnect");
            // Resets the decoder's received byte count, so bytes from the dropped socket are not
            // joined to the next connection's data.
            packetDecoder.receivedLength = 0; // 重置解码器
            // Callbacks get -1001 and a null packet. Callbacks that only react to an error code
            // carried in the packet, such as keepAliveCallback, therefore do nothing.
            for (long l : pendingRequests.keySet()) {
                Request2 req = pendingRequests.get(l);
                if (req != null && req.callback != null) {
                    req.callback.onFailed(-1001, null);
                }
            }
            pendingRequests.clear();
            // Notifies listener.onClosed with code 5. The new state accepts only connect, ping and
            // close.
            changeState(State.STATE_DISCONNECT, true, 5);
        }
        return true;
    }

    /**
     * Fails and clears pending requests with -1001, as onDisconnect does, but changes no state.
     * Any state change waits for a later onDisconnect.
     */
    @Override
    public final boolean onError(int errCode) {
        if (isClosed()) {
            KwaiLinkLogger.info(logTag, "onError, but has been closed");
        } else {
            KwaiLinkLogger.error(logTag, "onError socketStatus=" + errCode + ", curState=" + state);
            for (long l : pendingRequests.keySet()) {
                Request2 req = pendingRequests.get(l);
                if (req != null && req.callback != null) {
                    req.callback.onFailed(-1001, null);
                }
            }
            pendingRequests.clear();
        }
        return true;
    }

    /**
     * Only logged. Timeouts are enforced by M_CHECK_TIMEOUT scanning pendingRequests, not by this
     * hook.
     */
    @Override
    public final boolean onTimeOut(int seqNo, int type) {
        KwaiLinkLogger.debug(logTag, "send timeout: seq=" + seqNo + ", nReason=" + type);
        return false;
    }

    /**
     * Feeds raw bytes to the decoder, which calls packetListener.onPacket for each complete
     * packet. A PacketException is passed to the listener and returns false.
     */
    @Override
    public final boolean onRecv(byte[] data) {
        KwaiLinkLogger.debug(logTag, "onRecv data:" + data.length);
        if (packetDecoder != null) {
            try {
                packetDecoder.decode(data);
            } catch (PacketException e) {
                KwaiLinkLogger.debug(logTag, "onRecv data but invalid packet, errCode=" + e.errorCode);
                if (listener != null) {
                    listener.onInvalidPacket(this, e.errorCode);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Records each send in PacketTracker's ring of entries. The index wraps with a modulo, so with
     * 8 entries the tenth send (index 9) reuses slot 1.
     */
    @Override
    public final boolean onSendBegin(int seqNo) {
        KwaiLinkLogger.debug(logTag, "send begin: seq=" + seqNo);
        PacketTracker tracker = PacketTracker.getInstance();
        try {
            long seq = (long) seqNo;

            // The post-increment returns the old value, so the first send uses slot 0 before the
            // counter moves on.
            int index = (tracker.index++) % tracker.entries.length; // 定位seq的下标
            if (tracker.entries[index] == null) {
                tracker.entries[index] = new PacketTracker.TraceEntry();
            } else {
                // Before a used slot is overwritten, its previous status is passed to
                // tracker.record.
                tracker.record(tracker.entries[index].status);
            }

            tracker.entries[index].seqNo = seq;
            tracker.entries[index].sendTime = SystemClock.elapsedRealtime();
            tracker.entries[index].status = 0;
        } catch (Throwable t) {
            // EMPTY!
        }
        return false;
    }

    @Override
    public final boolean onSendEnd(int seqNo) {
        KwaiLinkLogger.debug(logTag, "send end: seq=" + seqNo);
        return false;
    }

    // ================ 底层消息处理结束 ==========================

    // =================== 消息回调 ====================================
    @Override
    public final void onMsgProc(int uMsg, Object lP, int wP) {
        // Runs each message the session posted to its connection. lP holds the Request2 for
        // M_SEND_REQ and is unused by the other cases.
        switch (uMsg) {
            case M_CONNECT: {
                KwaiLinkLogger.debug(logTag, "onMsgProc, uMsg=" + uMsg + ", lP=" + lP + ", wP=" + wP);
                // serverProfile may have been cleared by closeAImpl between the post and this
                // call. That case is reported as a connect failure with code 2.
                if (serverProfile == null) {
                    KwaiLinkLogger.error(logTag, "onMsgProc mServerProfile is null");
                    changeState(State.STATE_NO_CONNECT, true, 2);
                    break;
                }

                String ip = serverProfile.serverIp;
                // A host name is resolved through DomainManager, and the resolved IP is written
                // back into serverProfile. Later logs and MonitorReporter therefore show the IP,
                // not the name.
                if (ConfigManager.getInstance().isHostName(ip)) {
                    // ip是主机名，需要解析获取ip
                    ip = DomainManager.getInstance().getIp(ip);
                    if (ip == null) { // 没有可用ip
                        changeState(State.STATE_NO_CONNECT, true, 2);
                        break;
                    }
                    serverProfile.serverIp = ip; // 更新ip
                }

                KwaiLinkLogger.info(logTag, "connect to " + serverProfile); // 连接到指定ip
                // Set just before connect, so onConnect measures only the socket connect and not
                // the name lookup above.
                connectStartTime = SystemClock.elapsedRealtime();
                if (connection != null) {
                    connection.connect(ip, serverProfile.serverPort, serverProfile.proxyAddress,
                            serverProfile.proxyPort, Config.getConnectTimeout(), 0);
                }
            }
            break;
            case M_SEND_REQ: {
                KwaiLinkLogger.debug(logTag, "onMsgProc, uMsg=" + uMsg + ", lP=" + lP + ", wP=" + wP);
                Request2 request = (Request2) lP;
                if (request != null) {
                    // sendTime is stamped when this message is processed, not when sendRequest was
                    // called.
                    request.sendTime = SystemClock.elapsedRealtime();
                    String cmd = request.packetData.getCommand();
                    byte[] packetBytes = PacketCodec.encode(request.packetData, request.encodeOption);
                    // The request is stored before sendData. If sendData returns false, only the
                    // traffic count is skipped, and the request still waits for a reply or a
                    // timeout.
                    if (!("Basic.Unregister".equals(cmd)) // 反注册本身不需要回包，所以不需要存储
                            && !CmdFilter.isNoResponseCommand(cmd)) {
                        // 请求放入等待回包队列
                        pendingRequests.put(request.packetData.getSeqNo(), request);
                    }
                    // A null encoding is failed with -1003 at once and removed from the pending
                    // map, so no timeout fires for it later.
                    if (packetBytes != null) {
                        KwaiLinkLogger.debug(logTag, "send req");
                        IConnection conn = connection;
                        if (conn != null && conn.sendData(packetBytes, (int) (request.packetData.getSeqNo()),
                                request.timeout)) {
                            TrafficStats.getInstance().add(cmd, packetBytes.length);
                        }
                    } else {
                        KwaiLinkLogger.warn(logTag, "send req, but data = null, cmd=" + cmd
                                + ", seq=" + request.packetData.getSeqNo());
                        pendingRequests.remove(request.packetData.getSeqNo());
                        if (request.callback != null) {
                            request.callback.onFailed(-1003, null);
                        }
                    }
                }
            }
            break;
            case M_CHECK_TIMEOUT: {
                // Two passes: the first collects and removes expired requests, the second runs
                // their callbacks. Callbacks therefore never run while pendingRequests is being
                // iterated.
                boolean hasTimeoutRequest = false;
                boolean hasFastPingRequest = false;
                boolean hasRealFastPingTimeout = false;
                ConcurrentLinkedQueue<Request2> timeoutRequests
                    = new ConcurrentLinkedQueue<Request2>();
                // The fast-ping flags come from the same scan. A fast ping that expires here is
                // both collected as timed out and marked as a real fast-ping timeout.
                for (long l : pendingRequests.keySet()) {
                    Request2 r = pendingRequests.get(l);
                    if (r != null) {
                        // 检测是否有fast ping超时
                        boolean isFastPing = r.packetData != null
                                && "Basic.Ping".equals(r.packetData.getCommand())
                                && r.timeout == 6000;
                        if (isFastPing) {
                            hasFastPingRequest = true;
                            if (r.isTimeout()) {
                                hasRealFastPingTimeout = true;
                            }
                        }
                        // Removed by key before its callback runs, so a reply that arrives later
                        // finds no pending request.
                        if (r.isTimeout()) {
                            pendingRequests.remove(l);
                            timeoutRequests.add(r);
                        }
                    }
                }

                // Each expired request gets onFailed(-1000, null) and a MonitorReporter entry. Its
                // seq goes where onConnect passes the current time.
                for (Request2 req : timeoutRequests) {
                    hasTimeoutRequest = true;
                    KwaiLinkLogger.error(logTag, "req read timeout, seq= " + req.packetData.getSeqNo());
                    if (req.callback != null) {
                        req.callback.onFailed(-1000, null);
                    }
                    MonitorReporter.configure(
                            ClientInfo.getClientIp(),
                            serverProfile != null ? serverProfile.serverIp : "",
                            serverProfile != null ? serverProfile.serverPort : 0,
                            req.packetData.getCommand(),
                            -1000,
                            req.getCostTime(),
                            req.packetData.getSeqNo(),
                            DeviceInfo.getNetworkType(),
                            DeviceInfo.getOperator());
                }
                timeoutRequests.clear();

                // Trace: a Basic.Register expires with no fast ping pending, so a fast ping is
                // sent. On a later check that fast ping has expired too, so the connection is
                // dropped. While a fast ping is pending, ordinary timeouts do not send another.
                if (hasRealFastPingTimeout) {
                    KwaiLinkLogger.error(logTag, "M_CHECK_TIMEOUT, fast ping timeout, disconnect");
                    disconnect();
                } else if (!hasFastPingRequest && hasTimeoutRequest) {
                    // 现有队列没有Fast Ping Req并且有超时请求才发FastPingReq
                    state.handleAction(Action.ACTION_FAST_PING, serverProfile, this);
                }
            }
            break;
            case M_DISCONNECT: {
                KwaiLinkLogger.debug(logTag, "onMsgProc, uMsg=" + uMsg + ", lP=" + lP + ", wP=" + wP);
                // Any Exception or Error thrown by disconnect is swallowed, so a failing socket
                // close cannot break the message loop.
                try {
                    if (connection != null) {
                        KwaiLinkLogger.error(logTag, "M_DISCONNECT start " + uMsg);
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // do nothing
                } catch (Error e) {
                    // do nothing
                }
            }
            break;
            default: {
                KwaiLinkLogger.error(logTag, "onMsgProc, unknow uMsg= " + uMsg);
            }
            break;
        }
    }

    //================== 消息回调结束 ===================================

    protected ResponseCallback handshakeCallback = new ResponseCallback() {
        // The state moves to STATE_HANDSHAKED, and the listener is told the connect succeeded,
        // before the reply is parsed. A missing or unparsable body still counts as a successful
        // handshake.
        @Override
        public void onReceived(final PacketData pd) {
            KwaiLinkLogger.debug(logTag, "handshake onReceived. "
                    + serverProfile + ", seq=" + pd.getSeqNo() + ", errCode=" + pd.getErrorCode());
            changeState(State.STATE_HANDSHAKED, true, -1);
            HandshakeResponse hsRsp = null;
            try {
                hsRsp = HandshakeResponse.parseFrom(pd.getData());
            } catch (Exception e) {
                KwaiLinkLogger.warn(logTag, e.toString());
            }

            if (hsRsp == null) {
                KwaiLinkLogger.warn(logTag, "handshake succ but response is null");
                return;
            }

            // An abandoned session stays handshaked but does not touch ClientInfo's shared server
            // time and client IP.
            if (isAbandoned()) {
                KwaiLinkLogger.debug(logTag,
                        "handshake succ but this sess is abandoned, don't need update optmum and backup ip list.");
                return;
            }

            ClientInfo.setServerTime(hsRsp.serverTimestamp);
            ClientInfo.setClientIp(IpUtil.bytesToIp(hsRsp.clientIp));
            KwaiLinkLogger.debug(logTag, "clientIp:" + ClientInfo.getClientIp() + ", serverTS=" + hsRsp.serverTimestamp);
        }

        // Any handshake failure, including a timeout or a dropped link, sends the session back to
        // STATE_NO_CONNECT with code 3.
        @Override
        public void onFailed(int errCode, PacketData pd) {
            KwaiLinkLogger.debug(logTag, "handshake onFailed. " + serverProfile + ", errCode= " + errCode);
            changeState(State.STATE_NO_CONNECT, true, 3);
        }
    };

    /**
     * Serves both normal and fast pings. A reply refreshes the server time and client IP in
     * ClientInfo.
     */
    private ResponseCallback pingCallback = new ResponseCallback() {
        @Override
        public void onReceived(final PacketData pd) {
            KwaiLinkLogger.debug(logTag, "ping onReceived. " + serverProfile + ", seq=" + pd.getSeqNo());
            HandshakeResponse pingRsp = null;
            try {
                pingRsp = HandshakeResponse.parseFrom(pd.getData());
            } catch (Exception e) {
                KwaiLinkLogger.warn(logTag, e.toString());
            }

            if (pingRsp == null) {
                KwaiLinkLogger.warn(logTag, "ping succ but resp is null");
                return;
            }

            ClientInfo.setServerTime(pingRsp.serverTimestamp);
            ClientInfo.setClientIp(IpUtil.bytesToIp(pingRsp.clientIp));

            KwaiLinkLogger.debug(logTag, "clientIp:" + ClientInfo.getClientIp() + ", serverTS=" + pingRsp.serverTimestamp);
        }

        @Override
        public void onFailed(int errCode, PacketData pd) {
            KwaiLinkLogger.debug(logTag, "ping onFailed. " + serverProfile + ", errCode= " + errCode);
            // Drops the connection only for error codes that ErrorCodes.needReconnect accepts.
            if (ErrorCodes.needReconnect(errCode)) {
                disconnect();
            }
        }
    };

    /**
     * Decides the register outcome. Success moves to STATE_REGISTERED. Both failure paths move to
     * STATE_REGISTERED_FAIL, whose onEnter then posts a disconnect.
     */
    private ResponseCallback registerCallback = new ResponseCallback() {
        @Override
        public void onReceived(final PacketData pd) {
            // Any reply resets the re-register budget, even one whose body then fails to parse.
            reRegisterCount = 0;
            KwaiLinkLogger.debug(logTag, "register onReceived. " + serverProfile + ", seq=" + pd.getSeqNo()
                    + ", errCode=" + pd.getErrorCode());
            RegisterResponse registerResp = null;
            try {
                registerResp = RegisterResponse.parseFrom(pd.getData());
            } catch (InvalidProtocolBufferNanoException e) {
            }
            // A parse failure leaves registerResp null and leads to the failure path below with
            // code 6.
            if (registerResp != null) {
                if (registerResp.accessPointsConfig != null) {
                    ApcInfo apcInfo = registerResp.accessPointsConfig;
                    updateAPC(apcInfo);
                    KwaiLinkLogger.debug(logTag, "register updateAPC");
                }

                // 更新会话密钥
                AccountManager2 accountManager = AccountManager2.getInstance();
                // The session key goes to the current account, if one is set. With no account the
                // key is dropped and the step is only logged.
                byte[] sessionKey = registerResp.sessionKey;
                if (accountManager.currentAccount != null) {
                    accountManager.currentAccount.setSessionKey(sessionKey);
                } else {
                    KwaiLinkLogger.debug("KwaiLinkAccountManager", "setSessionKey but curAccount is null");
                }
                // Stored even when the reply's instanceId is empty. doRegister sends whatever is
                // stored next time.
                Config.setInstanceId(registerResp.instanceId);

                KwaiLinkLogger.debug(logTag, "instanceId=" + registerResp.instanceId);

                if (registerResp.sdkOption != null) {
                    Config.setLz4CompressThreshold(registerResp.sdkOption.lz4CompressionThresholdBytes);
                    KwaiLinkLogger.debug(logTag, "lz4CompressTB=" + registerResp.sdkOption.lz4CompressionThresholdBytes);
                }

                // Runs last, so the listener hears about registration only after the APC, session
                // key, instance id and compression threshold are applied.
                changeState(State.STATE_REGISTERED, true, -1);
            } else {
                changeState(State.STATE_REGISTERED_FAIL, true, 6);
            }
        }

        @Override
        public void onFailed(int errCode, PacketData pd) {
            KwaiLinkLogger.debug(logTag, "register onFailed." + serverProfile + ", errCode= " + errCode);
            RegisterResponse registerResp = null;
            // With no packet, as on a timeout or a dropped link, the code from the caller is
            // reported. With a packet, the server's error code replaces it and any access point
            // config in the body is still applied.
            int realErrorCode = errCode;
            if (pd != null) {
                try {
                    registerResp = RegisterResponse.parseFrom(pd.getData());
                } catch (InvalidProtocolBufferNanoException e) {
                }
                if (registerResp != null) {
                    if (registerResp.accessPointsConfig != null) {
                        ApcInfo apcInfo = registerResp.accessPointsConfig;
                        updateAPC(apcInfo);
                        KwaiLinkLogger.debug(logTag, "register updateAPC");
                    }
                }
                realErrorCode = pd.getErrorCode();
            }
            changeState(State.STATE_REGISTERED_FAIL, true, realErrorCode);
        }
    };

    /**
     * Successful keep-alive replies are only logged. Failures are acted on only when the packet
     * carries an error code that needs a reconnect.
     */
    private ResponseCallback keepAliveCallback = new ResponseCallback() {
        @Override
        public void onReceived(final PacketData pd) {
            KwaiLinkLogger.debug(logTag, "keepalive onReceived.");
        }

        @Override
        public void onFailed(int errCode, PacketData pd) {
            KwaiLinkLogger.debug(logTag, "keepalive onFailed." + serverProfile + ", errCode= " + errCode);

            boolean needReconnect = false;
            // Failures without a packet return here, which includes timeouts and the -1001
            // failures from onDisconnect and onError.
            if (pd != null && ErrorCodes.needReconnect(pd.getErrorCode())) {
                needReconnect = true;
            }
            if (!needReconnect) {
                return;
            }

            KeepAliveResponse keepAliveResp = null;
            try {
                keepAliveResp = KeepAliveResponse.parseFrom(pd.getData());
            } catch (InvalidProtocolBufferNanoException e) {
            }
            if (keepAliveResp != null) {
                if (keepAliveResp.accessPointsConfig != null) {
                    ApcInfo apcInfo = keepAliveResp.accessPointsConfig;
                    updateAPC(apcInfo);
                }
            }
            KwaiLinkLogger.debug(logTag, "keepalive need reconnect");
            // -1001 is the code onDisconnect and onError give pending requests. In that case the
            // link is already down, so no further disconnect is posted.
            if (errCode != -1001) {
                disconnect();
            }
        }
    };

    /**
     * Receives each complete frame from packetDecoder, matches it to its pending request by seq,
     * acknowledges pushes and passes the result to the dispatcher.
     */
    protected PacketDecoder.DecodeListener packetListener = new PacketDecoder.DecodeListener() {
        @Override
        public boolean onPacket(byte[] bytes) {
            PacketData pd = null;
            try {
                // A decode failure returns false and leaves pendingRequests unchanged, so the
                // matching request can still time out.
                pd = PacketCodec.decode(bytes);
            } catch (IOException e) {
                KwaiLinkLogger.debug(logTag, "onRecvDS decode failed", e);
            }
            if (pd == null) {
                return false;
            }

            // Every decoded seq is passed to PacketTracker, whether or not a request is waiting
            // for it.
            PacketTracker.getInstance().record(pd.getSeqNo());// 注意，这里是底层的收包而非调用者的收包

            KwaiLinkLogger.debug(logTag, " onRecvDS cmd=" + pd.getCommand() + ", seq="
                    + pd.getSeqNo() + ", errCode=" + pd.getErrorCode() + ", errMsg="
                    + pd.getErrorMsg());

            TrafficStats.getInstance().add(pd.getCommand(), bytes.length);

            // A missing match, as for a push or an already timed-out request, leaves req null. The
            // packet is still dispatched, with a null request.
            Request2 req = pendingRequests.get((pd.getSeqNo()));
            if (req != null) {
                pendingRequests.remove(pd.getSeqNo());
            }

            // Each push is acknowledged with the same command and seq and an empty body. The ack
            // goes through sendRequestImpl with no callback.
            if (pd.isPush()) { // 推送包需要回复推送的ack
                PacketData ackData = new PacketData();
                ackData.setCommand(pd.getCommand());
                ackData.setSeqNo(pd.getSeqNo());
                ackData.setData((byte[]) null);

                Request2 ackReq = new Request2(ackData, null, true,
                        (byte) 2, false);
                KwaiLinkLogger.debug(logTag, "send push ack, seq=" + ackReq.packetData.getSeqNo());
                sendRequestImpl(ackReq);
            }

            // 处理返回数据包
            pd.setTraceInfo(PacketTracker.getInstance().traceInfo);
            // Trace info is attached first, so the dispatcher sees the tracker's state after this
            // packet was recorded.
            dispatcher.addResponse(pd, req, Session.this);
            dispatcher.dispatch();
            return true;
        }

        // Gives pending requests more time instead of failing them. The decoder names one seq, and
        // every other pending request is extended only while under the cap below.
        @Override
        public void onTimeout(long seqNo) {
            PacketTracker.getInstance().record(seqNo);
            KwaiLinkLogger.debug(logTag, "addRTimeout, seq=" + seqNo);
            Request2 curReq = null;
            // The decoder reports a timeout for one seq. That request, if seq is positive and it is
            // still pending, always gets more time.
            if (seqNo > 0) {
                curReq = pendingRequests.get(seqNo);
                if (curReq != null) {
                    curReq.addTimeout(Config.getRequestTimeout());
                }
            }

            for (Request2 req : pendingRequests.values()) {
                if (req != curReq) {
                    // 需要检查是否超过最大时间
                    if (req.timeout < (Config.getRequestTimeout() * 3)) {
                        // The cap is three request timeouts. With a request timeout of 10000, a
                        // request whose timeout is 25000 is extended, but one at 30000 or above is
                        // not.
                        req.addTimeout(Config.getRequestTimeout());
                    }
                }
            }
        }

        // When the decoder cannot enlarge its buffer, the session posts a disconnect and
        // SuicideHelper schedules a suicide.
        @Override
        public void onBufIncreasedFail() {
            KwaiLinkLogger.warn(logTag, "onBufIncreasedFail");
            disconnect();
            SuicideHelper.scheduleSuicide();
        }
    };
}
