/*
 * Value holder for one audio file's id, path, size and date added; equality covers all four
 * fields.
 */
package com.velbeno.media;

import java.util.Objects;

public final class AudioInfo {
    public long id;
    public String path;
    public long size;
    public long dateAdded;

    /**
     * Stores the arguments as given; nothing is checked or copied.
     */
    public AudioInfo(long id, String path, long size, long dateAdded) {
        this.id = id;
        this.path = path;
        this.size = size;
        this.dateAdded = dateAdded;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AudioInfo audioInfo = (AudioInfo) o;
        // path is compared with Objects.equals, so two entries whose paths are both null can still
        // be equal.
        return id == audioInfo.id &&
                size == audioInfo.size &&
                dateAdded == audioInfo.dateAdded &&
                Objects.equals(path, audioInfo.path);
    }

    @Override
    public final int hashCode() {
        // Uses the same four fields as equals. Since they are public and mutable, changing one
        // after the object is put into a hash set or map stops it from being found there.
        return Objects.hash(id, path, size, dateAdded);
    }
}
