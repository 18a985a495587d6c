/*
 * Exports a time range of an editor project to a destination file and blocks the caller until the
 * export ends. exportClip copies the project through protobuf serialisation, so the caller's copy
 * is left unchanged. It sets the clip range on the first track asset and tunes the encode config.
 * createExportTask then runs an ExportTask into a temp file and renames it to the destination. The
 * listener's finish, error and cancel paths each count down a latch that exportClip waits on, and
 * they relay events to the optional callback. The exportTask field is shared so that cancel() from
 * another thread can stop the running export.
 */
package com.velbeno.ringtone.edit.clip.export;

import android.util.Pair;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.ExportEventListener;
import com.kwai.video.editorsdk2.ExportTask;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.velbeno.ringtone.edit.utils.AppDirectories;
import com.velbeno.ringtone.edit.utils.EditorSdkInitializer;
import com.velbeno.ringtone.parts.params.EncodeConfig;
import com.velbeno.ringtone.parts.params.EncodeConfigProvider;
import com.velbeno.utility.AppContext;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class ClipExporter {

    /**
     * Volatile so that cancel() on another thread sees the task stored by the exporting thread.
     */
    private volatile ExportTask exportTask;

    /**
     * Synchronised on the instance, so concurrent calls on one exporter create and start their
     * tasks one at a time. Returns null when no task could be built, and the caller then skips
     * waiting.
     */
    private synchronized ExportTask createExportTask(EditorSdk2.VideoEditorProject project, String dstVideoFile,
        EncodeConfig encodeConfig, CountDownLatch latch, ExportCallback callback) {
        EditorSdkInitializer.initEditorSdk();
        if (project == null) {
            return null;
        }
        // Export to a temporary file first, then rename it to the destination
        File cacheFile = null;
        try {
            // createTempFile reserves a unique name, and the file is then deleted so the export
            // writes a fresh file at that path.
            cacheFile = File.createTempFile(String.valueOf(System.currentTimeMillis()),
                ".mp4", AppDirectories.getTempDir());
            cacheFile.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final String outputFile = cacheFile != null ?
            cacheFile.getAbsolutePath() :
            dstVideoFile.replace(".mp4", System.currentTimeMillis() + "_tmp.mp4");
        ExportTask task = null;
        final EditorSdk2.ExportOptions options;
        try {
            options = EditorSdk2Utils.createDefaultExportOptions();
            options.x264Params = encodeConfig.getX264Params();
            options.x264Preset = "ultrafast";
            // The SDK derives the export size from the project and the configured width and
            // height. That size is also what onFinished2 reports.
            Pair<Integer, Integer> exportSize = EditorSdk2Utils.getExportSize(project, EncodeConfigProvider.getEncodeConfig().getWidth(),
                    EncodeConfigProvider.getEncodeConfig().getHeight());
            options.width = exportSize.first;
            options.height = exportSize.second;
            options.discardVideoTrackInMediaFile = true;
            task = new ExportTask(AppContext.context, project, outputFile, options);
        } catch (Exception e) {
            // Any failure while building the options or the task returns null, because task is
            // still unset.
            return task;
        }
        task.setExportEventListener(new ExportEventListener() {
            @Override
            public final void onFinished(ExportTask extractAudioTask, EditorSdk2.RenderRange[] result) {
                // The temp file only becomes the destination through this rename. File.renameTo
                // returns false when it cannot move the file, for example across file systems.
                boolean success = new File(outputFile).renameTo(new File(dstVideoFile));
                if (!success) {
                    // A failed rename goes through the error path. That path releases the task,
                    // counts down the latch and calls onError2, and the lines below still run.
                    // Counting down a latch that is already at zero has no effect.
                    onError(extractAudioTask);
                } else {
                    if (extractAudioTask != null) {
                        extractAudioTask.release();
                    }
                }
                if (latch != null) {
                    latch.countDown();
                }
                if (callback != null) {
                    callback.onFinished2(options.width, options.height);
                }
            }

            @Override
            public final void onProgress(ExportTask task, double v) {
                if (callback != null) {
                    callback.onProgress2(v);
                }
            }

            @Override
            public final void onError(ExportTask task) {
                if (task != null) {
                    task.release();
                }
                if (latch != null) {
                    latch.countDown();
                }
                if (callback != null) {
                    callback.onError2();
                }
            }

            @Override
            public final void onCancelled(ExportTask task) {
                if (task != null) {
                    task.release();
                }
                if (latch != null) {
                    latch.countDown();
                }
                if (callback != null) {
                    callback.onCancelled2();
                }
            }
        });
        // Stored before run() so that cancel() can reach a task that is already running.
        exportTask = task;
        task.run();
        return task;
    }


    /**
     * Exports the given time range of the project to {@code dst} and blocks until the export ends.
     *
     * @param dst destination file
     * @param timelineProjectContent project to export
     * @param clipBeginTime start of the range in milliseconds
     * @param clipEndTime end of the range in milliseconds; the whole project is exported if not positive
     * @param callback callback
     * @return true if {@code dst} exists after the export
     */
    public final boolean exportClip(File dst, EditorSdk2.VideoEditorProject timelineProjectContent,
                                    long clipBeginTime, long clipEndTime, ExportCallback callback) {
        if (dst.exists()) {
            dst.delete();
        }
        EncodeConfig encodeConfig = EncodeConfigProvider.getEncodeConfig();
        encodeConfig.setX264Params("deblock=0,0:cabac=0:mixed-refs=0:rc-lookahead=0:trellis=0:qpmin=0:qpmax=51:keyint=0:bitrate=30000:vbv_maxrate=30000:vbv_bufsize=30000:threads=6");
        encodeConfig.setGopSize(0);
        encodeConfig.setMeRange(4);

        final CountDownLatch latch = new CountDownLatch(1);
        // The project is round-tripped through bytes to make a separate copy. If parsing fails,
        // the empty project created here is used.
        com.kwai.video.editorsdk2.model.nano.EditorSdk2.VideoEditorProject project = new com.kwai.video.editorsdk2.model.nano.EditorSdk2.VideoEditorProject();
        byte[] data = MessageNano.toByteArray(timelineProjectContent);
        try {
            project = EditorSdk2.VideoEditorProject.parseFrom(data);
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
        if (clipEndTime > 0 && project != null && project.trackAssets != null && project.trackAssets.length > 0) {
            // Milliseconds become seconds as a start and a duration. For example, begin 2000 and
            // end 32000 give a start of 2.0 s and a length of 30.0 s.
            project.trackAssets[0].clippedRange = EditorSdk2Utils.createTimeRange(clipBeginTime / 1000f, (clipEndTime - clipBeginTime) / 1000f);
        }
        // Overwrites the field set inside createExportTask with the returned task, or with null if
        // it could not be built.
        exportTask = createExportTask(project, dst.getAbsolutePath(), encodeConfig, latch, callback);
        if (exportTask != null) {
            try {
                // An interrupt ends the wait early and cancels the export, and the result then
                // reflects dst at that moment.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt cancels the export and restores the thread's interrupt flag for
                // callers further up.
                exportTask.cancel();
                Thread.currentThread().interrupt();
            }
        }
        // Success is judged only by whether the rename has produced dst.
        return dst.exists();
    }

    public final void cancel() {
        if (exportTask != null) {
            // Cancels the most recently stored task, and does nothing if no task has been created
            // yet.
            exportTask.cancel();
        }
    }

    /**
     * Receives events from the export listener. onFinished2 gets the width and height used for the
     * export.
     */
    public interface ExportCallback {

        void onProgress2(double progress);

        void onError2();

        void onFinished2(int destWidth, int dstHeight);

        void onCancelled2();
    }
}
