/*
 * Immutable ShareMessage carrying the optional title, subtitle, URL, images, media data and
 * expansion model of a share, plus a required extra map. Instances come from the nested Builder:
 * its setters fill fields, and buildInternal checks that extraMap is present before calling the
 * private constructor. Equality and hashing cover all eight fields, counting two nulls as equal.
 * toBuilder reloads a Builder from an existing message so it can be copied and changed.
 */
package com.kwai.middleware.sharekit.model;

import android.support.annotation.Nullable;

import java.util.Map;

final class AutoValue_ShareMessage extends ShareMessage {

  private static final long serialVersionUID = -7406292672601737822L;

  private final String title;
  private final String subTitle;
  private final String shareUrl;
  private final ShareImage shareImage;
  private final ShareImage coverThumb;
  private final ShareMediaData mediaMetaData;
  private final Map<String, Object> extraMap;
  private final ShareExpandModel shareExpandModel;

  /**
   * Every field but extraMap may be null; buildInternal guarantees extraMap is present, and it is
   * stored as the same reference, so later changes to that map show through this message.
   */
  private AutoValue_ShareMessage(
      @Nullable String title,
      @Nullable String subTitle,
      @Nullable String shareUrl,
      @Nullable ShareImage shareImage,
      @Nullable ShareImage coverThumb,
      @Nullable ShareMediaData mediaMetaData,
      Map<String, Object> extraMap,
      @Nullable ShareExpandModel shareExpandModel) {
    this.title = title;
    this.subTitle = subTitle;
    this.shareUrl = shareUrl;
    this.shareImage = shareImage;
    this.coverThumb = coverThumb;
    this.mediaMetaData = mediaMetaData;
    this.extraMap = extraMap;
    this.shareExpandModel = shareExpandModel;
  }

  @Override
  @Nullable
  public String title() {
    return title;
  }

  @Override
  @Nullable
  public String subTitle() {
    return subTitle;
  }

  @Override
  @Nullable
  public String shareUrl() {
    return shareUrl;
  }

  @Override
  @Nullable
  public ShareImage shareImage() {
    return shareImage;
  }

  @Override
  @Nullable
  public ShareImage coverThumb() {
    return coverThumb;
  }

  @Override
  @Nullable
  public ShareMediaData mediaMetaData() {
    return mediaMetaData;
  }

  @Override
  public Map<String, Object> extraMap() {
    return extraMap;
  }

  @Override
  @Nullable
  public ShareExpandModel shareExpandModel() {
    return shareExpandModel;
  }

