/*
 * Ringtone work model holding counts, author, optional coloring, skin, position record and source,
 * plus local download state. Identity rests on id alone, while contentEquals compares title and
 * counts to detect visible changes.
 */
package com.velbeno.ringtone.entity;

import android.support.annotation.Nullable;

import com.kwai.d.a.diff.ContentComparable;

import java.io.Serializable;
import java.util.Objects;

/**
 * 铃声，作品的model
 */

public class RingtoneFeed implements ContentComparable, Serializable {

    private static final long serialVersionUID = 4464631729834692130L;

    public RingtoneCount counts = new RingtoneCount();

    @Nullable
    public ColoringItem coloring;

    public String expTag;

    public String id;
    public String title;

    public UserProfile userInfo = new UserProfile();

    @Nullable
    public RingtoneSkin skin;

    @Nullable
    public RingtonePositionChangeRecord positionChangeRecord;

    public RingtoneFeedStoreParam storeParam = new RingtoneFeedStoreParam();

    @Nullable
    public SourceInfo sourceInfo;

    public long publishTime;

    public boolean isLiked;


    /**
     * Being transient, this is not written by Java serialization and is lost when the object is
     * serialized.
     */
    public transient String localFilePath;

    public transient boolean hasBeenDownload = false;

    @Override
    public int hashCode() {
        return Objects.hash(this.id);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof RingtoneFeed) {
            // Requires a non-null id on this object.
            return this.id.equals(((RingtoneFeed) o).id);
        }
        return super.equals(o);
    }

    public Long getIdLong() {
        // Parses the id as a decimal long; a non-numeric id such as "abc" throws
        // NumberFormatException.
        return Long.valueOf(this.id);
    }

    @Override
    public boolean contentEquals(Object o) {
        if (!(o instanceof RingtoneFeed)) {
            return false;
        }

        RingtoneFeed t = (RingtoneFeed) o;

        // Requires a non-null title; the result is true only if the titles match and all five
        // counters match.
        return this.title.equals(t.title) && this.counts.contentEquals(t.counts);
    }
}
