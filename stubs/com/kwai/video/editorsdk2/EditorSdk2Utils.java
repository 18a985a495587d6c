// Stand-in for the video editor SDK's entry point (com.kwai.video.editorsdk2.EditorSdk2Utils):
// no native library; files are probed with the platform's MediaExtractor (images with BitmapFactory)
// and projects are plain lists of track assets.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Pair;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public final class EditorSdk2Utils {
    private static EditorSdk2.AndroidDecoderConfig decoderConfig;

    private EditorSdk2Utils() {
    }

    /** Loads the native side of the SDK; this stand-in has none. */
    public interface LibraryLoader {
        void loadLibrary(String name);
    }

    public static void initJni(Context context, LibraryLoader loader, EditorSdk2.ResourcePathConfig config, boolean debug) {
    }

    public static void setAndroidDecoderConfig(EditorSdk2.AndroidDecoderConfig config) {
        decoderConfig = config;
    }

    public static void releaseCurrentEditSession() {
    }

    public static void newDefaultEditSession() {
    }

    public static EditorSdk2.ExportOptions createDefaultExportOptions() {
        return new EditorSdk2.ExportOptions();
    }

    public static EditorSdk2.Color createRGBAColor(float red, float green, float blue, float alpha) {
        EditorSdk2.Color color = new EditorSdk2.Color();
        color.red = red;
        color.green = green;
        color.blue = blue;
        color.alpha = alpha;
        return color;
    }

    public static EditorSdk2.TimeRange createTimeRange(double start, double duration) {
        EditorSdk2.TimeRange range = new EditorSdk2.TimeRange();
        range.start = start;
        range.duration = duration;
        return range;
    }

    /** Probes a media file (audio/video tracks first, then a picture); throws when it is neither. */
    public static EditorSdk2.ProbedFile openFile(String path) {
        EditorSdk2.ProbedFile file = new EditorSdk2.ProbedFile();
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            file.nbStreams = extractor.getTrackCount();
            file.streams = new EditorSdk2.ProbedStream[file.nbStreams];
            long durationUs = 0;
            for (int i = 0; i < file.nbStreams; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                EditorSdk2.ProbedStream stream = new EditorSdk2.ProbedStream();
                stream.mime = format.getString(MediaFormat.KEY_MIME);
                if (stream.mime != null && stream.mime.startsWith("video/")) {
                    stream.width = format.getInteger(MediaFormat.KEY_WIDTH);
                    stream.height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        stream.rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                    }
                    if (file.videoStreamIndex < 0) file.videoStreamIndex = i;
                } else if (stream.mime != null && stream.mime.startsWith("audio/") && file.audioStreamIndex < 0) {
                    file.audioStreamIndex = i;
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                file.streams[i] = stream;
            }
            file.duration = durationUs / 1000000.0;
        } catch (Exception e) {
            file.nbStreams = 0; // no audio or video: a picture, or nothing readable
        } finally {
            extractor.release();
        }
        if (file.nbStreams > 0) return file;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            EditorSdk2.ProbedStream image = new EditorSdk2.ProbedStream();
            image.mime = bounds.outMimeType;
            image.width = bounds.outWidth;
            image.height = bounds.outHeight;
            file.streams = new EditorSdk2.ProbedStream[]{image};
            file.nbStreams = 1;
            file.videoStreamIndex = 0;
            return file;
        }
        throw new IllegalArgumentException("no stream in " + path);
    }

    /** A project of one track asset: the whole file. */
    public static EditorSdk2.VideoEditorProject createProjectWithFile(String path) {
        EditorSdk2.TrackAsset asset = new EditorSdk2.TrackAsset();
        asset.assetPath = path;
        asset.probedAssetFile = openFile(path);
        EditorSdk2.VideoEditorProject project = new EditorSdk2.VideoEditorProject();
        project.trackAssets = new EditorSdk2.TrackAsset[]{asset};
        return project;
    }

    static EditorSdk2.ProbedFile probe(EditorSdk2.TrackAsset asset) {
        if (asset.probedAssetFile == null) {
            asset.probedAssetFile = openFile(asset.assetPath);
        }
        return asset.probedAssetFile;
    }

    /** The length of the timeline in seconds: the used range of each asset, one after another. */
    public static double getComputedDuration(EditorSdk2.VideoEditorProject project) {
        double duration = 0;
        for (EditorSdk2.TrackAsset asset : project.trackAssets) {
            duration += asset.clippedRange != null ? asset.clippedRange.duration : probe(asset).duration;
        }
        return duration;
    }

    private static EditorSdk2.ProbedStream firstPicture(EditorSdk2.VideoEditorProject project) {
        for (EditorSdk2.TrackAsset asset : project.trackAssets) {
            EditorSdk2.ProbedFile file = probe(asset);
            if (file.videoStreamIndex >= 0) {
                return file.streams[file.videoStreamIndex];
            }
        }
        return null;
    }

    /** The picture width as shown (rotation applied), 0 without a picture. */
    public static int getComputedWidth(EditorSdk2.VideoEditorProject project) {
        EditorSdk2.ProbedStream stream = firstPicture(project);
        return stream == null ? 0 : (stream.rotation / 90) % 2 == 1 ? stream.height : stream.width;
    }

    public static int getComputedHeight(EditorSdk2.VideoEditorProject project) {
        EditorSdk2.ProbedStream stream = firstPicture(project);
        return stream == null ? 0 : (stream.rotation / 90) % 2 == 1 ? stream.width : stream.height;
    }

    /** The project's picture size fitted inside maxWidth x maxHeight, kept even for encoders. */
    public static Pair<Integer, Integer> getExportSize(EditorSdk2.VideoEditorProject project, int maxWidth, int maxHeight) {
        int width = getComputedWidth(project);
        int height = getComputedHeight(project);
        if (width <= 0 || height <= 0) {
            return new Pair<>(maxWidth, maxHeight);
        }
        double scale = Math.min(1.0, Math.min(maxWidth / (double) width, maxHeight / (double) height));
        return new Pair<>(((int) (width * scale)) & ~1, ((int) (height * scale)) & ~1);
    }
}
