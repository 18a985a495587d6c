/*
 * Registers the QQ and then the WeChat share launchers when the invoker framework runs the method
 * tagged with the METHOD_SHARE_API id; the class is restricted to the library group.
 */
package com.kwai.middleware.sharekit;

import android.support.annotation.RestrictTo;

import com.kwai.middleware.share.qq.QQShareLauncher;
import com.kwai.middleware.share.wechat.WechatShareLauncher;
import com.smile.gifshow.annotation.invoker.annotation.ForInvoker;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class InvokerRegister {
  public static final String METHOD_SHARE_API = "METHOD_SHARE_API";

  @ForInvoker(methodId = METHOD_SHARE_API)
  public static void registerShareApi() {
    QQShareLauncher.register();
    WechatShareLauncher.register();
  }
}
