/*
 * Plain data holder for an upgrade check: the upgrade flags, version details, download location
 * and an optional media attachment.
 */
package com.velbeno.ringtone.response;

import java.io.Serializable;

public class UpgradeResponse implements Serializable {

    public boolean canUpgrade;
    public boolean forceUpdate;
    public boolean useMarket;
    public int verCode;
    public String ver;
    public String verTitle;
    public String verMsg;
    public String downloadUrl;
    public long upgradeNeedStartupTime;
    public int mediaType;
    public String mediaUrl;

}
