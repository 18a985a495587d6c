/*
 * Comment model shared by top-level comments and their replies; a root comment carries its replies
 * in subComments along with a paging cursor. Identity is the commentId alone, so two instances
 * with the same id are equal whatever their other fields hold.
 */
package com.velbeno.ringtone.entity;

import com.google.gson.annotations.SerializedName;
import com.velbeno.utility.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 评论
 */

public class RingtoneComment implements Serializable {

    private static final long serialVersionUID = 89018237182361862L;

    /**
     * Filled from either "ringtoneId" or "musicSheetId" in the JSON.
     */
    @SerializedName(value = "ringtoneId", alternate = "musicSheetId")
    public String attachId;
    @SerializedName("commentId")
    public String commentId;

    public String rootCommentId;

    public UserProfile commentUser = new UserProfile();


    public long timestamp;

    public String content;

    public long likeCount;

    public boolean isLiked;

    public String replyToCommentId;


    public UserProfile replyToUser = new UserProfile();

    public int status;

    /**
     * Defaults to the string "no_more" rather than null.
     */
    public String subCursor = "no_more";

    public List<RingtoneComment> subComments = new ArrayList<>();



    // 没有回复评论 ID 的子评论，回复对象即为父评论的作者
    public void fillReplytoUserModel(RingtoneComment ringtoneComment){
        // Works only on the passed comment and ignores the receiver's own fields; a null comment
        // or an empty reply list does nothing.
        if (ringtoneComment != null && ringtoneComment.subComments != null && ringtoneComment.subComments.size() > 0) {
            for (int i = 0; i < ringtoneComment.subComments.size(); i++) {
                RingtoneComment parent = ringtoneComment.subComments.get(i);
                // Each reply without a replyToCommentId is given the parent author's profile
                // object itself, not a copy, so later edits through one are seen through both.
                if (TextUtils.isEmpty((CharSequence) parent.replyToCommentId)) {
                    parent.replyToUser = ringtoneComment.commentUser;
                }
            }

        }
    }


    @Override
    public int hashCode() {
        // Objects.hashCode gives 0 for a null id, which matches equals treating two null ids as
        // equal.
        return Objects.hashCode(commentId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RingtoneComment && Objects.equals(commentId, ((RingtoneComment) o).commentId);
    }


}
