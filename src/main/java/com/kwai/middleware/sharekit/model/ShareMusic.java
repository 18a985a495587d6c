/*
 * Immutable AutoValue music attachment holding a URL and a duration, carried as a ShareMessage's
 * media data. builder() starts duration at Integer.MAX_VALUE.
 */
package com.kwai.middleware.sharekit.model;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Checks;

@AutoValue
public abstract class ShareMusic implements ShareMediaData {
  private static final long serialVersionUID = -7533922559302513487L;

  public abstract String url();

  public abstract int duration();

  @AutoValue.Builder
  public abstract static class ShareMusicBuilder {
  }

  /**
   * Fails through Checks.checkArgument when the message's media data is null or another
   * ShareMediaData type, then casts it.
   */
  public static ShareMusic get(ShareMessage shareMessage) {
    ShareMediaData mediaData = shareMessage.mediaMetaData();
    Checks.checkArgument(mediaData instanceof ShareMusic, "mediaMetaData must instance of ShareAudio");
    return (ShareMusic) mediaData;
  }

  public abstract ShareMusicBuilder toBuilder();

  public static ShareMusicBuilder builder() {
    return new AutoValue_ShareMusic.Builder().setDuration(Integer.MAX_VALUE);
  }
}
