/*
 * Immutable ShareVideo holding a video URL string and a duration; equality, hashing and toString
 * all cover exactly these two fields.
 */
package com.kwai.middleware.sharekit.model;

final class AutoValue_ShareVideo extends ShareVideo {

  private static final long serialVersionUID = 4276054788180304307L;

  private final String url;
  private final int duration;

  /**
   * Private constructor: values reach it only from code inside this class, and neither argument is
   * checked here.
   */
  private AutoValue_ShareVideo(
      String url,
      int duration) {
    this.url = url;
    this.duration = duration;
  }

  @Override
  public String url() {
    return url;
  }

  @Override
  public int duration() {
    return duration;
  }

  @Override
  public String toString() {
    return "ShareVideo{"
        + "url=" + url() + ", "
        + "duration=" + duration()
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ShareVideo) {
      ShareVideo that = (ShareVideo) o;
      // Any ShareVideo implementation is equal to this one when url and duration match; url must
      // not be null, because it is dereferenced.
      return this.url().equals(that.url())
          && this.duration() == that.duration();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= url().hashCode();
    h$ *= 1000003;
    h$ ^= duration();
    return h$;
  }

  @Override
  public ShareVideo.ShareVideoBuilder toBuilder() {
    return new Builder(this);
  }

  /**
   * Duration is kept as a boxed Integer, so a fresh builder holds null until setDuration is
   * called.
   */
  static final class Builder extends ShareVideo.ShareVideoBuilder {
    private String url;
    private Integer duration;
    Builder() {
    }
    private Builder(ShareVideo source) {
      this.url = source.url();
      this.duration = source.duration();
    }

    public ShareVideo.ShareVideoBuilder setDuration(int duration) {
      this.duration = duration;
      return this;
    }
  }

}
