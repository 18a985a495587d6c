/*
 * Response carrying one ringtone feed read from JSON key "feed"; the field is null if the key is
 * missing.
 */
package com.velbeno.ringtone.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SingleFeedResponse implements Serializable {

    private static final long serialVersionUID = 293982378392L;

    @SerializedName("feed")
    public RingtoneFeed feed;

}
