/*
 * Holds one page of music sheets that Gson decodes from "list", along with a "pcursor" paging
 * cursor and an "llsid" value exposed through LlsidProvider. hasMore is true only when CursorUtils
 * accepts the cursor.
 */
package com.velbeno.ringtone.response;

import com.google.gson.annotations.SerializedName;
import com.kwai.retrofit.response.CursorResponse;
import com.kwai.retrofit.utils.CursorUtils;
import com.velbeno.ringtone.entity.MusicSheet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicSheetListResponse implements CursorResponse<MusicSheet>, LlsidProvider, Serializable {

    @SerializedName("list")
    public List<MusicSheet> list = new ArrayList<>();

    @SerializedName("pcursor")
    public String pcursor;

    @SerializedName("llsid")
    public String llsid;

    @Override
    public List<MusicSheet> getItems() {
        return list;
    }

    @Override
    public boolean hasMore() {
        return CursorUtils.isValidCursor(pcursor);
    }

    @Override
    public String getCursor() {
        return pcursor;
    }

    @Override
    public String getLLSID() {
        return llsid;
    }
}
