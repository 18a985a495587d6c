// Stand-in for the video editor SDK's export (com.kwai.video.editorsdk2.ExportTask). run() works on a
// background thread and reports to the listener: an asset with no media tracks is a picture, re-encoded (JPEG, or PNG for a
// .png output); a media asset has its audio track (and its video track unless the options discard
// it) copied for the asset's clipped time range into an MP4 file with the platform's
// MediaExtractor/MediaMuxer, audio that is not AAC being re-encoded (MediaCodec) when only audio is
// written. Only the first track asset of the project is exported. The listener is called on the
// main thread, as the app's callers expect (they open pages from onFinished).
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class ExportTask {
    private final EditorSdk2.VideoEditorProject project;
    private final String outputPath;
    private final EditorSdk2.ExportOptions options;
    private volatile ExportEventListener listener;
    private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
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
            boolean done = hasTracks(asset.assetPath) ? copyTracks(asset) : writePicture(BitmapFactory.decodeFile(asset.assetPath));
            if (l == null) return;
            if (!done) {
                main.post(() -> l.onCancelled(this));
                return;
            }
            EditorSdk2.RenderRange range = new EditorSdk2.RenderRange();
            range.duration = EditorSdk2Utils.getComputedDuration(project);
            main.post(() -> {
                l.onProgress(this, 1.0);
                l.onFinished(this, new EditorSdk2.RenderRange[]{range});
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (l != null) main.post(() -> l.onError(this));
        }
    }

    /** A media file: the platform's extractor finds tracks in it (any other asset is read as a picture). */
    private static boolean hasTracks(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            return extractor.getTrackCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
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

    private int sampleRate;
    private int channels;

    /** Where a time falls in 16-bit PCM of the current sample rate and channels, in bytes (a whole frame). */
    private long pcmBytes(long us) {
        return us == Long.MAX_VALUE ? Long.MAX_VALUE : us * sampleRate / 1000000L * channels * 2;
    }

    /** Writes the part of a PCM chunk, found at byte {@code at} of the track, that lies in the time range. */
    private void keep(ByteArrayOutputStream pcm, byte[] chunk, int length, long at, long startUs, long endUs) {
        long from = Math.max(at, pcmBytes(startUs));
        long to = Math.min(at + length, pcmBytes(endUs));
        if (to > from) pcm.write(chunk, (int) (from - at), (int) (to - from));
    }

    /**
     * The track's audio as 16-bit PCM for the time range (sample rate and channels in the fields), read
     * from the track's start: a PCM byte's time follows from the bytes before it, the sample rate and the
     * channel count (the sample times an extractor or decoder states are not relied on).
     */
    private byte[] decodePcm(MediaExtractor extractor, MediaFormat format, long startUs, long endUs) throws Exception {
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        String mime = format.getString(MediaFormat.KEY_MIME);
        long read = 0;
        if (MediaFormat.MIMETYPE_AUDIO_RAW.equals(mime)) {
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            for (int n; !cancelled && read < pcmBytes(endUs) && (n = extractor.readSampleData(buffer, 0)) >= 0;
                 extractor.advance(), buffer.clear()) {
                keep(pcm, buffer.array(), n, read, startUs, endUs);
                read += n;
            }
            return pcm.toByteArray();
        }
        MediaCodec decoder = MediaCodec.createDecoderByType(mime);
        decoder.configure(format, null, null, 0);
        decoder.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        try {
            while (!cancelled && read < pcmBytes(endUs)) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int n = extractor.readSampleData(decoder.getInputBuffer(in), 0);
                        if (n < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, n, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = decoder.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    sampleRate = decoder.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = decoder.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (out >= 0) {
                    if (info.size > 0) {
                        byte[] chunk = new byte[info.size];
                        ByteBuffer buffer = decoder.getOutputBuffer(out);
                        buffer.position(info.offset);
                        buffer.get(chunk);
                        keep(pcm, chunk, chunk.length, read, startUs, endUs);
                        read += chunk.length;
                    }
                    decoder.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                }
            }
        } finally {
            decoder.stop();
            decoder.release();
        }
        return pcm.toByteArray();
    }

    /** Encodes 16-bit PCM as AAC into the muxer (started here). */
    private void encodeAac(byte[] pcm, MediaMuxer muxer) throws Exception {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        MediaCodec encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long bytesPerSecond = (long) sampleRate * channels * 2;
        int position = 0;
        int track = -1;
        boolean inputDone = false;
        try {
            while (!cancelled) {
                if (!inputDone) {
                    int in = encoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buffer = encoder.getInputBuffer(in);
                        buffer.clear();
                        int n = Math.min(buffer.remaining(), pcm.length - position);
                        long timeUs = position * 1000000L / bytesPerSecond;
                        if (n <= 0) {
                            encoder.queueInputBuffer(in, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.put(pcm, position, n);
                            encoder.queueInputBuffer(in, 0, n, timeUs, 0);
                            position += n;
                        }
                    }
                }
                int out = encoder.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                } else if (out >= 0) {
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                        ByteBuffer buffer = encoder.getOutputBuffer(out);
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        muxer.writeSampleData(track, buffer, info);
                        ExportEventListener l = listener;
                        double done = Math.min(1.0, position / (double) pcm.length);
                        if (l != null && pcm.length > 0) main.post(() -> l.onProgress(this, done));
                    }
                    encoder.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
                }
            }
        } finally {
            encoder.stop();
            encoder.release();
        }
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
            for (int i = 0; i < muxerTrack.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = String.valueOf(format.getString(MediaFormat.KEY_MIME));
                boolean otherWanted = false;
                for (int j = 0; j < muxerTrack.length; j++) {
                    otherWanted |= j != i && !options.discardVideoTrackInMediaFile
                            && String.valueOf(extractor.getTrackFormat(j).getString(MediaFormat.KEY_MIME)).startsWith("video/");
                }
                // An MP4 file holds AAC audio: other audio (MP3, WAV ...) is re-encoded when only
                // the audio is exported.
                if (mime.startsWith("audio/") && !mime.equals(MediaFormat.MIMETYPE_AUDIO_AAC) && !otherWanted) {
                    extractor.selectTrack(i);
                    encodeAac(decodePcm(extractor, format, startUs, endUs), muxer);
                    muxer.stop();
                    return !cancelled;
                }
            }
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
                    double done = Math.min(1.0, (timeUs - startUs) / (double) spanUs);
                    if (l != null) main.post(() -> l.onProgress(this, done));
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
