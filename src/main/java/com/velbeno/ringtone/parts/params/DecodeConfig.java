/*
 * Holds three Gson-mapped decoder settings as strings, with cvdCacheOn defaulting to the text
 * "false" and both type fields to empty, and offers shallow copies via clone.
 */
package com.velbeno.ringtone.parts.params;

import com.google.gson.annotations.SerializedName;

public final class DecodeConfig implements Cloneable {
    @SerializedName("cvdCacheOn")
    public String cvdCacheOn = "false";
    @SerializedName("cvdType")
    public String cvdType = "";
    @SerializedName("tvdType")
    public String tvdType = "";

    @Override
    public final Object clone() {
        return cloneConfig();
    }

    /**
     * The class implements Cloneable, so super.clone should not throw; if it did, the trace is
     * printed and null is returned.
     */
    private DecodeConfig cloneConfig() {
        DecodeConfig decodeConfig = null;
        try {
            decodeConfig = (DecodeConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return decodeConfig;
    }
}
