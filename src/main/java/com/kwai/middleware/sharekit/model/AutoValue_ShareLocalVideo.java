/*
 * Immutable ShareLocalVideo holding a video file and its duration, with value equality over both
 * fields. toBuilder copies both fields back into a Builder.
 */
package com.kwai.middleware.sharekit.model;

import java.io.File;

final class AutoValue_ShareLocalVideo extends ShareLocalVideo {

  private static final long serialVersionUID = 1510839921898640645L;

  private final File file;
  private final int duration;

  private AutoValue_ShareLocalVideo(
      File file,
      int duration) {
    this.file = file;
    this.duration = duration;
  }

  @Override
  public File file() {
    return file;
  }

  @Override
  public int duration() {
    return duration;
  }

  @Override
  public String toString() {
    return "ShareLocalVideo{"
        + "file=" + file() + ", "
        + "duration=" + duration()
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ShareLocalVideo) {
      ShareLocalVideo that = (ShareLocalVideo) o;
      // file must not be null, because it is dereferenced here and in hashCode; File.equals
      // compares pathnames, not file contents.
      return this.file().equals(that.file())
          && this.duration() == that.duration();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same scheme as the other value classes: multiply by 1000003 before XORing in each field's
    // hash, so the order of the fields changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= file().hashCode();
    h$ *= 1000003;
    h$ ^= duration();
    return h$;
  }

  @Override
  public ShareLocalVideo.Builder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends ShareLocalVideo.Builder {
    private File file;
    private Integer duration;
    Builder() {
    }
    private Builder(ShareLocalVideo source) {
      this.file = source.file();
      this.duration = source.duration();
    }

    public ShareLocalVideo.Builder setDuration(int duration) {
      this.duration = duration;
      return this;
    }
  }

}
