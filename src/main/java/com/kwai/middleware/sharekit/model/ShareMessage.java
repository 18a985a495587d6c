/*
 * Immutable AutoValue model of one share request: optional title, subtitle, URL, images, media and
 * expand data, plus an extra map that is always present. Instances are made through
 * ShareMessageBuilder. titleWithShareUrl joins the title and URL into one length-limited string.
 * The check methods let a caller insist on the fields a target needs.
 */
package com.kwai.middleware.sharekit.model;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Checks;
import com.kwai.middleware.azeroth.utils.TextHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@AutoValue
public abstract class ShareMessage implements Serializable {
  private static final long serialVersionUID = -7406292672601737822L;

  @Nullable public abstract String title();

  @Nullable public abstract String subTitle();

  @Nullable public abstract String shareUrl();

  @Nullable public abstract ShareImage shareImage();

  @Nullable public abstract ShareMediaData mediaMetaData();

  @Nullable public abstract ShareExpandModel shareExpandModel();

  @Nullable public abstract ShareImage coverThumb();

  public abstract Map<String, Object> extraMap();

  public abstract ShareMessageBuilder toBuilder();

  /**
   * Builds "title url" by charging the URL and its leading space against the budget first, then
   * inserting the title cut by ShareHelper.truncate to what remains. Example: length 20 with a
   * 10-character URL leaves 9 for the title.
   */
  public String titleWithShareUrl(int length) {
    // Zero or a negative limit means no limit at all.
    length = length <= 0 ? Integer.MAX_VALUE : length;
    StringBuilder shareTitle = new StringBuilder();
    if (!TextHelper.isEmpty(shareUrl())) {
      shareTitle.append(' ').append(shareUrl());
      length -= shareUrl().length() + 1;
    }
    // Reached when the URL plus its space uses up the whole budget. For example, length 10 with a
    // 10-character URL leaves -1.
    if (length <= 0) {
      throw new IllegalArgumentException(
          "length of titleWithShareUrl is over limit, maxLength: " + length + ", title: "
              + title() + ", shareUrl: " + shareUrl());
    }
    shareTitle.insert(0, com.kwai.middleware.sharekit.ShareHelper.truncate(title(), length));
    return shareTitle.toString();
  }

  public String titleWithShareUrl() {
    return titleWithShareUrl(Integer.MAX_VALUE);
  }

  /**
   * Each check passes its field to Checks.checkNotNull with a message naming that field.
   */
  public void checkTitle() {
    Checks.checkNotNull(title(), "title cannot be null");
  }

  public void checkShareUrl() {
    Checks.checkNotNull(shareUrl(), "shareUrl cannot be null");
  }

  public void checkShareImage() {
    Checks.checkNotNull(shareImage(), "shareImage cannot be null");
  }

  @AutoValue.Builder
  public abstract static class ShareMessageBuilder {
    public abstract ShareMessageBuilder setTitle(@Nullable String title);

    public abstract ShareMessageBuilder setSubTitle(@Nullable String subTitle);

    public abstract ShareMessageBuilder setShareUrl(@Nullable String shareUrl);

    public abstract ShareMessageBuilder setShareImage(@Nullable ShareImage shareImage);

    abstract ShareMessage buildInternal();

    public ShareMessage build() {
      return buildInternal();
    }
  }

  public static ShareMessageBuilder builder() {
    return new AutoValue_ShareMessage.Builder().setExtraMap(new HashMap<String, Object>());
  }
}
