/*
 * Response holding an integer result code and the extracted video data, read from JSON keys
 * "result" and "video".
 */
package com.velbeno.ringtone.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HackVideoResponse implements Serializable {

    private static final long serialVersionUID = 27982378392L;
    
    @SerializedName("result")
    public int result;
    
    @SerializedName("video")
    public OnlineExtractModel data;
}
