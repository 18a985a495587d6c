// Stand-in for the video SDK's clip filter handler (com.kwai.video.clipkit.ClipFiltersHandler): the
// edit pages apply no filters, so the thumbnails it is attached to come out unfiltered.
package com.kwai.video.clipkit;

import com.kwai.video.editorsdk2.ThumbnailGenerator;

public class ClipFiltersHandler {
    public void setThumbnailGenerator(ThumbnailGenerator generator) {
    }
}
