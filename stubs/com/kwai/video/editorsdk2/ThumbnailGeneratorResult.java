// Stand-in for the video editor SDK's thumbnail answer (com.kwai.video.editorsdk2.ThumbnailGeneratorResult).
package com.kwai.video.editorsdk2;

import android.graphics.Bitmap;

public class ThumbnailGeneratorResult {
    private final Bitmap bitmap;

    ThumbnailGeneratorResult(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean hasError() {
        return bitmap == null;
    }

    public Bitmap getThumbnailBitmap() {
        return bitmap;
    }
}
