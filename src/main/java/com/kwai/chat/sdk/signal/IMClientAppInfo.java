/*
 * Carries app and device descriptors, a log directory, a session id and a string map, with an
 * override for each ClientAppInfo getter and setter. Every string field defaults to "N/A" and
 * every int to 0. An instance comes either from the public constructor plus setters or from
 * Builder, which copies its fields into the private constructor. writeToParcel, readFromParcel and
 * toString all use the same field order, and the two parcel methods must stay in step for values
 * to land in the right fields.
 */
package com.kwai.chat.sdk.signal;

import android.os.Parcel;

import com.kwai.chat.kwailink.data.ClientAppInfo;

import java.util.HashMap;
import java.util.Map;

public class IMClientAppInfo extends ClientAppInfo {

  /**
   * Placeholder for any string not yet set; toString prints it as is.
   */
  private static final String UNKNOWN = "N/A";

  /**
   * Defaults to "N/A" here, but an instance made by Builder without setLinkLogFileDir gets null.
   */
  private String mLinkLogFileDir = UNKNOWN;

  private int appId = 0;
  private String sid = UNKNOWN;
  private int appVersionCode = 0;
  private String appName = UNKNOWN;
  private String appVersionName = UNKNOWN;
  private String appReleaseChannel = UNKNOWN;
  private String appPackageName = UNKNOWN;
  private String deviceId = UNKNOWN;
  private String softDid = UNKNOWN;
  private String kwaiDid = UNKNOWN;
  private String locale = UNKNOWN;
  /**
   * Each no-arg instance starts with its own empty map.
   */
  private Map<String, String> extensionInfoMap = new HashMap<>();

  public IMClientAppInfo(){}

  public String getLinkLogFileDir() {
    return mLinkLogFileDir;
  }

  @Override
  public int getAppId() {
    return this.appId;
  }

  @Override
  public int getAppVersionCode() {
    return this.appVersionCode;
  }

  @Override
  public String getAppName() {
    return this.appName;
  }

  @Override
  public String getAppVersionName() {
    return this.appVersionName;
  }

  @Override
  public String getAppReleaseChannel() {
    return this.appReleaseChannel;
  }

  @Override
  public String getAppPackageName() {
    return this.appPackageName;
  }

  @Override
  public String getDeviceId() {
    return this.deviceId;
  }

  @Override
  public String getSoftDid() {
    return this.softDid;
  }

  @Override
  public String getKwaiDid() {
    return this.kwaiDid;
  }

  @Override
  public String getLocale() {
    return this.locale;
  }

  @Override
  public Map<String, String> getExtensionInfoMap() {
    return this.extensionInfoMap;
  }

  public void setLinkLogFileDir(String log) {
    mLinkLogFileDir = log;
  }

  @Override
  public void setAppId(int appId) {
    this.appId = appId;
  }

  @Override
  public void setAppVersionCode(int appVersionCode) {
    this.appVersionCode = appVersionCode;
  }

  @Override
  public void setAppName(String appName) {
    this.appName = appName;
  }

  @Override
  public void setAppVersionName(String appVersionName) {
    this.appVersionName = appVersionName;
  }

  @Override
  public void setAppReleaseChannel(String appReleaseChannel) {
    this.appReleaseChannel = appReleaseChannel;
  }

  @Override
  public void setAppPackageName(String appPackageName) {
    this.appPackageName = appPackageName;
  }

  @Override
  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  @Override
  public void setSoftDid(String softDid) {
    this.softDid = softDid;
  }

  @Override
  public void setKwaiDid(String kwaiDid) {
    this.kwaiDid = kwaiDid;
  }

  @Override
  public void setLocale(String locale) {
    this.locale = locale;
  }

