// Stand-in for the video editor SDK's thumbnail maker (com.kwai.video.editorsdk2.ThumbnailGenerator):
// frames of the project's first asset through the platform's MediaMetadataRetriever (a picture asset
// is decoded as is), scaled to the requested size when one is given.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public class ThumbnailGenerator {
    private final double intervalSec;
    private final int width;
    private final int height;
    private EditorSdk2.VideoEditorProject project;

    public ThumbnailGenerator(Context context) {
        this(context, 0.5, 0, 0);
    }

    /** Thumbnail i shows the frame at i * intervalSec seconds. */
    public ThumbnailGenerator(Context context, double intervalSec, int width, int height) {
        this.intervalSec = intervalSec;
        this.width = width;
        this.height = height;
    }

    public void setProject(EditorSdk2.VideoEditorProject project) {
        this.project = project;
    }

    public Bitmap getThumbnailAtIndex(int index) {
        return frameAt(index * intervalSec);
    }

    public ThumbnailGeneratorRequestBuilder newRequestBuilder() {
        return new ThumbnailGeneratorRequestBuilder();
    }

    public ThumbnailGeneratorResult getThumbnailSync(ThumbnailGeneratorRequestBuilder.Request request) {
        return new ThumbnailGeneratorResult(frameAt(request.positionSec));
    }

    /** The picture at a timeline position in seconds. */
    private Bitmap frameAt(double positionSec) {
        if (project == null || project.trackAssets.length == 0) {
            return null;
        }
        EditorSdk2.TrackAsset asset = project.trackAssets[0];
        Bitmap frame = BitmapFactory.decodeFile(asset.assetPath);
        if (frame == null) {
            double offset = asset.clippedRange != null ? asset.clippedRange.start : 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(asset.assetPath);
                frame = retriever.getFrameAtTime((long) ((offset + positionSec) * 1000000),
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        if (frame != null && width > 0 && height > 0) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        return frame;
    }

    public void release() {
        project = null;
    }
}
