/*
 * Base for the WeChat share classes: it builds web-card and picture messages for one scene, sends
 * them through the Open SDK, and matches replies from WeChat to waiting callbacks. Each send
 * stores a callback under the request's transaction string in a static map. When onResponse is
 * handed a BaseResp, it removes that entry, turns the error code into an AuthorizeResult and runs
 * the callback. The constructor registers the app with WeChat for the chosen scene, and a failed
 * check there is only printed, so the subclasses check installation again before sharing.
 */
package com.velbeno.ringtone.share.channel;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;

import com.kwai.app.toast.Toaster;
import com.solmetix.android.ringtone.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velbeno.ringtone.account.login.authorize.AuthorizeCallback;
import com.velbeno.ringtone.account.login.authorize.AuthorizeResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WeChatShareBase {
    protected FragmentActivity activity;
    protected IWXAPI api;
    private int scene;
    /**
     * Shared by every instance and guarded by the synchronized static methods; entries leave the
     * map only through onResponse or unregisterCallback.
     */
    private final static Map<String, PendingAuthCallback> pendingCallbacks = new HashMap<>();

    protected final void shareWebpage(String title, String description, String webpageUrl, String thumbFilePath) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = webpageUrl;

        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        wxMediaMessage.setThumbImage(BitmapFactory.decodeFile(thumbFilePath));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The send time in milliseconds is the key that onResponse later looks up; put replaces
        // any callback already stored under the same key.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;
        req.scene = this.scene;

        registerCallback(req.transaction, result -> {
            if (result.success) {
                Toaster.showShort(R.string.share_success);
            } else {
                Toaster.showShort(R.string.wechat_share_failed);
            }
        });

        // The callback is registered before the request is sent, so a reply cannot arrive before
        // its entry exists.
        api.sendReq(req);
    }

    /** A picture alone: the image file itself, with its scaled copy as the thumbnail. */
    protected final void shareImage(String imagePath) {
        android.graphics.Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        WXImageObject imageObject = new WXImageObject();
        imageObject.imagePath = imagePath;

        WXMediaMessage wxMediaMessage = new WXMediaMessage(imageObject);
        // The thumbnail is 150 pixels wide, with the height scaled to keep the aspect ratio: a 600
        // by 400 image gives 150 by 100. The inner max(1, ...) keeps a zero width from dividing by
        // zero, and the outer one keeps the height at least 1.
        wxMediaMessage.setThumbImage(android.graphics.Bitmap.createScaledBitmap(bitmap, 150,
                Math.max(1, 150 * bitmap.getHeight() / Math.max(1, bitmap.getWidth())), true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMediaMessage;
        req.scene = this.scene;
        registerCallback(req.transaction, result -> Toaster.showShort(result.success ? R.string.share_success : R.string.wechat_share_failed));
        api.sendReq(req);
    }

    public WeChatShareBase(FragmentActivity activity, int scene) {
        this.activity = activity;
        this.scene = scene;
        try {
            // registerApi assigns api before any check, so api is non-null even when registration
            // fails and the IOException is only printed.
            this.registerApi(activity, scene);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds its own API object from the application context, so it needs no instance.
     */
    public static boolean isWeChatInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", true).isWXAppInstalled();
    }

    /**
     * Holds the callback for one pending request; onResponse clears the field once it has taken
     * the callback.
     */
    public final static class PendingAuthCallback {
        AuthorizeCallback listener;

        public PendingAuthCallback(AuthorizeCallback callback) {
            this.listener = callback;
        }
    }

    public synchronized static void registerCallback(String reqId, AuthorizeCallback callback) {
        pendingCallbacks.put(reqId, new PendingAuthCallback(callback));
    }

    public synchronized static void unregisterCallback(String reqId) {
        pendingCallbacks.remove(reqId);
    }

    /**
     * Each callback runs at most once, because its entry is removed before the call; replies with
     * no transaction, or with no stored entry, are ignored. success is true only for ERR_OK and
     * cancelled only for ERR_USER_CANCEL, while the raw response is kept in data.
     */
    public synchronized static void onResponse(BaseResp resp) {
        if (resp.transaction == null) {
            return;
        }

        PendingAuthCallback callback = pendingCallbacks.remove(resp.transaction);
        if (callback == null) {
            return;
        }

        AuthorizeCallback listener = callback.listener;
        callback.listener = null;

        AuthorizeResult result = new AuthorizeResult();
        result.success = resp.errCode == BaseResp.ErrCode.ERR_OK;
        result.cancelled = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL;
        result.errorCode = resp.errCode;
        result.errorMessage = resp.errStr;
        result.data = resp;

        listener.onAuthorizeResult(result);
    }

    /**
     * Checks, in order, that WeChat is installed, that it supports MIN_SDK_INT, that a timeline
     * scene has TIMELINE_SUPPORTED_SDK_INT, and that registerApp succeeds. The first check that
     * fails throws an IOException carrying the matching string resource.
     */
    private IWXAPI registerApi(Context context, int scene) throws IOException {
        this.api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);

        try {
            if (!this.api.isWXAppInstalled()) {
                throw new IOException(context.getString(R.string.wechat_not_installed));
            }

            if (!(this.api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT)) {
                throw new IOException(context.getString(R.string.wechat_version_not_support));
            }

            // Timeline sharing needs a WeChat API level that supports it; session shares skip this
            // check.
            if (scene == SendMessageToWX.Req.WXSceneTimeline && this.api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
                throw new IOException(context.getString(R.string.wechat_can_not_share_to_timeline));
            }

            if (!this.api.registerApp("YOUR_WECHAT_APP_ID")) {
                throw new IOException(context.getString(R.string.wechat_app_register_failed));
            }
        } catch (IOException e) {
            // On any failed check the app is unregistered, ignoring errors from that call, and
            // then the exception is rethrown.
            try {
                this.api.unregisterApp();
            } catch (Throwable ignored) {
            }
            throw e;
        }

        return this.api;
    }
}
