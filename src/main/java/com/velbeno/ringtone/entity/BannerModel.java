/*
 * Serializable banner record with the same fields as the feed banner: covers, activity id, login
 * flag and optional web URL.
 */
package com.velbeno.ringtone.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class BannerModel implements Serializable {

    public CdnNode[] cover = new CdnNode[0];

    public long activityId;

    public boolean needLogin;

    @Nullable
    public String h5Url;
}
