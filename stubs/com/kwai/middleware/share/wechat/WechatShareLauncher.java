// Stands in for the Kwai ShareKit SDK's WeChat entry (platform 4 friends, 5 timeline), shaped like
// the project's QQShareLauncher: registers with ShareManager and hands shares to WechatShareHelper.
package com.kwai.middleware.share.wechat;

import android.support.v4.app.FragmentActivity;

import com.kwai.middleware.azeroth.AzerothContext;
import com.kwai.middleware.sharekit.ShareManager;
import com.kwai.middleware.sharekit.api.ShareApi;
import com.kwai.middleware.sharekit.api.ShareCallback;
import com.kwai.middleware.sharekit.model.ShareParams;
import com.kwai.third.wechat.WechatSdkHelper;

public class WechatShareLauncher implements ShareApi {
  private final int platform;

  public WechatShareLauncher(int platform) {
    this.platform = platform;
  }

  @Override
  public boolean isAvailable() {
    return WechatSdkHelper.createApi(AzerothContext.getInstance().getContext()).isWXAppInstalled();
  }

  @Override
  public boolean isSupported(int shareType, boolean throughSystemShare, boolean onlyClientShare) {
    return isAvailable();
  }

  @Override
  public void share(FragmentActivity activity, ShareParams params, ShareCallback callback) {
    if (params.isThroughSystemShare()) {
      WechatShareHelper.getInstance().shareBySystem(platform, activity, params, callback);
    } else {
      WechatShareHelper.getInstance().shareAsync(platform, activity, params, callback);
    }
  }

  public static void register() {
    ShareManager.getInstance().registerApi(4, new WechatShareLauncher(4));
    ShareManager.getInstance().registerApi(5, new WechatShareLauncher(5));
  }
}