  @Override
  public String toString() {
    return "ShareMessage{"
        + "title=" + title() + ", "
        + "subTitle=" + subTitle() + ", "
        + "shareUrl=" + shareUrl() + ", "
        + "shareImage=" + shareImage() + ", "
        + "coverThumb=" + coverThumb() + ", "
        + "mediaMetaData=" + mediaMetaData() + ", "
        + "extraMap=" + extraMap() + ", "
        + "shareExpandModel=" + shareExpandModel()
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ShareMessage) {
      ShareMessage that = (ShareMessage) o;
      // Each nullable field is compared so that null equals only null; extraMap uses Map.equals,
      // which matches entries whatever the map implementation.
      return (this.title() == null ? that.title() == null : this.title().equals(that.title()))
          && (this.subTitle() == null ? that.subTitle() == null : this.subTitle().equals(that.subTitle()))
          && (this.shareUrl() == null ? that.shareUrl() == null : this.shareUrl().equals(that.shareUrl()))
          && (this.shareImage() == null ? that.shareImage() == null : this.shareImage().equals(that.shareImage()))
          && (this.coverThumb() == null ? that.coverThumb() == null : this.coverThumb().equals(that.coverThumb()))
          && (this.mediaMetaData() == null ? that.mediaMetaData() == null : this.mediaMetaData().equals(that.mediaMetaData()))
          && this.extraMap().equals(that.extraMap())
          && (this.shareExpandModel() == null ? that.shareExpandModel() == null : this.shareExpandModel().equals(that.shareExpandModel()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The field order fixes the hash: start at 1, then for each field multiply by 1000003 and XOR
    // in its hash, or 0 when null. For example, with every field null and an empty extraMap (hash
    // 0), each XOR adds nothing, so the result is 1 multiplied by 1000003 eight times with int
    // overflow.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (title() == null) ? 0 : title().hashCode();
    h$ *= 1000003;
    h$ ^= (subTitle() == null) ? 0 : subTitle().hashCode();
    h$ *= 1000003;
    h$ ^= (shareUrl() == null) ? 0 : shareUrl().hashCode();
    h$ *= 1000003;
    h$ ^= (shareImage() == null) ? 0 : shareImage().hashCode();
    h$ *= 1000003;
    h$ ^= (coverThumb() == null) ? 0 : coverThumb().hashCode();
    h$ *= 1000003;
    h$ ^= (mediaMetaData() == null) ? 0 : mediaMetaData().hashCode();
    h$ *= 1000003;
    h$ ^= extraMap().hashCode();
    h$ *= 1000003;
    h$ ^= (shareExpandModel() == null) ? 0 : shareExpandModel().hashCode();
    return h$;
  }

  @Override
  public ShareMessage.ShareMessageBuilder toBuilder() {
    return new Builder(this);
  }

  /**
   * Fields start null, so any property never set ends up null in the built message; only extraMap
   * is checked at build time.
   */
  static final class Builder extends ShareMessage.ShareMessageBuilder {
    private String title;
    private String subTitle;
    private String shareUrl;
    private ShareImage shareImage;
    private ShareImage coverThumb;
    private ShareMediaData mediaMetaData;
    private Map<String, Object> extraMap;
    private ShareExpandModel shareExpandModel;
    Builder() {
    }
    /**
     * Copies each property reference from source, including the same extraMap instance, so the new
     * builder starts out equal to the source.
     */
    private Builder(ShareMessage source) {
      this.title = source.title();
      this.subTitle = source.subTitle();
      this.shareUrl = source.shareUrl();
      this.shareImage = source.shareImage();
      this.coverThumb = source.coverThumb();
      this.mediaMetaData = source.mediaMetaData();
      this.extraMap = source.extraMap();
      this.shareExpandModel = source.shareExpandModel();
    }

    @Override
    public ShareMessage.ShareMessageBuilder setTitle(@Nullable String title) {
      this.title = title;
      return this;
    }

    @Override
    public ShareMessage.ShareMessageBuilder setSubTitle(@Nullable String subTitle) {
      this.subTitle = subTitle;
      return this;
    }

    @Override
    public ShareMessage.ShareMessageBuilder setShareUrl(@Nullable String shareUrl) {
      this.shareUrl = shareUrl;
      return this;
    }

    @Override
    public ShareMessage.ShareMessageBuilder setShareImage(@Nullable ShareImage coverThumb) {
      this.coverThumb = coverThumb;
      return this;
    }

    /**
     * Rejects null at once, so the error points at the caller instead of surfacing later from
     * buildInternal.
     */
    public ShareMessage.ShareMessageBuilder setExtraMap(Map<String, Object> extraMap) {
      if (extraMap == null) {
        throw new NullPointerException("Null extraMap");
      }
      this.extraMap = extraMap;
      return this;
    }

    /**
     * Gathers the names of unset required properties into one message; extraMap is the only
     * required one, so a builder without it fails with "Missing required properties: extraMap".
     */
    @Override
    ShareMessage buildInternal() {
      String missing = "";
      if (this.extraMap == null) {
        missing += " extraMap";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order; swapping two of the same type, such as
      // the two ShareImage fields, would still compile but mix up the values.
      return new AutoValue_ShareMessage(
          this.title,
          this.subTitle,
          this.shareUrl,
          this.shareImage,
          this.coverThumb,
          this.mediaMetaData,
          this.extraMap,
          this.shareExpandModel);
    }
  }

}
