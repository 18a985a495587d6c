// Stands in for the Kwai ShareKit SDK's per-platform share entry (QQ, WeChat launchers implement it).
package com.kwai.middleware.sharekit.api;

import android.support.v4.app.FragmentActivity;

import com.kwai.middleware.sharekit.model.ShareParams;

public interface ShareApi {
  boolean isAvailable();

  boolean isSupported(int shareType, boolean throughSystemShare, boolean onlyClientShare);

  void share(FragmentActivity activity, ShareParams params, ShareCallback callback);
}
