/*
 * Builds and registers a WeChat API for one share scene, sends a titled message with a thumbnail,
 * and routes WeChat's reply back to a callback. sendMessage registers a ShareAuthorizeCallback
 * under a new transaction id in a static map before sending. handleResponse takes a BaseResp,
 * removes the entry for its transaction, and passes that callback an AuthorizeResult built from
 * the response. The map is shared by all instances, and each access to it is synchronized on the
 * class.
 */
package com.velbeno.ringtone.share.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.solmetix.android.ringtone.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velbeno.ringtone.account.login.authorize.AuthorizeCallback;
import com.velbeno.ringtone.account.login.authorize.AuthorizeResult;
import com.velbeno.utility.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShareAppChecker {
    /**
     * Pending callbacks keyed by transaction id. handleResponse removes an entry as it uses it, so
     * each registered callback fires at most once.
     */
    private static final Map<String, CallbackHolder> callbacks = new HashMap<>();
    protected FragmentActivity activity;
    protected IWXAPI api;
    private int scene;

    public static final class CallbackHolder {
        AuthorizeCallback callback;

        public CallbackHolder(AuthorizeCallback callback) {
            this.callback = callback;
        }
    }

    public static boolean isWeChatInstalled(Context appContext) {
        return WXAPIFactory.createWXAPI(appContext.getApplicationContext(),
                "", true).isWXAppInstalled();
    }

    /**
     * Reusing a transaction id replaces the earlier holder, so only the newest callback is kept.
     */
    public static synchronized void register(String transaction, AuthorizeCallback callback) {
        callbacks.put(transaction, new CallbackHolder(callback));
    }

    public static synchronized void unregister(String transaction) {
        callbacks.remove(transaction);
    }

    public static synchronized void handleResponse(BaseResp response) {
        if (response.transaction != null) {
            CallbackHolder holder = callbacks.remove(response.transaction);
            if (holder != null) {
                AuthorizeCallback callback = holder.callback;
                holder.callback = null;

                AuthorizeResult result = new AuthorizeResult();
                // success and cancelled come from one error code, so at most one is true. Any
                // other code leaves both false, and the raw code and message carry the detail.
                result.success = (response.errCode == BaseResp.ErrCode.ERR_OK);
                result.cancelled = (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL);
                result.errorCode = response.errCode;
                result.errorMessage = response.errStr;
                result.data = response;
                callback.onAuthorizeResult(result);
            }
        }
    }

    public ShareAppChecker(@NonNull FragmentActivity activity, int scene) {
        this.activity = activity;
        this.scene = scene;
        // A failure is only printed, and api is not left unset. createApi assigns the field before
        // its checks, so the field keeps that unregistered instance.
        try {
            api = createApi(activity, scene);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected final void sendMessage(String title, String description, String webpageUrl, String musicDataUrl, String thumbPath) {
        WXMediaMessage.IMediaObject webMessage;
        // WxShareLauncher always sends a web page. Other subclasses send music when musicDataUrl
        // is non-empty, with webpageUrl placed in musicUrl, and otherwise send a web page.
        if (this instanceof WxShareLauncher) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            webMessage = webpage;
        } else if (!StringUtils.isEmpty(musicDataUrl)) {
            WXMusicObject wxMusicObject = new WXMusicObject();
            wxMusicObject.musicUrl = webpageUrl;
            wxMusicObject.musicDataUrl = musicDataUrl;
            webMessage = wxMusicObject;
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            webMessage = webpage;
        }

        WXMediaMessage message = new WXMediaMessage();
        message.title = title;
        message.description = description;

        Bitmap webImage = BitmapFactory.decodeFile(thumbPath);
        message.setThumbImage(webImage);
        message.mediaObject = webMessage;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "music" plus the current milliseconds. handleResponse uses it to
        // find the callback registered just below, which is in the map before the request goes
        // out.
        req.transaction = "music" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        register(req.transaction, new ShareAuthorizeCallback(this));
        api.sendReq(req);
    }

    // Creates the WeChat API and reports a missing or unsuitable WeChat install as an IOException
    private IWXAPI createApi(Context context, int shareScene) throws IOException {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "", true);
        // Checks run in this order: installed, minimum SDK, timeline support for scene 1, then
        // registration. The first to fail throws with its own message string.
        try {
            if (!api.isWXAppInstalled()) {
                throw new IOException(context.getString(R.string.wechat_not_installed));
            } else {
                boolean supported = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT;

                if (!supported) {
                    throw new IOException(context.getString(R.string.wechat_version_not_support));
                }

                // Scene 1, the WXSceneTimeline value that WxTimelineShareLauncher passes, needs a
                // higher reported support level than the minimum checked above.
                if (shareScene == 1 && api.getWXAppSupportAPI() < 0x21020001) {
                    throw new IOException(context.getString(R.string.wechat_can_not_share_to_timeline));
                }

                if (!api.registerApp("")) {
                    throw new IOException(context.getString(R.string.wechat_app_register_failed));
                }

                return api;
            }

        } catch (IOException e) {
            // The API is unregistered, any error from that is ignored, and the same IOException is
            // rethrown to the constructor.
            try {
                api.unregisterApp();
            } catch (Throwable ignored) {
            }
            throw e;
        }
    }
}
