// Stands in for the Kwai third-party glue's WeChat helper: the WeChat API for the app (placeholder
// app id) and result callbacks kept per request transaction.
package com.kwai.third.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WechatSdkHelper {
  public interface ResultCallback {
    void onResult(int type, String transaction, WechatResult result);
  }

  /** Callbacks waiting for the response of each request transaction. */
  public static final Map<String, ResultCallback> CALLBACKS = new ConcurrentHashMap<>();

  private WechatSdkHelper() {
  }

  public static String getAppId(Context context) {
    return "YOUR_WECHAT_APP_ID";
  }

  public static IWXAPI createApi(Context context) {
    return WXAPIFactory.createWXAPI(context.getApplicationContext(), getAppId(context), true);
  }

  public static void registerCallback(String transaction, int scene, Object extra,
      ResultCallback callback) {
    CALLBACKS.put(transaction, callback);
  }
}
