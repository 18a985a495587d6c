/*
 * Runs WeChat OAuth login. onCreate schedules a UI-thread step on a 500 ms timer. That step checks
 * WeChat is installed, recent enough and registered, then sends a SendAuth request whose
 * transaction id keys a listener in WeChatShareBridge. The listener either saves the authorization
 * code and returns RESULT_OK, or ends through cancelLogin or loginFailed. Those two return
 * RESULT_CANCELED with an exception in the "exception" extra. awaitingWeChatResult is set before
 * the request and cleared by the listener; onResume treats a resume while it is still set as a
 * cancel.
 */
package com.velbeno.ringtone.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.app.toast.ToastHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velbeno.app.common.BaseActivity;
import com.velbeno.ringtone.R;
import com.velbeno.ringtone.account.login.SSOCancelException;
import com.velbeno.ringtone.account.login.SSOLoginFailedException;
import com.velbeno.ringtone.account.login.WeChatLogin;
import com.velbeno.ringtone.account.login.authorize.AuthResponse;
import com.velbeno.ringtone.account.login.authorize.WechatResponseListener;
import com.velbeno.ringtone.share.wechat.WeChatShareBridge;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class WeChatSSOActivity extends BaseActivity implements IWXAPIEventHandler {
    WeChatLogin loginHelper;
    /**
     * Transaction id of the pending request, used by onResume to remove its listener; it stays
     * null if the request was never sent.
     */
    String transactionId;
    boolean awaitingWeChatResult;
    /**
     * Read from the "suppressToast" intent extra; it silences toasts but never changes the result
     * returned.
     */
    boolean suppressToast;

    public WeChatSSOActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHelper = new WeChatLogin(this);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // One-shot timer: cancelling it ends its thread, and the auth step is posted back
                // to the UI thread.
                timer.cancel();
                runOnUiThread(() -> startWeChatAuth());
            }

            private void startWeChatAuth() {
                try {
                    loginHelper.clearAuthorizationCode();
                    awaitingWeChatResult = true;
                    WeChatSSOActivity activity = WeChatSSOActivity.this;
                    WeChatSSOActivity hostActivity = WeChatSSOActivity.this;
                    WechatResponseListener listener = (response) -> {
                        onAuthResponse(response);
                    };

                    SendAuth.Req request;
                    IWXAPI api;
                    // Each failed check throws an IOException with a localized message, which the
                    // catch shows in the toast; any other exception shows the generic login-failed
                    // text instead.
                    if (!(api = WXAPIFactory.createWXAPI(hostActivity.getApplicationContext(), "YOUR_WECHAT_APP_ID", true)).isWXAppInstalled()) {
                        throw new IOException(hostActivity.getString(R.string.wechat_not_installed_for_login));
                    }

                    if (!(api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT)) {
                        throw new IOException(hostActivity.getString(R.string.wechat_version_not_support_for_login));
                    }

                    if (!api.registerApp("YOUR_WECHAT_APP_ID")) {
                        throw new IOException(hostActivity.getString(R.string.wechat_app_register_failed));
                    }

                    request = new SendAuth.Req();
                    // The current time in milliseconds acts as the transaction id and as the
                    // listener key in the bridge.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.scope = "snsapi_userinfo";
                    request.state = "cosmicvideo_wechat_login";
                    if (listener != null) {
                        WeChatShareBridge.addListener(request.transaction, listener);
                    }

                    api.sendReq(request);
                    activity.transactionId = request.transaction;
                } catch (Exception e) {
                    WeChatSSOActivity activity = WeChatSSOActivity.this;
                    if (!activity.suppressToast) {
                        ToastHelper.showError(activity.getString(R.string.error_prompt, e instanceof IOException ? new Object[]{e.getMessage()} : new Object[]{activity.getString(R.string.login_failed_prompt)}));
                    }

                    activity.setResult(Activity.RESULT_CANCELED, (new Intent()).putExtra("exception", e));
                    activity.finish();
                }

            }

            private void onAuthResponse(AuthResponse response) {
                awaitingWeChatResult = false;
                // ERR_OK saves the code and succeeds. A user cancel or denied authorization
                // cancels. Any other code fails with WeChat's message. A payload that is not a
                // SendAuth response fails with an empty message, which loginFailed turns into the
                // generic prompt.
                if (response.data instanceof SendAuth.Resp) {
                    if (response.errorCode == BaseResp.ErrCode.ERR_OK) {
                        SendAuth.Resp authResp = (SendAuth.Resp) response.data;
                        loginHelper.saveAuthorizationCode(authResp.code);
                        WeChatSSOActivity activity = WeChatSSOActivity.this;
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else if (response.errorCode != BaseResp.ErrCode.ERR_USER_CANCEL && response.errorCode != BaseResp.ErrCode.ERR_AUTH_DENIED) {
                        WeChatSSOActivity.this.loginFailed(response.errorMessage);
                    } else {
                        WeChatSSOActivity.this.cancelLogin();
                    }

                } else {
                    WeChatSSOActivity.this.loginFailed("");
                }
            }
        }, 500L);
        suppressToast = this.getIntent().getBooleanExtra("suppressToast", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only once the delayed auth step runs, so a resume before then does
        // nothing. A later resume with no response delivered yet unregisters the listener and ends
        // the login as a cancel.
        if (awaitingWeChatResult) {
            WeChatShareBridge.removeListener(transactionId);
            cancelLogin();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    final void cancelLogin() {
        if (!suppressToast) {
            ToastHelper.showText(R.string.cancelled);
        }

        this.setResult(Activity.RESULT_CANCELED, (new Intent()).putExtra("exception", new SSOCancelException()));
        this.finish();
    }

    final void loginFailed(String message) {
        if (!suppressToast) {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showError(this.getString(R.string.error_prompt, new Object[]{message}));
            } else {
                ToastHelper.showError(this.getString(R.string.error_prompt, new Object[]{this.getString(R.string.login_failed_prompt)}));
            }
        }

        // The message, possibly empty, travels in the exception so the caller can read the reason
        // even when toasts are suppressed.
        this.setResult(Activity.RESULT_CANCELED, (new Intent()).putExtra("exception", new SSOLoginFailedException(message)));
        this.finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp wxbaseresp) {
        try {
            // Any failure while dispatching is swallowed, and the finally block finishes the
            // activity in every case.
            WeChatShareBridge.dispatchResponse(wxbaseresp);
        } catch (Throwable ignored) {
        } finally {
            finish();
        }

    }
}
