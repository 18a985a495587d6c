/*
 * Value holder for one video row; equality and hashing both use all four public fields, so two
 * items match only when every field matches.
 */
package com.velbeno.media;

import java.util.Objects;

public class VideoItem {
    public long id;
    public String path;
    public long duration;
    public long dateAdded;

    public VideoItem(long id, String path, long duration, long dateAdded) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.dateAdded = dateAdded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            VideoItem videoItem = (VideoItem)o;
            return this.id == videoItem.id && this.duration == videoItem.duration && this.dateAdded == videoItem.dateAdded && Objects.equals(this.path, videoItem.path);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Changing a field after storing the item in a hash-based collection changes this value.
        return Objects.hash(this.id, this.path, this.duration, this.dateAdded);
    }
}
