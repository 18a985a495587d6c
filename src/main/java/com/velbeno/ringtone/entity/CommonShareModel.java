/*
 * Share data extended with target platform names read from JSON key "platform".
 */
package com.velbeno.ringtone.entity;

import com.google.gson.annotations.SerializedName;

public class CommonShareModel extends WebShareModel {
    @SerializedName("platform")
    public String[] platform;
}
