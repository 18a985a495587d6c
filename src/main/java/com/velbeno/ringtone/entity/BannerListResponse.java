/*
 * Wraps the banners read from the JSON key "banners"; the list starts empty instead of null when
 * nothing is set.
 */
package com.velbeno.ringtone.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc banner 列表
 */
public class BannerListResponse implements Serializable {

    @SerializedName("banners")
    public List<BannerFeed> banners = new ArrayList<>();
}
