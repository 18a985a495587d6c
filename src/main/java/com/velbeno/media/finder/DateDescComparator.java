/*
 * Orders AudioFiles newest first by dateAdded.
 */
package com.velbeno.media.finder;

import com.velbeno.media.AudioFile;

import java.util.Comparator;

final class DateDescComparator implements Comparator<AudioFile> {
    static final Comparator<AudioFile> INSTANCE = new DateDescComparator();

    private DateDescComparator() {
    }

    @Override
    public final int compare(AudioFile audioFile, AudioFile audioFile2) {
        // The swapped arguments give descending order, and Long.compare avoids the overflow that
        // subtraction could hit.
        return Long.compare(audioFile2.dateAdded, audioFile.dateAdded);
    }
}
