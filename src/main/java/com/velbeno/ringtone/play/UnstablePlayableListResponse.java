/*
 * Holds one page of a cursor-paged list of playable items that Gson decodes from JSON, reading
 * items from "feed" and the next-page cursor from "pcursor". hasMore reports another page only
 * when CursorUtils accepts the cursor.
 */
package com.velbeno.ringtone.play;

import com.google.gson.annotations.SerializedName;
import com.kwai.app.component.music.PlayableItem;
import com.kwai.retrofit.response.CursorResponse;
import com.kwai.retrofit.utils.CursorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnstablePlayableListResponse implements CursorResponse<PlayableItem<?>>, Serializable {

    private static final long serialVersionUID = 263600962737843809L;

    @SerializedName("feed")
    public List<PlayableItem<?>> feeds = new ArrayList<>();

    @SerializedName("pcursor")
    public String pcursor;

    @Override
    public List<PlayableItem<?>> getItems() {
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
}
