/*
 * Serializable banner entry holding cover images, an activity id, a login flag and an optional web
 * page URL.
 */
package com.velbeno.ringtone.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class BannerFeed implements Serializable {

    public CdnNode[] cover = new CdnNode[0];

    public long activityId;

    public boolean needLogin;

    @Nullable
    public String h5Url;
}
