package com.velbeno.media;

/** The name the media finders and the pick list use for an {@link AudioFile}. */
public class AudioItem extends AudioFile {

    public AudioItem(long id, String path, long duration, long dateAdded, String title, String artist,
            long size, String album) {
        super(id, path, duration, dateAdded, title, artist, size, album);
    }
}
