/*
 * One page of replies under a comment, read from JSON key "subComments" into the comments list,
 * with a total count and a paging cursor. It exposes them through the cursor-response interface in
 * the same way as the top-level comment page.
 */
package com.velbeno.ringtone.entity;

import com.google.gson.annotations.SerializedName;
import com.kwai.retrofit.response.CursorResponse;
import com.kwai.retrofit.utils.CursorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二级评论列表返回对应的model
 */

public class SubCommentsResponse implements CursorResponse<RingtoneComment>, Serializable {


    private static final long serialVersionUID = -7883240236457491960L;

    @SerializedName("commentCount")
    public int commentCount;

    @SerializedName("subComments")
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
        // More pages depend only on the cursor string, which the library helper checks.
        return CursorUtils.hasMore(pcursor);
    }
}
