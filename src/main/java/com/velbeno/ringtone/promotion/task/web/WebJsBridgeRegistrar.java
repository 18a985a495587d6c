/*
 * Registers six handlers on a Yoda web view's JavaScript bridge, under the "tool" and "ui"
 * namespaces, so page script can open pages, start a gateway withdrawal, trigger shares, or show
 * debug toasts. Every handler captures the given activity and web view, and receives its arguments
 * as one JSON string. The two share handlers decode their model when the call arrives, then post
 * the actual share to the web view's queue. Parse failures are caught and printed, and no handler
 * answers through the callback argument.
 */
package com.velbeno.ringtone.promotion.task.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.velbeno.utility.Log;
import com.kwai.app.toast.ToastUtils;
import com.kwai.middleware.sharekit.api.ShareCallback;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.bridge.YodaException;
import com.kwai.yoda.function.BridgeFunction;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.util.JsonUtil;
import com.velbeno.gateway.pay.api.GatewayPayApi;
import com.velbeno.ringtone.api.ApiUrls;
import com.velbeno.ringtone.entity.CommonShareModel;
import com.velbeno.ringtone.entity.WebShareModel;
import com.velbeno.ringtone.share.executor.ShareHelper;
import com.velbeno.ringtone.share.executor.ShareLauncher;
import com.velbeno.utility.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridgeRegistrar {

    /**
     * Both share handlers cast the activity to FragmentActivity, so that cast must hold for
     * sharing to work.
     */
    public static void registerHandlers(final Activity activity, final YodaBaseWebView webView) {
        webView.getJavascriptBridge().registerFunction("tool", "openPage", new BridgeFunction(webView) {
            @Override
            public void handle(String actionType, String k, String jsonParam, String callback) throws YodaException,
                    JSONException {
                try {
                    JSONObject jsonObject = new JSONObject(jsonParam);
                    // A missing "url" becomes "", which the check below turns into a silent no-op.
                    String url = jsonObject.optString("url", "");
                    if (!TextUtils.isEmpty((CharSequence) url)) {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            LaunchModel launchModel = new LaunchModel.Builder(url)
                                    .build();
                            RTYodaAppWebViewActivity.Companion.launch(activity, launchModel,
                                    "Yoda/0.1.0 TitleHT/44 StatusHT/20 66ringtone/1.0.0");
                        } else if (url.startsWith("rt://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // setFlags replaces any flags already on the intent rather than adding
                            // to them.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        webView.getJavascriptBridge().registerFunction("tool", "startGatewayWithdraw", new BridgeFunction(webView) {
            @Override
            public void handle(String actionType, String k, String jsonParam, String callback) {
                // jsonParam is ignored; the pay host is the production one only when apiHost
                // equals PRODUCTION_API_HOST exactly, otherwise the test pay host is used.
                boolean release = ApiUrls.apiHost.equals(ApiUrls.PRODUCTION_API_HOST);
                String host = release ? ApiUrls.payHost : ApiUrls.payTestHost;
                // No separator is inserted before "accountGroupKey=", so withdrawPath itself must
                // end with the query separator for the URL to be well formed.
                String url = host + ApiUrls.withdrawPath + "accountGroupKey=" + "66_RING_TONE_CASH";
                GatewayPayApi.getInstance()
                        .startWithdraw(activity, url);
            }
        });

        webView.getJavascriptBridge().registerFunction("ui", "maskVisibilityDidChange", new BridgeFunction(webView) {
            @Override
            public void handle(String actionType, String k, String jsonParam, String callback) throws YodaException,
                    JSONException {
                // Only echoes the function name and raw parameter in a toast; nothing else
                // happens.
                ToastUtils.show("call" + k + "\n " + jsonParam);
            }
        });

        webView.getJavascriptBridge().registerFunction("tool", "invokeShare", new BridgeFunction(webView) {
            @Override
            public void handle(String actionType, String k, String jsonParam, String callback) throws YodaException,
                    JSONException {
                try {
                    // The parameter is parsed twice: once as a JSONObject to read "platform", and
                    // once by JsonUtil into the share model.
                    JSONObject jsonObject = new JSONObject(jsonParam);

                    WebShareModel shareModel = JsonUtil.fromJson(jsonParam, WebShareModel.class);
                    // optString without a default yields "" when "platform" is absent.
                    String platform = jsonObject.optString("platform");
                    // The outcome is only logged; the page is never told whether the share
                    // succeeded.
                    ShareCallback shareCallback = new ShareCallback() {
                        @Override
                        public void onSuccess() {
                            Log.d("JSBridgeIntegrator", "su");
                        }

                        @Override
                        public void onCancel() {
                            Log.d("JSBridgeIntegrator", "can");
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            Log.d("JSBridgeIntegrator", "onFailed" + e.getMessage());
                        }
                    };
                    // Posting defers the share until after handle returns, so an exception thrown
                    // inside doShare is not caught by this try.
                    webView.post(() -> doShare(activity, platform, shareModel, shareCallback));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void doShare(Activity activity, String platform, WebShareModel shareModel, ShareCallback shareCallback) {
                ShareHelper.INSTANCE.share(((FragmentActivity) activity), platform, shareModel, shareCallback);
            }
        });

        webView.getJavascriptBridge().registerFunction("tool", "commonShare", new BridgeFunction(webView) {
            @Override
            public void handle(String actionType, String k, String jsonParam, String callback) throws YodaException,
                    JSONException {
                try {
                    CommonShareModel shareModel = JsonUtil.fromJson(jsonParam, CommonShareModel.class);
                    // Decoding happens now, inside the try, but the share itself runs later from
                    // the web view's queue.
                    webView.post(() -> doCommonShare(activity, shareModel));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void doCommonShare(Activity activity, CommonShareModel shareModel) {
                ShareLauncher.INSTANCE.sharePromotion(((FragmentActivity) activity), shareModel);
            }

        });

        webView.getJavascriptBridge().registerFunction("tool", "onReceiveNewUserRedPacket", new BridgeFunction(webView) {
            @Override
            public void handle(String actionType, String k, String jsonParam, String callback) throws YodaException,
                    JSONException {
                // Like maskVisibilityDidChange, it only shows a toast with the call name and
                // parameter.
                ToastUtils.show("call" + k + "\n " + jsonParam);
            }
        });
    }
}
