/*
 * Holds a ringtone's five counters and compares them field by field. Its contentEquals tells
 * whether any shown number changed between two instances.
 */
package com.velbeno.ringtone.entity;

import com.kwai.d.a.diff.ContentComparable;

import java.io.Serializable;

/**
 * des:铃声相关的的数量，播放量，、下载量、分享量、点赞量、评论量
 */
public class RingtoneCount implements ContentComparable, Serializable {

    private static final long serialVersionUID = -12892374929323L;

    public long playCount;
    public long downloadCount;
    public long likeCount;
    public long commentCount;
    public long shareCount;


    @Override
    public boolean contentEquals(Object o) {
        if (o == null || !(o instanceof RingtoneCount)) {
            return false;
        }
        RingtoneCount t = (RingtoneCount) o;
        // All five counters must match; for example, two counts differing only in shareCount give
        // false.
        return playCount == t.playCount && downloadCount == t.downloadCount && likeCount == t.likeCount
                               && commentCount == t.commentCount && shareCount == t.shareCount;
    }

}
