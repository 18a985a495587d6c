/*
 * Immutable AutoValue video attachment holding a URL and a duration, carried as a ShareMessage's
 * media data. builder() starts duration at Integer.MAX_VALUE.
 */
package com.kwai.middleware.sharekit.model;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Checks;

@AutoValue
public abstract class ShareVideo implements ShareMediaData {
  private static final long serialVersionUID = 4276054788180304307L;

  public abstract String url();

  public abstract int duration();

  @AutoValue.Builder
  public abstract static class ShareVideoBuilder {
  }

  /**
   * Fails through Checks.checkArgument when the message's media data is null or another
   * ShareMediaData type, then casts it.
   */
  public static ShareVideo get(ShareMessage shareMessage) {
    ShareMediaData mediaData = shareMessage.mediaMetaData();
    Checks.checkArgument(mediaData instanceof ShareVideo, "mediaMetaData must instance of ShareVideo");
    return (ShareVideo) mediaData;
  }

  public abstract ShareVideoBuilder toBuilder();

  public static ShareVideoBuilder builder() {
    return new AutoValue_ShareVideo.Builder().setDuration(Integer.MAX_VALUE);
  }
}
