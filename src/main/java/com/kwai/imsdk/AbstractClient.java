/*
 * Base for request clients that send a protobuf-nano request through the signal manager and turn
 * the reply packet into a typed result. getSendSyncPacketData builds the request from a Callable
 * and sends it synchronously, folding any build or send exception into a packet with error code
 * 1004. getPacketDataResult then checks login, network and the packet before parsing its bytes
 * into the response class.
 */
package com.kwai.imsdk;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.chat.components.clogic.data.GlobalData;
import com.kwai.chat.components.mylogger.MyLog;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.chat.kwailink.data.PacketData;
import com.kwai.chat.sdk.signal.KwaiSignalManager;
import com.kwai.imsdk.internal.client.MessageSDKErrorCode;
import com.kwai.imsdk.internal.data.ImResult;
import com.kwai.chat.sdk.utils.StringUtils;

import java.util.concurrent.Callable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class AbstractClient {

    private static final String TAG = "GroupClient";
    /**
     * Selects which signal manager instance sendSync goes through; the login checks in this class
     * use the default instance instead.
     */
    protected final String mSubBiz;

    protected AbstractClient(String subBiz) {
        mSubBiz = subBiz;
    }

    protected PacketData buildMsgInvalidBodyExceptionPacketData(@NonNull Exception e) {
        PacketData packetData = new PacketData();
        packetData.setErrorCode(1004);
        // Falls back to an empty message when the exception or its message is null.
        packetData.setErrorMsg(e != null ? StringUtils.emptyIfNull(e.getMessage()) : "");
        return packetData;
    }

    protected  <V extends MessageNano> PacketData getSendSyncPacketData(@NonNull Callable<V> callable, @NonNull String groupKey) {
        try {
            // The Callable runs inside the try, so an exception while building the request becomes
            // the same 1004 packet as a send failure.
            return KwaiSignalManager.getInstance(mSubBiz)
                    .sendSync(groupKey, MessageNano.toByteArray(callable.call()), 10000);
        } catch (Exception e) {
            return buildMsgInvalidBodyExceptionPacketData(e);
        }
    }

    protected boolean clientUserInfoLogined() {
        return !KwaiSignalManager.getInstance().getClientUserInfo().isLogin();
    }

    /**
     * Checks run in a fixed order and the first failure wins: not logged in, no network, missing
     * or failed packet, then parsing. A null packet gives code 10001 with "no response"; a packet
     * with error code 5 gives code 5 and its own message; a packet with code 0 but null data gives
     * code 0 with the packet's message.
     */
    protected static <T extends MessageNano> ImResult<T> getPacketDataResult(PacketData result,
                                                                                        Class<T> responseClazz) {
        if (!KwaiSignalManager.getInstance().getClientUserInfo().isLogin()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            if (stackTraceElements != null && stackTraceElements.length > 1) {
                MyLog.w(TAG, "Call method: " + stackTraceElements[1].getMethodName() + ", user not login");
            } else {
                MyLog.w(TAG, "fail, user not login");
            }
            return new ImResult(MessageSDKErrorCode.ERROR.NOT_LOGIN.code).setErrorMsg("user not login");
        }

        if (!NetworkUtils.hasNetwork(GlobalData.app())) {
            return new ImResult(MessageSDKErrorCode.ERROR.NO_NETWORK.code).setErrorMsg("no network");
        }

        if (result == null || result.getData() == null || result.getErrorCode() != 0) {
            int errorCode = result != null ? result.getErrorCode() : 10001;
            String errorMsg = result == null ? "no response" : result.getErrorMsg();
            return new ImResult(errorCode).setErrorMsg(errorMsg);
        }
        try {
            // Needs a public no-argument constructor on the response class; a failure here lands
            // in the generic Exception branch as MSG_BODY_WRONGFUL.
            T response = responseClazz.newInstance();
            MessageNano.mergeFrom(response, result.getData());
            return new ImResult(0, response);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            return new ImResult(MessageSDKErrorCode.ERROR.MSG_BODY_WRONGFUL.code).setErrorMsg("InvalidProtocolBufferNanoException");
        } catch (Exception e) {
            e.printStackTrace();
            return new ImResult(MessageSDKErrorCode.ERROR.MSG_BODY_WRONGFUL.code).setErrorMsg("Exception: " + e.getMessage());
        }
    }

}
