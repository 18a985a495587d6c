/*
 * Immutable value for a mini-program share target, holding a user name, an optional path, a
 * share-ticket flag and a type number. Equality and hashing cover all four fields, with two null
 * paths counting as equal. toBuilder loads every field into a Builder so a changed copy can be
 * made from an existing value.
 */
package com.kwai.middleware.share.wechat;

import android.support.annotation.Nullable;

final class AutoValue_ShareExpandMiniProgramModel extends ShareExpandMiniProgramModel {

  private static final long serialVersionUID = 7240277354210764406L;

  private final String userName;
  private final String path;
  private final boolean withShareTicket;
  private final int type;

  /**
   * Private, so instances can only be made by code inside this class; path may be null, but
   * userName must not be, because equals and hashCode call methods on it.
   */
  private AutoValue_ShareExpandMiniProgramModel(
      String userName,
      @Nullable String path,
      boolean withShareTicket,
      int type) {
    this.userName = userName;
    this.path = path;
    this.withShareTicket = withShareTicket;
    this.type = type;
  }

  @Override
  public String userName() {
    return userName;
  }

  @Override
  @Nullable
  public String path() {
    return path;
  }

  @Override
  public boolean withShareTicket() {
    return withShareTicket;
  }

  @Override
  public int type() {
    return type;
  }

  @Override
  public String toString() {
    return "ShareExpandMiniProgramModel{"
        + "userName=" + userName() + ", "
        + "path=" + path() + ", "
        + "withShareTicket=" + withShareTicket() + ", "
        + "type=" + type()
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any ShareExpandMiniProgramModel, not only this class, so two implementations of the
    // abstract type are equal when all four values match.
    if (o instanceof ShareExpandMiniProgramModel) {
      ShareExpandMiniProgramModel that = (ShareExpandMiniProgramModel) o;
      return this.userName().equals(that.userName())
          && (this.path() == null ? that.path() == null : this.path().equals(that.path()))
          && this.withShareTicket() == that.withShareTicket()
          && this.type() == that.type();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in turn, multiplies by 1000003 and then XORs in that field's
    // hash; the flag adds 1231 when true and 1237 when false, the same values Boolean.hashCode
    // uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= userName().hashCode();
    h$ *= 1000003;
    h$ ^= (path() == null) ? 0 : path().hashCode();
    h$ *= 1000003;
    h$ ^= withShareTicket() ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= type();
    return h$;
  }

  @Override
  public ShareExpandMiniProgramModel.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * The flag and type are boxed, so a fresh builder holds null until they are set rather than
   * defaulting to false or 0.
   */
  static final class Builder extends ShareExpandMiniProgramModel.Builder {
    private String userName;
    private String path;
    private Boolean withShareTicket;
    private Integer type;
    Builder() {
    }
    private Builder(ShareExpandMiniProgramModel source) {
      this.userName = source.userName();
      this.path = source.path();
      this.withShareTicket = source.withShareTicket();
      this.type = source.type();
    }

    public ShareExpandMiniProgramModel.Builder setWithShareTicket(boolean withShareTicket) {
      this.withShareTicket = withShareTicket;
      return this;
    }

    @Override
    public ShareExpandMiniProgramModel.Builder setType(int type) {
      this.type = type;
      return this;
    }
  }

}
