// Stand-in for the video editor SDK's export (com.kwai.video.editorsdk2.ExportTask). run() works on a
// background thread and reports to the listener: a picture asset is re-encoded (JPEG, or PNG for a
// .png output); a media asset has its audio track (and its video track unless the options discard
// it) copied for the asset's clipped time range into an MP4 file with the platform's
// MediaExtractor/MediaMuxer. Only the first track asset of the project is exported.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ExportTask {
    private final EditorSdk2.VideoEditorProject project;
    private final String outputPath;
    private final EditorSdk2.ExportOptions options;
    private volatile ExportEventListener listener;
    private volatile boolean cancelled;

    public ExportTask(Context context, EditorSdk2.VideoEditorProject project, String outputPath,
                      EditorSdk2.ExportOptions options) {
        this.project = project;
        this.outputPath = outputPath;
        this.options = options != null ? options : new EditorSdk2.ExportOptions();
    }

    public void setExportEventListener(ExportEventListener listener) {
        this.listener = listener;
    }

    public void run() {
        Thread thread = new Thread(this::export, "export-task");
        thread.start();
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        listener = null;
    }

    private void export() {
        ExportEventListener l = listener;
        try {
            if (project == null || project.trackAssets.length == 0) {
                throw new IllegalStateException("empty project");
            }
            EditorSdk2.TrackAsset asset = project.trackAssets[0];
            Bitmap picture = BitmapFactory.decodeFile(asset.assetPath);
            boolean done = picture != null ? writePicture(picture) : copyTracks(asset);
            if (l == null) return;
            if (!done) {
                l.onCancelled(this);
                return;
            }
            EditorSdk2.RenderRange range = new EditorSdk2.RenderRange();
            range.duration = EditorSdk2Utils.getComputedDuration(project);
            l.onProgress(this, 1.0);
            l.onFinished(this, new EditorSdk2.RenderRange[]{range});
        } catch (Exception e) {
            e.printStackTrace();
            if (l != null) l.onError(this);
        }
    }

    private boolean writePicture(Bitmap picture) throws Exception {
        Bitmap.CompressFormat format = outputPath.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(outputPath)) {
            picture.compress(format, 95, out);
        }
        return !cancelled;
    }

    private boolean copyTracks(EditorSdk2.TrackAsset asset) throws Exception {
        long startUs = 0;
        long endUs = Long.MAX_VALUE;
        if (asset.clippedRange != null) {
            startUs = (long) (asset.clippedRange.start * 1000000);
            endUs = startUs + (long) (asset.clippedRange.duration * 1000000);
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(asset.assetPath);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] muxerTrack = new int[extractor.getTrackCount()];
            int bufferSize = 256 * 1024;
            long totalUs = 0;
            boolean any = false;
            for (int i = 0; i < muxerTrack.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean wanted = mime != null && (mime.startsWith("audio/")
                        || (mime.startsWith("video/") && !options.discardVideoTrackInMediaFile));
                muxerTrack[i] = -1;
                if (!wanted) continue;
                extractor.selectTrack(i);
                muxerTrack[i] = muxer.addTrack(format);
                any = true;
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    totalUs = Math.max(totalUs, format.getLong(MediaFormat.KEY_DURATION));
                }
            }
            if (!any) {
                throw new IllegalStateException("no audio in " + asset.assetPath);
            }
            long spanUs = Math.max(1, Math.min(endUs, totalUs) - startUs);
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!cancelled) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) break;
                long timeUs = extractor.getSampleTime();
                if (timeUs > endUs) break;
                int track = muxerTrack[extractor.getSampleTrackIndex()];
                if (track >= 0 && timeUs >= startUs) {
                    info.set(0, size, timeUs - startUs, extractor.getSampleFlags());
                    muxer.writeSampleData(track, buffer, info);
                    ExportEventListener l = listener;
                    if (l != null) l.onProgress(this, Math.min(1.0, (timeUs - startUs) / (double) spanUs));
                }
                extractor.advance();
            }
            muxer.stop();
            return !cancelled;
        } finally {
            extractor.release();
            if (muxer != null) muxer.release();
        }
    }
}
