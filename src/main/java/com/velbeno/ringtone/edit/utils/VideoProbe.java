/*
 * Probes videos through the editor SDK for duration, size and a first-frame thumbnail. Loading the
 * class runs EditorSdkInitializer first, so the SDK is initialized before any method here runs.
 * Each probe catches exceptions and returns 0, a 0x0 size or null. Thumbnail generation ends by
 * swapping in a fresh edit session through releaseEditSession.
 */
package com.velbeno.ringtone.edit.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.ThumbnailGenerator;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.velbeno.utility.GlobalConfig;

/**
 * 视频相关的工具类.
 */
public final class VideoProbe {

    static {
        EditorSdkInitializer.initEditorSdk();
    }

    /**
     * @return 视频时长，单位毫秒；如果文件解析失败，返回0
     */
    public static int getVideoDuration(@NonNull String path) {
        double duration = 0;
        try {
            EditorSdk2.ProbedFile probedFile = EditorSdk2Utils.openFile(path);
            duration = probedFile.duration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The probed duration is multiplied by 1000 and truncated, so 2.5 becomes 2500.
        return (int) (duration * 1000);
    }

    public static com.velbeno.utility.Size getVideoSize(@NonNull String path) {
        try {
            EditorSdk2.ProbedFile probedFile = EditorSdk2Utils.openFile(path);
            // Checks the stream index against both bounds; the returned width and height are as
            // stored, with no swap for rotation.
            if (probedFile.videoStreamIndex >= 0 && probedFile.videoStreamIndex < probedFile.nbStreams) {
                EditorSdk2.ProbedStream videoStream = probedFile.streams[probedFile.videoStreamIndex];
                if (videoStream != null) {
                    return new com.velbeno.utility.Size(videoStream.width, videoStream.height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new com.velbeno.utility.Size(0, 0);
    }

    /**
     * @return 如果文件解析失败则返回null; 如果文件包含视频则返回视频第一帧的缩略图,缩略图大小保持原视频宽高比
     */
    @Nullable
    @WorkerThread
    public static Bitmap getVideoFrame(@NonNull String path, int reqWidth, int reqHeight) {
        try {
            int rotation = 0;
            int videoWidth = reqWidth;
            int videoHeight = reqHeight;
            EditorSdk2.ProbedFile probedFile = EditorSdk2Utils.openFile(path);
            if (probedFile.videoStreamIndex >= 0) {
                EditorSdk2.ProbedStream videoStream = probedFile.streams[probedFile.videoStreamIndex];
                videoWidth = videoStream.width;
                videoHeight = videoStream.height;
                float ratio = 1;
                if (reqWidth > 0 && reqHeight > 0) {
                    // The larger ratio makes the thumbnail cover the request while keeping the
                    // aspect ratio: 1920x1080 for 480x480 gives max(0.25, 0.44) = 0.44, so
                    // 853x480. Without a video stream the requested size is used as is.
                    ratio = Math.max(reqWidth * 1.0f / videoWidth, reqHeight * 1.0f / videoHeight);
                }
                videoWidth = (int) (videoWidth * ratio);
                videoHeight = (int) (videoHeight * ratio);
                // A rotation that is an odd multiple of 90 swaps the sizes passed to the
                // generator, so 853x480 becomes 480x853.
                if ((videoStream.rotation / 90) % 2 == 1) {
                    //video rotation is 90 or 270, we should swap the width and height
                    rotation = 1;
                }
            }

            EditorSdk2.VideoEditorProject project = EditorSdk2Utils.createProjectWithFile(path);
            ThumbnailGenerator generator;
            if (videoWidth > 0 && videoHeight > 0) {
                generator = new ThumbnailGenerator(GlobalConfig.context, 0.5, rotation == 1 ? videoHeight : videoWidth, rotation == 1 ? videoWidth : videoHeight);
            } else {
                // When no positive size is known, the generator is built with only the context.
                generator = new ThumbnailGenerator(GlobalConfig.context);
            }
            Bitmap bitmap;
            try {
                generator.setProject(project);
                bitmap = generator.getThumbnailAtIndex(0);
            } finally {
                // Runs even when thumbnail generation throws, so a failed call still releases the
                // generator and resets the session.
                generator.release();
                releaseEditSession();
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Closes the current SDK edit session and opens a new default one, so a session is ready for
     * later SDK calls.
     */
    public static void releaseEditSession() {
        EditorSdk2Utils.releaseCurrentEditSession();
        EditorSdk2Utils.newDefaultEditSession();
    }
}
