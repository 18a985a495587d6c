/*
 * Value holder for a media row: id, path, duration and date added, all public and mutable.
 */
package com.velbeno.media;

import java.util.Objects;

public final class MediaItem {
    public long dateAdded;
    public long duration;
    public long id;
    public String path;

    public MediaItem(long id, String path, long duration, long dateAdded) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.dateAdded = dateAdded;
    }

    /**
     * Equality compares all four fields, and path is compared null-safely.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) obj;
        return this.id == mediaItem.id && this.duration == mediaItem.duration && this.dateAdded == mediaItem.dateAdded && Objects.equals(this.path, mediaItem.path);
    }

    /**
     * hashCode uses the same four fields as equals. Changing a field after the item is put in a
     * hash set or map breaks lookups.
     */
    public final int hashCode() {
        return Objects.hash(Long.valueOf(this.id), this.path, Long.valueOf(this.duration), Long.valueOf(this.dateAdded));
    }
}
