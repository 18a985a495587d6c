/*
 * Gson model of a push registration reply, holding the bind_interval_ms value as a long.
 */
package com.velbeno.gifshow.push.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushRegisterResponse implements Serializable {

    private static final long serialVersionUID = -3467331090557395647L;

    @SerializedName(value = "bind_interval_ms")
    public long mPushRegisterInterval;

}
