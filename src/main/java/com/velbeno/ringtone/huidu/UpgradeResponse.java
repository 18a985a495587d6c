/*
 * Serializable holder for the server's upgrade answer. UpgradeResponseJsonConsumer turns it back
 * into JSON with Gson, so these field names become the JSON keys.
 */
package com.velbeno.ringtone.huidu;

import java.io.Serializable;

public class UpgradeResponse implements Serializable {

    public boolean canUpgrade; // 是否有新版本
    public boolean forceUpdate; // 是否强制升级
    public int verCode; // 版本号
    public String verTitle; // 标题
    public String verMsg; // 描述
    public boolean useMarket; // 是否去市场升级
    public String downloadUrl; // 下载地址
    public long upgradeNeedStartupTime;
    public String ver;
    public String mediaUrl;
    public int mediaType;
}
