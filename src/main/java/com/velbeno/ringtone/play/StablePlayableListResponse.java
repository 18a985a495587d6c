/*
 * Holds one page of a cursor-paged feed of playable items, parsed by Gson from the pcursor, feed
 * and llsid keys. It exposes that page through the cursor-response and llsid interfaces, so paging
 * code can read the items and decide whether to fetch the next page.
 */
package com.velbeno.ringtone.play;

import com.google.gson.annotations.SerializedName;
import com.kwai.app.component.music.PlayableItem;
import com.kwai.retrofit.response.CursorResponse;
import com.kwai.retrofit.utils.CursorUtils;
import com.velbeno.ringtone.response.LlsidProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StablePlayableListResponse<T> implements CursorResponse<PlayableItem<T>>, LlsidProvider, Serializable {

  private static final long serialVersionUID = 263600962737843809L;

  @SerializedName("pcursor")
  public String pcursor;

  @SerializedName("feed")
  public List<PlayableItem<T>> feeds = new ArrayList<PlayableItem<T>>();

  @SerializedName("llsid")
  public String llsid;

  @Override
  public List<PlayableItem<T>> getItems() {
    return feeds;
  }

  @Override
  public boolean hasMore() {
    // Whether another page exists is judged by CursorUtils from the cursor string alone; the
    // number of items plays no part.
    return CursorUtils.hasMore(this.pcursor);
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
