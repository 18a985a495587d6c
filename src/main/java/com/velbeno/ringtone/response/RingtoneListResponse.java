/*
 * Holds one page of ringtone feeds together with a paging cursor and an llsid. Items decode from
 * either JSON key "feed" or "list", and hasMore is true only when CursorUtils accepts "pcursor".
 */
package com.velbeno.ringtone.response;

import com.google.gson.annotations.SerializedName;
import com.kwai.retrofit.response.CursorResponse;
import com.kwai.retrofit.utils.CursorUtils;
import com.velbeno.ringtone.entity.RingtoneFeed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RingtoneListResponse implements CursorResponse<RingtoneFeed>, LlsidProvider, Serializable {

    private static final long serialVersionUID = 803600962774846009L;

    /**
     * Gson reads "feed" by name and also accepts "list" as an alternate key. The list starts
     * empty, so it stays non-null when both keys are absent.
     */
    @SerializedName(alternate = "list", value = "feed")
    public List<RingtoneFeed> feeds = new ArrayList<>();

    @SerializedName("pcursor")
    public String pcursor;

    @SerializedName("llsid")
    public String llsid;

    @Override
    public List<RingtoneFeed> getItems() {
        return feeds;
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
