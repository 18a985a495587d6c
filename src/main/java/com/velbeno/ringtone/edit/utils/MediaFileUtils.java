/*
 * Reads facts from media files through the editor SDK (duration, video dimensions) and renders one
 * thumbnail frame. Every method catches exceptions and prints them, so a failure reaches callers
 * as 0, a 0x0 size or a null bitmap. Making a thumbnail releases the generator and replaces the
 * SDK's current edit session, which is shared global state.
 */
package com.velbeno.ringtone.edit.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.ThumbnailGenerator;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.velbeno.utility.AppContext;
import com.velbeno.utility.Size;

public final class MediaFileUtils {

    static {
        // Runs once when the class loads, so the SDK is initialized before any method here calls
        // it.
        EditorSdkInitializer.init();
    }

    public static int getVideoDurationMs(@NonNull String path) {
        int duration = 0;
        try {
            EditorSdk2.ProbedFile file = EditorSdk2Utils.openFile(path);
            // Scales by 1000 and truncates, so 2.5 becomes 2500.
            duration = (int) (file.duration * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static Size probeVideoSize(@NonNull String path) {
        try {
            EditorSdk2.ProbedFile file = EditorSdk2Utils.openFile(path);
            // Keeps the array access in range; a file whose index is negative, meaning no video
            // stream, falls through to 0x0.
            if (file.videoStreamIndex >= 0 && file.videoStreamIndex < file.nbStreams) {
                EditorSdk2.ProbedStream videoStream = file.streams[file.videoStreamIndex];
                if (videoStream != null) {
                    return new Size(videoStream.width, videoStream.height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Size(0, 0);
    }

    @Nullable
    @WorkerThread
    public static Bitmap getVideoThumbnail(@NonNull String path, int newWidth, int newHeight) {
        Bitmap thumbnail = null;
        int startWidth = newWidth, startHeight = newHeight;
        try {
            EditorSdk2.ProbedFile probedFile = EditorSdk2Utils.openFile(path);
            if (probedFile.videoStreamIndex >= 0) {
                EditorSdk2.ProbedStream videoStream = probedFile.streams[probedFile.videoStreamIndex];
                startWidth = videoStream.width;
                startHeight = videoStream.height;

                // scale so that the thumbnail covers the requested size
                float ratio = Math.max(newWidth * 1.f / startWidth, newHeight * 1.f / startHeight);
                startWidth = (int) (startWidth * ratio);
                startHeight = (int) (startHeight * ratio);
                // A rotation of 90 or 270 degrees gives an odd count of quarter turns, so width
                // and height swap; 180 leaves them.
                int numRotations = videoStream.rotation / 90;
                if (numRotations % 2 == 1) {
                    // need swap
                    int t = startWidth;
                    startWidth = startHeight;
                    startHeight = t;
                }

            }

            EditorSdk2.VideoEditorProject project = EditorSdk2Utils.createProjectWithFile(path);
            ThumbnailGenerator thumbnailGen;
            // Without a video stream the requested size is used; if that size is not positive, the
            // generator's default size is used instead.
            if (startWidth > 0 && startHeight > 0) {
                thumbnailGen = new ThumbnailGenerator(AppContext.context, 0.5, startWidth, startHeight);
            } else {
                thumbnailGen = new ThumbnailGenerator(AppContext.context);
            }
            try {
                thumbnailGen.setProject(project);
                thumbnail = thumbnailGen.getThumbnailAtIndex(0);
            } finally {
                // Runs even when fetching the frame throws, so the generator and session never
                // stay in use after this method.
                thumbnailGen.release();
                resetEditSession();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumbnail;
    }

    /**
     * Drops the SDK's current edit session and opens a new default one.
     */
    public static void resetEditSession() {
        EditorSdk2Utils.releaseCurrentEditSession();
        EditorSdk2Utils.newDefaultEditSession();
    }

}
