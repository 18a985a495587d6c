/*
 * Orders MediaItems newest first by dateAdded.
 */
package com.velbeno.media.finder;

import com.velbeno.media.MediaItem;

import java.util.Comparator;

final class VideoDateDescComparator implements Comparator<MediaItem> {
    static final Comparator<MediaItem> INSTANCE = new VideoDateDescComparator();

    private VideoDateDescComparator() {
    }

    @Override
    public final int compare(MediaItem mediaItem, MediaItem mediaItem2) {
        // The swapped arguments give descending order, and Long.compare avoids the overflow that
        // subtraction could hit.
        return Long.compare(mediaItem2.dateAdded, mediaItem.dateAdded);
    }
}
