/*
 * Serializable per-user counters for likes, follows, fans, music sheets, ringtones and favorited
 * music sheets, all defaulting to zero.
 */
package com.velbeno.ringtone.entity;

import java.io.Serializable;

/**
 * des: 用户相关的数量，点赞量/关注量/粉丝量/作品量/收藏量/铃声量
 */

public class UserCount implements Serializable {

    private static final long serialVersionUID = -12892374929323L;


    public long likeCount;
    public long followCount;
    public long fanCount;

    public long musicSheetCount;


    public long ringtoneCount;
    public long favoriteMusicSheetCount;
}
