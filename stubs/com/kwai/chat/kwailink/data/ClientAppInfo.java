// Stand-in for the KwaiLink SDK's app description (com.kwai.chat.kwailink.data.ClientAppInfo):
// the getters and setters its subclass IMClientAppInfo overrides.
package com.kwai.chat.kwailink.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public abstract class ClientAppInfo implements Parcelable {
    public abstract int getAppId();

    public abstract int getAppVersionCode();

    public abstract String getAppName();

    public abstract String getAppVersionName();

    public abstract String getAppReleaseChannel();

    public abstract String getAppPackageName();

    public abstract String getDeviceId();

    public abstract String getSoftDid();

    public abstract String getKwaiDid();

    public abstract String getLocale();

    public abstract Map<String, String> getExtensionInfoMap();

    public abstract void setAppId(int appId);

    public abstract void setAppVersionCode(int appVersionCode);

    public abstract void setAppName(String appName);

    public abstract void setAppVersionName(String appVersionName);

    public abstract void setAppReleaseChannel(String appReleaseChannel);

    public abstract void setAppPackageName(String appPackageName);

    public abstract void setDeviceId(String deviceId);

    public abstract void setSoftDid(String softDid);

    public abstract void setKwaiDid(String kwaiDid);

    public abstract void setLocale(String locale);

    public abstract void readFromParcel(Parcel in);
}
