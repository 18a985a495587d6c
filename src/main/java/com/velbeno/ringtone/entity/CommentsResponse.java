/*
 * Holds one page of top-level comments read from JSON, together with the total comment count and a
 * paging cursor. It implements the cursor-response interface, so a pager can read the items, the
 * next cursor and whether more pages exist.
 */
package com.velbeno.ringtone.entity;

import com.google.gson.annotations.SerializedName;
import com.kwai.retrofit.response.CursorResponse;
import com.kwai.retrofit.utils.CursorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表返回对应的model
 */

public class CommentsResponse implements CursorResponse<RingtoneComment>, Serializable {


    private static final long serialVersionUID = -3556520236457491960L;

    @SerializedName("commentCount")
    public int commentCount;

    @SerializedName("comments")
    public List<RingtoneComment> comments = new ArrayList<>();


    @SerializedName("pcursor")
    public String pcursor;


    @Override
    public String getCursor() {
        return pcursor;
    }

    @Override
    public List<RingtoneComment> getItems() {
        return comments;
    }

    @Override
    public boolean hasMore() {
        // Whether more pages remain is decided from the cursor string alone, by the library
        // helper.
        return CursorUtils.hasMore(pcursor);
    }
}
