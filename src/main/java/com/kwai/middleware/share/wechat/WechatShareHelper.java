/*
 * Turns a share request into a WeChat SDK call or a system share intent, for the friends chat
 * (platform 4), moments (platform 5) and a business-view entry (platform 6). shareAsync registers
 * an IWXAPI on the calling thread, then runs buildRequest on the io scheduler. buildRequest checks
 * that the share type fits the platform, builds a WXMediaMessage through the per-type builders,
 * registers a result listener keyed by transaction, checks the network and sends. Any exception
 * thrown along the way reaches the caller's ShareCallback through ShareHelper's error consumer,
 * and the API is unregistered once the chain ends. Image and thumbnail builders read and rewrite
 * local files, so they run off the main thread.
 */
package com.kwai.middleware.share.wechat;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.kwai.middleware.azeroth.AzerothContext;
import com.kwai.middleware.azeroth.utils.Checks;
import com.kwai.middleware.azeroth.utils.ListUtils;
import com.kwai.chat.components.utils.NetworkUtils;
import com.kwai.middleware.sharekit.ShareHelper;
import com.kwai.middleware.sharekit.api.ShareCallback;
import com.kwai.middleware.sharekit.common.ShareException;
import com.kwai.middleware.sharekit.model.ShareExpandModel;
import com.kwai.middleware.sharekit.model.ShareImage;
import com.kwai.middleware.sharekit.model.ShareMessage;
import com.kwai.middleware.sharekit.model.ShareMusic;
import com.kwai.middleware.sharekit.model.ShareParams;
import com.kwai.middleware.sharekit.utils.BitmapUtil;
import com.kwai.third.wechat.WechatResult;
import com.kwai.third.wechat.WechatSdkHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class WechatShareHelper {

  /**
   * Holder class idiom: INSTANCE is built once, when getInstance first touches this class, and the
   * JVM's class initialization ensures a single construction.
   */
  private static final class SingletonHolder {
    private static final WechatShareHelper INSTANCE = new WechatShareHelper();
  }

  private WechatShareHelper() {
  }

  public static WechatShareHelper getInstance() {
    return SingletonHolder.INSTANCE;
  }


  /**
   * Hands the share to WeChat's own share activity through ShareHelper.shareBySystem instead of
   * the SDK; only platforms 4 and 5 map to an activity class, and any other value throws before
   * anything is launched.
   */
  public void shareBySystem(
          int platform,
          FragmentActivity activity,
          ShareParams shareParams,
          ShareCallback shareCallback
  ) {
    String shareClassName;
    if (platform == 4) {
      //分享到微信好友
      shareClassName = "com.tencent.mm.ui.tools.ShareImgUI";
    } else if (platform == 5) {
      //分享到朋友圈
      shareClassName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    } else {
      throw new IllegalArgumentException(
              "WechatShareHelper shareBySystem not support platform: " + platform);
    }
    ShareHelper.shareBySystem(
            "com.tencent.mm",
            shareClassName,
            platform,
            activity,
            shareParams,
            shareCallback
    );
  }

  /**
   * The Disposable returned by subscribe is not kept, so the chain runs to completion or error on
   * its own.
   */
  @SuppressLint("CheckResult")
  public void shareAsync(
          final int platform,
          final FragmentActivity activity,
          final ShareParams shareParams,
          final ShareCallback shareCallback
  ) {
    // 初始化app并且注册
    final IWXAPI api = WechatSdkHelper.createApi(activity);
    // Registration happens on the caller's thread, so a failed registerApp surfaces as an
    // IllegalStateException thrown directly from this method, not through shareCallback.
    if (!api.registerApp(WechatSdkHelper.getAppId(activity))) {
      throw new IllegalStateException(activity.getString(R.string.weichat_app_register_failed));
    }

    // buildRequest runs on the io thread, and the empty consumer ignores the request it returns.
    // Any thrown exception (bad platform or type, no network, failed send) goes to the error
    // consumer built from shareCallback. doFinally unregisters the API after either success or
    // error, while the share result itself arrives later through the listener registered in
    // buildRequest.
    Observable.fromCallable(() -> buildRequest(platform, shareParams, shareCallback, activity, api))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(() -> unregisterQuietly(api))
            .subscribe(Functions.emptyConsumer(),
                    ShareHelper.createErrorConsumer(shareCallback));
  }

  /**
   * 构造请求对象，同时监听回调(如果有)
   */
  private BaseReq buildRequest(
          final int platform,
          final ShareParams shareParams,
          final ShareCallback shareCallback,
          final FragmentActivity activity,
          final IWXAPI api
  ) throws Exception {
    // 根据平台类型构造微信的数据体
    String transaction;
    // req and scene are filled by whichever platform branch runs; scene is also passed to the
    // result listener registration below.
    BaseReq req;
    int scene;
    // 构造Req对象
    if (platform == 4
            || platform == 5) {
      // 微信好友 | 微信朋友圈
      List<Integer> wechatSupportShareType = ListUtils.toList(
              1,
              2,
              3
      );
      //微信好友
      if (platform == 4) {
        // Only the friends chat (4) accepts mini program messages (type 7); for example, platform
        // 5 with shareType 7 fails in checkShareType because its list is just 1, 2 and 3.
        wechatSupportShareType.add(7);
      }
      // 验证是否支持类型
      checkShareType(platform, shareParams, wechatSupportShareType.toArray(new Integer[0]));
      // The media message is built after the type check, so an unsupported type fails before any
      // image file is read.
      SendMessageToWX.Req reqMessage = new SendMessageToWX.Req();
      // The transaction is the current time in milliseconds as a string; the same value later keys
      // the callback registration through req.transaction.
      transaction = String.valueOf(System.currentTimeMillis());
      reqMessage.transaction = transaction;
      reqMessage.message = buildMediaMessage(shareParams);
      // Platform 4 sends to a chat session, platform 5 to the timeline.
      if (platform == 4) {
        scene = SendMessageToWX.Req.WXSceneSession;
      } else {
        scene = SendMessageToWX.Req.WXSceneTimeline;
      }
      reqMessage.scene = scene;
      req = reqMessage;
    } else if (platform == 6) {
      final WXOpenBusinessView.Req req1 = new WXOpenBusinessView.Req();
      req = req1;
      // The business view request always uses the fixed transaction "-1000" and the session
      // scene.
      transaction = String.valueOf(-1000L);
      // Here scene is used only to register the result listener.
      scene = SendMessageToWX.Req.WXSceneSession;

      final ShareExpandModel shareExpandModel = shareParams.message().shareExpandModel();
      // The business fields and transaction are copied only when the expand model is a
      // ShareExpandBusinessViewModel.
      if (shareExpandModel instanceof ShareExpandBusinessViewModel) {
        final ShareExpandBusinessViewModel shareExpand =
                (ShareExpandBusinessViewModel) shareExpandModel;
        req1.businessType = shareExpand.businessType();
        req1.extInfo = shareExpand.extInfo();
        req1.transaction = transaction;
      }
    } else {
      throw new IllegalArgumentException(
              "WechatShareHelper share not support platform: " + platform);
    }


    // 注册回调
    if (shareCallback != null) {
      // The listener is registered before sendReq, so it is already in place when WechatSdkHelper
      // later delivers a result for this transaction; without a callback, no listener is
      // registered.
      WechatSdkHelper.registerCallback(
              req.transaction, scene, null,
              (type, transaction1, wechatResult) ->
                      notifyResult(shareCallback, type, transaction1, wechatResult)
      );
    }
    // 校验联网状态后，发起request请求
    if (!NetworkUtils.isNetworkConnected(activity.getApplicationContext())) {
      // A missing network aborts before sendReq with an IOException, and a false return from
      // sendReq becomes a ShareException; both propagate to the error consumer set up in
      // shareAsync.
      throw new IOException("network not connected");
    } else if (!api.sendReq(req)) {
      throw new ShareException(activity.getString(R.string.wechat_share_failed));
    }
    return req;
  }

  /**
   * Maps a WechatResult to exactly one callback: success is checked first, then cancel, and
   * anything else is reported as a failure. type and transaction are not used.
   */
  private static void notifyResult(ShareCallback shareCallback, int type, String transaction,
                                   WechatResult result) {

    // A null callback or result produces no callback at all.
    if (shareCallback == null || result == null) {
      return;
    }

    if (result.isSuccess) {
      shareCallback.onSuccess();
    } else if (result.isCancel) {
      shareCallback.onCancel();
    } else {
      // The failure message is a JSON string with errorCode and errorMessage properties, so the
      // caller can read both from the ShareException message.
      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("errorCode", result.errorCode);
      jsonObject.addProperty("errorMessage", result.errorMessage);
      shareCallback.onFailure(new ShareException(jsonObject.toString()));
    }
  }

  /**
   * 关闭mmApi
   */
  private static void unregisterQuietly(IWXAPI mmApi) throws Exception {
    // Runs from doFinally; any exception from unregisterApp is caught, so cleanup does not replace
    // the share's own outcome.
    try {
      mmApi.unregisterApp();
    } catch (Exception e) {
      // Ignored.
    }
  }

  /**
   * 校验platform是否和分享类型匹配
   */
  private void checkShareType(
          int platform,
          ShareParams shareParams,
          Integer... supportedTypes
  ) {
    // Each Integer is unboxed and compared by value; for example, shareType 2 against 1, 2, 3 sets
    // supported at the second entry and stops.
    int shareType = shareParams.shareType();
    boolean supported = false;
    for (Integer type : supportedTypes) {
      if (shareType == type) {
        supported = true;
        break;
      }
    }
    if (!supported) {
      throw new IllegalArgumentException(
              "WechatShareHelper share not support platform: " + platform
                      + " , shareType: " + shareType);
    }
  }

  /**
   * 根据分享类型构造微信的媒体类型
   */
  private WXMediaMessage buildMediaMessage(ShareParams shareParams) {
    // Dispatches on share type: 1 text, 2 webpage, 3 image, 6 music, 4 video, 7 mini program; any
    // other value throws.
    int shareType = shareParams.shareType();
    ShareMessage shareMessage = shareParams.message();
    if (shareType == 1) {
      // 文本消息
      return buildTextMessage(shareMessage);
    } else if (shareType == 2) {
      // 网页消息
      return buildWebpageMessage(shareMessage);
    } else if (shareType == 3) {
      // 图片消息
      return buildImageMessage(shareMessage);
    } else if (shareType == 6) {
      // 音乐消息
      return buildMusicMessage(shareMessage);
    } else if (shareType == 4) {
      // 视频消息
      return buildVideoMessage(shareMessage);
    } else if (shareType == 7) {
      // 微信小程序消息
      ShareExpandModel shareExpandModel = shareParams.message().shareExpandModel();
      // The WeChat API level is read from a new IWXAPI created on the application context, not
      // from the registered instance used by buildRequest.
      int supportAPI = WechatSdkHelper.createApi(
              AzerothContext.getInstance().getContext()).getWXAppSupportAPI();
      // A mini program needs both a ShareExpandMiniProgramModel and a WeChat API level of at least
      // MINIPROGRAM_SUPPORTED_SDK_INT; a lower level gives a ShareException carrying the level
      // found.
      if (shareExpandModel instanceof ShareExpandMiniProgramModel) {
        if (supportAPI >= com.tencent.mm.opensdk.constants.Build.MINIPROGRAM_SUPPORTED_SDK_INT) {
          return buildMiniProgramMessage(shareMessage);
        } else {
          throw new ShareException(
                  "WechatShareHelper wechat mini program share not support for api version: "
                          + supportAPI);
        }
      } else {
        // The error names the model's class, or null when no expand model was set.
        Class<?> shareExpandModelClass = shareExpandModel == null ? null
                : shareExpandModel.getClass();
        throw new IllegalArgumentException(
                "WechatShareHelper shareExpandModel not support class: "
                        + shareExpandModelClass);
      }
    } else {
      throw new IllegalArgumentException(
              "WechatShareHelper share not support shareType: " + shareType);
    }
  }

  /**
   * 构造文本的WXMediaMessage
   */
  private WXMediaMessage buildTextMessage(ShareMessage shareMessage) {
    // The text body is the title plus share URL, capped by the 10240 passed to titleWithShareUrl;
    // the media title and description both come from the title, cut by ShareHelper.truncate to 512
    // and 1024.
    shareMessage.checkTitle();
    WXTextObject mediaMessage = new WXTextObject();
    mediaMessage.text = shareMessage.titleWithShareUrl(
            10240);
    WXMediaMessage wxMediaMessage = new WXMediaMessage(mediaMessage);
    wxMediaMessage.title =
            ShareHelper.truncate(shareMessage.title(), 512);
    wxMediaMessage.description =
            ShareHelper.truncate(shareMessage.title(), 1024);
    return wxMediaMessage;
  }

  /**
   * 构造网页的WXMediaMessage
   */
  private WXMediaMessage buildWebpageMessage(ShareMessage shareMessage) {
    // Webpage, music and video all require a share URL and then share buildMessage for title,
    // description and thumbnail.
    shareMessage.checkShareUrl();
    WXWebpageObject msg = new WXWebpageObject();
    msg.webpageUrl = shareMessage.shareUrl();
    return buildMessage(shareMessage, msg);
  }

  /**
   * 构造图片的WXMediaMessage
   */
  @WorkerThread
  private WXMediaMessage buildImageMessage(ShareMessage shareMessage) {
    WXImageObject msg = new WXImageObject();
    shareMessage.checkShareImage();
    // Blocks until the share image is available as a local file, which is why this builder is
    // marked WorkerThread.
    File file = shareMessage.shareImage().getLocalImageFileSync(shareMessage.extraMap());

    // Paths of 10240 characters or more are rejected before any decoding.
    Checks.checkArgument(
            file.getAbsolutePath().length() < 10240,
            "image file path is too long");

    // The decoded bitmap is written back over the same file at quality 100, and the finally block
    // recycles it even when saving throws; a null bitmap is skipped.
    Bitmap bitmap =
            BitmapUtil.decodeCompressedFile(file, 26214400);
    try {
      //不压缩质量,避免压缩后因为质量低图片不清晰
      BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath(), 100);
    } finally {
      if (bitmap != null) {
        bitmap.recycle();
      }
    }

    // WeChat is given the path of the rewritten file, not image bytes.
    msg.imagePath = file.getAbsolutePath();
    return buildMessage(shareMessage, msg);
  }

  /**
   * 构造音乐的WXMediaMessage
   */
  private WXMediaMessage buildMusicMessage(ShareMessage shareMessage) {
    shareMessage.checkShareUrl();
    WXMusicObject msg = new WXMusicObject();
    msg.musicUrl = shareMessage.shareUrl();
    // The share URL goes to musicUrl, while the playable data URL comes from the ShareMusic
    // attached to the message.
    msg.musicDataUrl = ShareMusic.get(shareMessage).url();
    return buildMessage(shareMessage, msg);
  }

  /**
   * 构造视频的WXMediaMessage
   */
  private WXMediaMessage buildVideoMessage(ShareMessage shareMessage) {
    shareMessage.checkShareUrl();
    WXVideoObject msg = new WXVideoObject();
    msg.videoUrl = shareMessage.shareUrl();
    return buildMessage(shareMessage, msg);
  }

  /**
   * 构造微信小程序消息
   */
  private WXMediaMessage buildMiniProgramMessage(ShareMessage shareMessage) {
    // Unlike the other builders, this one sets title, description and thumbnail itself, with a 512
    // limit on the subtitle and a thumbnail cap of 128 << 10 = 131072 bytes.
    shareMessage.checkShareUrl();
    shareMessage.checkTitle();
    WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
    //兼容低版本的网页链接
    wxMiniProgramObject.webpageUrl = shareMessage.shareUrl();
    // buildMediaMessage has already required this model type; without it, userName, path and
    // miniprogramType would stay unset.
    ShareExpandModel shareExpandModel = shareMessage.shareExpandModel();
    if (shareExpandModel instanceof ShareExpandMiniProgramModel) {
      ShareExpandMiniProgramModel shareExpand = (ShareExpandMiniProgramModel) shareExpandModel;

      //小程序原始id
      wxMiniProgramObject.userName = shareExpand.userName();
      //小程序页面路径
      wxMiniProgramObject.path = shareExpand.path();
      // Any type other than TEST or PREVIEW, including unknown values, maps to the release build.
      int type = shareExpand.type();
      if (type == ShareExpandMiniProgramModel.Type.TEST) {
        wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST;
      } else if (type == ShareExpandMiniProgramModel.Type.PREVIEW) {
        wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
      } else {
        //正式版
        wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
      }
    }
    WXMediaMessage wxMediaMessage = new WXMediaMessage(wxMiniProgramObject);
    //小程序消息title
    wxMediaMessage.title =
            ShareHelper.truncate(shareMessage.title(), 512);
    //小程序消息desc
    wxMediaMessage.description =
            ShareHelper.truncate(shareMessage.subTitle(), 512);
    ShareImage shareImage = shareMessage.coverThumb();
    if (shareImage != null) {
      //小程序消息封面图片，小于128k
      wxMediaMessage.thumbData =
              compressThumbnail(shareImage.getLocalImageFileSync(
                      shareMessage.extraMap()), 128 << 10);
    }
    return wxMediaMessage;
  }

  /**
   * 构造媒体面的WXMediaMessage
   */
  @WorkerThread
  private WXMediaMessage buildMessage(
          ShareMessage shareMessage,
          WXMediaMessage.IMediaObject msg
  ) {
    // A title is required; the description comes from the subtitle, and both are cut to 512.
    shareMessage.checkTitle();
    WXMediaMessage wxMediaMessage = new WXMediaMessage(msg);
    wxMediaMessage.title =
            ShareHelper.truncate(shareMessage.title(), 512);
    wxMediaMessage.description =
            ShareHelper.truncate(
                    shareMessage.subTitle(), 512);
    ShareImage shareImage = shareMessage.coverThumb();
    if (shareImage != null) {
      // Thumbnails for these types are capped at 65536 bytes, half the mini program cap; with no
      // cover thumb, or no local file for it, thumbData stays unset.
      wxMediaMessage.thumbData =
              compressThumbnail(shareImage.getLocalImageFileSync(
                      shareMessage.extraMap()), 65536);
    }
    return wxMediaMessage;
  }


  /**
   * Returns null when the file is null or missing, leaving the caller's thumbData unset.
   */
  @Nullable
  @WorkerThread
  private byte[] compressThumbnail(File file, int maxBytes) {
    if (file != null && file.exists()) {
      // Thumbnail 比例强制 1:1
      int imageWidth = 160;
      int imageHeight = 160;
      // The image is decoded scaled toward 160 by 160 and then saved over the original file at
      // quality 100, so the local cover file is replaced by its small version.
      Bitmap bitmap =
              BitmapUtil.decodeScaledFile(file, imageWidth, imageHeight, false);

      BitmapUtil.saveBitmap(bitmap, file.getAbsolutePath(), 100);

      // The bytes are read back from the rewritten file, limited by maxBytes.
      return BitmapUtil.decodeThumbnailBytes(file, maxBytes);
    }
    return null;
  }
}
