/*
 * Gson-mapped container for the decode, encode and photo-movie encode configs; each field starts
 * as a default instance, so a JSON reply that lacks a key keeps that default.
 */
package com.velbeno.ringtone.parts.params;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class EncodeConfigResponse implements Serializable {
    private static final long serialVersionUID = -3467331090557395647L;
    @SerializedName("decodeConfig")
    public DecodeConfig mDecodeConfig = new DecodeConfig();
    @SerializedName("encodeConfig")
    public EncodeConfig mEncodeConfig = new EncodeConfig();
    @SerializedName("photoMovieEncodeConfig")
    public PhotoMovieEncodeConfig mPhotoMovieEncodeConfig = new PhotoMovieEncodeConfig();
}
