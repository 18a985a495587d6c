/*
 * Gson result carrying the available skins, read from "skins" and defaulting to an empty list.
 */
package com.velbeno.ringtone.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.ringtone.entity.SkinInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkinListResponse implements Serializable {

    @SerializedName("skins")
    public List<SkinInfoModel> skins = new ArrayList<>();

}
