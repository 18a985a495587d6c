/*
 * Abstract value for a local video file and its duration, used as a ShareMessage's media data. get
 * pulls it out of a message, and builder presets the duration.
 */
package com.kwai.middleware.sharekit.model;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.azeroth.utils.Checks;

import java.io.File;

@AutoValue
public abstract class ShareLocalVideo implements ShareMediaData {

  private static final long serialVersionUID = 1510839921898640645L;

  /**
   * Fails through Checks.checkArgument when the message's media data is absent or of another type,
   * since instanceof is false for null.
   */
  public static ShareLocalVideo get(ShareMessage message) {
    ShareMediaData shareMediaData = message.mediaMetaData();
    Checks.checkArgument(shareMediaData instanceof ShareLocalVideo,
        "mediaMetaData must instance of ShareLocalVideo");
    return (ShareLocalVideo) shareMediaData;
  }

  public abstract File file();

  public String filePath() {
    return file().getAbsolutePath();
  }

  public abstract int duration();

  public abstract Builder toBuilder();

  public static Builder builder() {
    // Integer.MAX_VALUE is the duration used when the caller sets none.
    return new AutoValue_ShareLocalVideo.Builder().setDuration(Integer.MAX_VALUE);
  }

  @AutoValue.Builder
  public static abstract class Builder {

  }
}
