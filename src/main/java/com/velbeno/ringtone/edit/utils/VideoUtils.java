/*
 * Reads video files through the editor SDK to get a duration, a frame size and a first-frame
 * thumbnail. The static block initializes the SDK when the class loads, before any of its methods
 * run. Each method opens the file on its own and catches every exception, so it returns 0, a 0x0
 * size or null instead of throwing. Making a thumbnail always ends by releasing the generator and
 * replacing the SDK's current edit session with a new default one.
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

public final class VideoUtils {
  static {
    EditorSdkInitializer.initEditorSdk();
  }

  public static int getDurationMillis(@NonNull String filePath) {
    int duration = 0;
    try {
      EditorSdk2.ProbedFile probedFile = EditorSdk2Utils.openFile(filePath);
      // The probe gives seconds as a double, and the cast drops the fraction, so 12.3456 s becomes
      // 12345 ms.
      duration =  (int)(probedFile.duration * 1000.0);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return duration;
  }

  public static Size getVideoSize(@NonNull String filePath) {
    try {
      EditorSdk2.ProbedFile file = EditorSdk2Utils.openFile(filePath);
      // An index outside the stream array skips the lookup and falls through to the 0x0 result.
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

  @WorkerThread
  @Nullable
  public static Bitmap getThumbnail(@NonNull String filePath, int outWidth, int outHeight) {
    Bitmap bitmap = null;

    try {
      float scale = 1;
      EditorSdk2.ProbedFile file = EditorSdk2Utils.openFile(filePath);
      if (file.videoStreamIndex >= 0) {
        EditorSdk2.ProbedStream videoStream = file.streams[file.videoStreamIndex];
        int requestWidth = videoStream.width;
        int requestHeight = videoStream.height;
        if (outWidth > 0 && outHeight > 0) {
          // The larger ratio makes the scaled frame cover the whole requested box, so 1920x1080
          // into 200x200 gives max(0.104, 0.185) = 0.185, which yields 355x200.
          scale = Math.max(outWidth * 1.0f / requestWidth, outHeight * 1.0f / requestHeight);
        }

        // With no requested size, scale stays 1, so the stream's own size replaces the nonpositive
        // out dimensions.
        int scaledWidth = (int)(requestWidth * scale);
        int scaledHeight = (int)(requestHeight * scale);
        // Swap the output dimensions for streams rotated by 90 or 270 degrees
        int orientationAngle = videoStream.rotation / 90 % 2;
        outWidth = orientationAngle == 1 ? scaledHeight : scaledWidth;
        outHeight = orientationAngle == 1 ? scaledWidth : scaledHeight;
      }

      EditorSdk2.VideoEditorProject project = EditorSdk2Utils.createProjectWithFile(filePath);
      ThumbnailGenerator thumbnailGenerator;
      // The default generator is used only when no video stream was found or the stream reports a
      // zero dimension.
      if (outWidth > 0 && outHeight > 0) {
        thumbnailGenerator = new ThumbnailGenerator(AppContext.context, 0.5, outWidth, outHeight);
      } else {
        thumbnailGenerator = new ThumbnailGenerator(AppContext.context);
      }
      try {
        thumbnailGenerator.setProject(project);
        bitmap = thumbnailGenerator.getThumbnailAtIndex(0);
      } finally {
        thumbnailGenerator.release();
        resetEditSession();
      }
    } catch (Exception e) {
      e.printStackTrace();
      bitmap = null;
    }

    return bitmap;
  }

  /**
   * Drops the SDK's current edit session and opens a fresh default one.
   */
  public static void resetEditSession() {
    EditorSdk2Utils.releaseCurrentEditSession();
    EditorSdk2Utils.newDefaultEditSession();
  }
}