  public String getSid() {
    return sid;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  /**
   * Stores the caller's map itself, so later changes the caller makes to that map show through
   * this instance; null is accepted.
   */
  public void setExtensionInfoMap(Map<String, String> extensionInfoMap) {
    this.extensionInfoMap = extensionInfoMap;
  }

  /**
   * Reads the fields back in writeToParcel's order: log dir, appId, sid, version code, version
   * name, channel, app name, package, device ids, locale, then the map.
   */
  @Override
  public void readFromParcel(Parcel in) {
    this.setLinkLogFileDir(in.readString());
    this.setAppId(in.readInt());
    this.setSid(in.readString());
    this.setAppVersionCode(in.readInt());
    this.setAppVersionName(in.readString());
    // The release channel comes before the app name here and in writeToParcel, unlike the getter
    // order; moving one without the other swaps the two values.
    this.setAppReleaseChannel(in.readString());
    this.setAppName(in.readString());
    this.setAppPackageName(in.readString());
    this.setDeviceId(in.readString());
    this.setSoftDid(in.readString());
    this.setKwaiDid(in.readString());
    this.setLocale(in.readString());
    // Replaces the whole map rather than merging into the current one.
    this.extensionInfoMap = in.readHashMap(ClientAppInfo.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    // Joins the fields with ";" in parcel order; a default no-arg instance prints
    // "N/A;0;N/A;0;N/A;N/A;N/A;N/A;N/A;N/A;N/A;N/A;{}".
    return mLinkLogFileDir + ";"
        + appId + ";"
        + sid + ";"
        + appVersionCode + ";"
        + appVersionName + ";"
        + appReleaseChannel + ";"
        + appName + ";"
        + appPackageName + ";"
        + deviceId + ";"
        + softDid + ";"
        + kwaiDid + ";"
        + locale + ";"
        + (extensionInfoMap != null ? extensionInfoMap.toString() : " extensionInfoMap is null");
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.getLinkLogFileDir());
    dest.writeInt(this.getAppId());
    dest.writeString(this.getSid());
    dest.writeInt(this.getAppVersionCode());
    dest.writeString(this.getAppVersionName());
    dest.writeString(this.getAppReleaseChannel());
    dest.writeString(this.getAppName());
    dest.writeString(this.getAppPackageName());
    dest.writeString(this.getDeviceId());
    dest.writeString(this.getSoftDid());
    dest.writeString(this.getKwaiDid());
    dest.writeString(this.getLocale());
    // writeMap goes last, matching readHashMap as the final read.
    dest.writeMap(this.getExtensionInfoMap());
  }

  private IMClientAppInfo(Builder builder) {
    this.mLinkLogFileDir = builder.mLinkLogFileDir;
    this.appId = builder.appId;
    this.sid = builder.sid;
    this.appVersionCode = builder.appVersionCode;
    this.appVersionName = builder.appVersionName;
    this.appReleaseChannel = builder.appReleaseChannel;
    this.appName = builder.appName;
    this.appPackageName = builder.appPackageName;
    this.deviceId = builder.deviceId;
    this.softDid = builder.softDid;
    this.kwaiDid = builder.kwaiDid;
    this.locale = builder.locale;
    // The built instance holds the builder's own map, so several build() calls on one builder
    // share one map.
    this.extensionInfoMap = builder.extensionInfoMap;
  }

  /**
   * Fluent builder whose setters return the builder, so calls chain before build().
   */
  public static class Builder {
    private int appId = 0;
    private String sid = UNKNOWN;
    private int appVersionCode = 0;
    private String appName = UNKNOWN;
    private String appVersionName = UNKNOWN;
    private String appReleaseChannel = UNKNOWN;
    private String appPackageName = UNKNOWN;
    private String deviceId = UNKNOWN;
    private String softDid = UNKNOWN;
    private String kwaiDid = UNKNOWN;
    private String locale = UNKNOWN;
    private Map<String, String> extensionInfoMap = new HashMap<>();
    /**
     * Unlike the other fields this one has no "N/A" default and stays null unless set.
     */
    private String mLinkLogFileDir;

    public Builder setLinkLogFileDir(String slinkLogFileDir) {
      mLinkLogFileDir = slinkLogFileDir;
      return this;
    }

    public Builder setAppId(int appId) {
      this.appId = appId;
      return this;
    }

    public Builder setSid(String sid) {
      this.sid = sid;
      return this;
    }

    public Builder setAppVersionCode(int appVersionCode) {
      this.appVersionCode = appVersionCode;
      return this;
    }

    public Builder setAppName(String appName) {
      this.appName = appName;
      return this;
    }

    public Builder setAppVersionName(String appVersionName) {
      this.appVersionName = appVersionName;
      return this;
    }

    public Builder setAppReleaseChannel(String appReleaseChannel) {
      this.appReleaseChannel = appReleaseChannel;
      return this;
    }

    public Builder setAppPackageName(String appPackageName) {
      this.appPackageName = appPackageName;
      return this;
    }

    public Builder setDeviceId(String deviceId) {
      this.deviceId = deviceId;
      return this;
    }

    public Builder setSoftDid(String softDid) {
      this.softDid = softDid;
      return this;
    }

    public Builder setKwaiDid(String kwaiDid) {
      this.kwaiDid = kwaiDid;
      return this;
    }

    public Builder setLocale(String locale) {
      this.locale = locale;
      return this;
    }

    public Builder setExtensionInfoMap(Map<String, String> extensionInfoMap) {
      this.extensionInfoMap = extensionInfoMap;
      return this;
    }

    public IMClientAppInfo build() {
      return new IMClientAppInfo(this);
    }
  }
}
