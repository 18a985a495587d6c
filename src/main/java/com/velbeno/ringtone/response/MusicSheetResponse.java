/*
 * Gson result for a single music sheet, paired with an integer "result" field from the same
 * response.
 */
package com.velbeno.ringtone.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.ringtone.entity.MusicSheet;

import java.io.Serializable;

public class MusicSheetResponse implements Serializable {
    @SerializedName("musicSheet")
    public MusicSheet musicSheet;
    @SerializedName("result")
    public int result;
}
