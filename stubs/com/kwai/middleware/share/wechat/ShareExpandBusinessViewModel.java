// Stands in for the Kwai ShareKit SDK's WeChat "open business view" extras of a share message.
package com.kwai.middleware.share.wechat;

import com.kwai.middleware.sharekit.model.ShareExpandModel;

public abstract class ShareExpandBusinessViewModel implements ShareExpandModel {
  public abstract String businessType();

  public abstract String extInfo();
}
