package com.velbeno.ringtone.share.wechat;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velbeno.ringtone.account.login.authorize.AuthResponse;
import com.velbeno.ringtone.account.login.authorize.WechatResponseListener;
import com.velbeno.ringtone.share.channel.WeChatShareBase;

/**
 * The name the WeChat callback and the WeChat login use for the pending-response registry:
 * listeners go to ShareAppChecker by transaction id, and a response is handed to both registries
 * (ShareAppChecker and the channel shares of WeChatShareBase); each ignores unknown transactions.
 */
public final class WeChatShareBridge {

    public static void addListener(String transaction, WechatResponseListener listener) {
        ShareAppChecker.register(transaction, result -> {
            AuthResponse response = new AuthResponse();
            response.isSuccess = result.success;
            response.isCancelled = result.cancelled;
            response.errorCode = result.errorCode;
            response.errorMessage = result.errorMessage;
            response.data = result.data;
            listener.onWechatResponse(response);
        });
    }

    public static void removeListener(String transaction) {
        ShareAppChecker.unregister(transaction);
    }

    public static void dispatchResponse(BaseResp response) {
        ShareAppChecker.handleResponse(response);
        WeChatShareBase.onResponse(response);
    }
}
