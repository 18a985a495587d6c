// Stands in for the Kwai ShareKit SDK's share request: share type, message and how to send it.
package com.kwai.middleware.sharekit.model;

public final class ShareParams {
  private final int shareType;
  private final ShareMessage message;
  private final boolean throughSystemShare;
  private final boolean onlyClientShare;

  private ShareParams(Builder builder) {
    shareType = builder.shareType;
    message = builder.message;
    throughSystemShare = builder.throughSystemShare;
    onlyClientShare = builder.onlyClientShare;
  }

  public static Builder builder() {
    return new Builder();
  }

  public int shareType() {
    return shareType;
  }

  public int getShareType() {
    return shareType;
  }

  public ShareMessage message() {
    return message;
  }

  public ShareMessage getMessage() {
    return message;
  }

  public ShareMessage getShareMessage() {
    return message;
  }

  public boolean isThroughSystemShare() {
    return throughSystemShare;
  }

  public boolean isShareBySystem() {
    return throughSystemShare;
  }

  public boolean isOnlyClientShare() {
    return onlyClientShare;
  }

  public static final class Builder {
    private int shareType;
    private ShareMessage message;
    private boolean throughSystemShare;
    private boolean onlyClientShare;

    public Builder shareType(int shareType) {
      this.shareType = shareType;
      return this;
    }

    public Builder message(ShareMessage message) {
      this.message = message;
      return this;
    }

    public ShareParams build() {
      return new ShareParams(this);
    }
  }
}
