package com.velbeno.media;

import java.util.Objects;

/** One audio file of the device's media library (or one about to be added to it). */
public class AudioFile {
    public long id;
    public String path;
    public long duration;
    public long dateAdded;
    public String title;
    public String displayName;
    public String artist;
    public long size;
    public String album;
    /** Skin id of the ringtone this file was saved from; "0" when it has none. */
    public String skin;

    public AudioFile(long id, String path, long duration, long dateAdded, String title, String artist,
            long size, String album) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.dateAdded = dateAdded;
        this.title = title;
        this.displayName = title;
        this.artist = artist;
        this.size = size;
        this.album = album;
    }

    public String getName() {
        return title;
    }

    /** The file path, which is what players take as this item's uri. */
    public String getUri() {
        return path;
    }

    /** One file is one item: equal when the paths are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof AudioFile && Objects.equals(path, ((AudioFile) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}
