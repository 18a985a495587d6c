// Stands in for the Kwai third-party glue's WeChat response summary.
package com.kwai.third.wechat;

public final class WechatResult {
  public boolean isSuccess;
  public boolean isCancel;
  public int errorCode;
  public String errorMessage;
}
