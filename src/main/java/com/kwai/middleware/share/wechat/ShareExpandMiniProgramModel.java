/*
 * Abstract, serializable value type for a mini-program share payload, usable wherever a
 * ShareExpandModel is expected. New instances start from builder(), which presets the defaults
 * before the caller adds the rest.
 */
package com.kwai.middleware.share.wechat;

import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.kwai.middleware.sharekit.model.ShareExpandModel;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@AutoValue
public abstract class ShareExpandMiniProgramModel implements ShareExpandModel, Serializable {

  private static final long serialVersionUID = 7240277354210764406L;

  public abstract String userName();

  @Nullable
  public abstract String path();

  public abstract Builder toBuilder();

  /**
   * Defaults are no share ticket and type Type.RELEASE (0), so callers only set what differs from
   * a release share.
   */
  public static Builder builder() {
    return new AutoValue_ShareExpandMiniProgramModel.Builder()
        .setWithShareTicket(false)
        .setType(Type.RELEASE);
  }

  public abstract boolean withShareTicket();

  public abstract int type();

  @AutoValue.Builder
  public static abstract class Builder {
    public abstract Builder setType(int type);
  }

  /**
   * SOURCE retention means the annotation is gone after compilation; at run time type() is a plain
   * int.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {
    int RELEASE = 0;
    int TEST = 1;
    int PREVIEW = 2;
  }
}
