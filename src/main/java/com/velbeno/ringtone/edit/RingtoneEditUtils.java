/*
 * Downloads a remote media file into the app's temp directory and turns it into an audio-only MP4
 * at a chosen output path, reporting progress as a Double stream. A download's progress fills 0 to
 * 0.5, and exportAudio then runs the editor SDK export, mapped onto 0.5 to 1. The export writes a
 * temporary MP4 without video next to the output, and extractAudioTrack copies that file's sound
 * tracks into the output file. The static block initialises the editor SDK once, before any method
 * of the class runs.
 */
package com.velbeno.ringtone.edit;

import android.annotation.SuppressLint;
import android.support.v4.os.OperationCanceledException;
import android.text.TextUtils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.ExportEventListener;
import com.kwai.video.editorsdk2.ExportTask;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.lsjwzh.utils.io.FileUtils;
import com.velbeno.download.DownloadTask;
import com.velbeno.download.DownloadManager;
import com.velbeno.gifshow.KwaiDownloadListener;
import com.velbeno.ringtone.edit.utils.AppDirectories;
import com.velbeno.ringtone.edit.utils.EditorSdkInitializer;
import com.velbeno.utility.AppContext;
import com.velbeno.utility.UiThreadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public final class RingtoneEditUtils {

    static {
        EditorSdkInitializer.initEditorSdk();
    }

    public static Observable<Double> downloadAndExtract(String url, final File outputFile) {
        // The name is the URL's hashCode plus the extension of the URL's file name, so the same
        // URL always maps to the same temp file and a later call finds it already downloaded.
        final String fileName = url.hashCode() + "." + FileUtils.getExtension(FileUtils.getFileName(url));
        File tempFile = new File(AppDirectories.getTempDir(), fileName);
        if (tempFile.exists()) {
            // A cached file goes straight to the export, so its progress runs from 0 to 1 and is
            // not mapped into the upper half.
            return exportAudio(tempFile, outputFile);
        } else {
            return Observable.create(new ObservableOnSubscribe<Double>() {

                @Override
                public final void subscribe(final ObservableEmitter<Double> emitter) {
                    // The download starts only when the Observable is subscribed, and each
                    // subscription starts its own download.
                    final int downloadId = DownloadManager.getInstance().startDownload(
                        new DownloadTask.DownloadRequest(url)
                            .setDestinationDir(AppDirectories.getTempDir().getAbsolutePath())
                            .setDestinationFileName(fileName)
                        , null);
                    DownloadManager.getInstance().addListener(downloadId, new KwaiDownloadListener() {

                        @SuppressLint("CheckResult")
                        @Override
                        public void completed(final DownloadTask downloadTask) {
                            super.completed(downloadTask);
                            // The listener is removed before the export starts, so no further
                            // download callbacks reach this emitter.
                            DownloadManager.getInstance().removeListener(downloadId, this);
                            final String downloadedFilePath = downloadTask.getTargetFilePath();
                            if (!TextUtils.isEmpty(downloadedFilePath) && new File(downloadedFilePath).exists()) {
                                // Export progress p becomes 0.5 + p * 0.5, so p = 0.4 is reported
                                // as 0.7. The export's own final 1 maps to 1.0, and doOnComplete
                                // then emits 1 again and completes the outer stream.
                                exportAudio(new File(downloadTask.getTargetFilePath()), outputFile)
                                    .doOnComplete(() -> {
                                        emitter.onNext(1D);
                                        emitter.onComplete();
                                    })
                                    .subscribe(
                                        (progress) -> emitter.onNext(0.5 + progress * 0.5),
                                        emitter::onError);
                            } else {
                                // If the path is empty or the file is missing, the stream is
                                // ended with an error.
                                UiThreadUtils.runOnUiThread(() -> {
                                    // The error is posted to the UI thread, and the emitter is
                                    // checked there because the subscriber may have disposed in
                                    // the meantime.
                                    if (!emitter.isDisposed()) {
                                        emitter.onError(new IllegalStateException("downloaded file missing"));
                                    }
                                });
                            }
                        }

                        @Override
                        public void progress(DownloadTask downloadTask, int soFarBytes, int totalBytes) {
                            super.progress(downloadTask, soFarBytes, totalBytes);
                            // Unknown or zero sizes are skipped to avoid dividing by zero. For
                            // example, 300 of 1200 bytes reports 0.125.
                            if (totalBytes > 0) {
                                emitter.onNext(0.5 * (((double) soFarBytes) / totalBytes));
                            }
                        }

                        @Override
                        public void error(DownloadTask downloadTask, Throwable throwable) {
                            // On failure the listener is removed first, and the error is forwarded
                            // only if the stream is still live.
                            DownloadManager.getInstance().removeListener(downloadId, this);
                            UiThreadUtils.runOnUiThread(() -> {
                                if (!emitter.isDisposed()) {
                                    emitter.onError(throwable);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    public static Observable<Double> exportAudio(final File inputFile, final File outputFile) {
        // The old output is deleted when this method is called, not when the Observable is
        // subscribed.
        if (outputFile.exists()) outputFile.delete();

        // The SDK writes to the output name plus ".mp4" in the same directory, so ring.m4a is
        // exported first as ring.m4a.mp4.
        final File tmpFile = new File(outputFile.getParent(), outputFile.getName() + ".mp4");
        return Observable.create(
            emitter -> {
                try {
                    EditorSdk2.ExportOptions exportOptions = EditorSdk2Utils.createDefaultExportOptions();
                    // Only audio is kept in the exported file.
                    exportOptions.discardVideoTrackInMediaFile = true;
                    exportOptions.noFastStart = true;
                    EditorSdk2.VideoEditorProject project = EditorSdk2Utils.createProjectWithFile(inputFile.getPath());
                    ExportTask extractAudioTask = new ExportTask(AppContext.context, project,
                        tmpFile.getAbsolutePath(), exportOptions);
                    extractAudioTask.setExportEventListener(new ExportEventListener() {
                        @Override
                        public final void onFinished(ExportTask task, EditorSdk2.RenderRange[] result) {
                            try {
                                // Once the SDK export has finished, the sound tracks are re-muxed
                                // into the real output. A failure there ends the stream with
                                // onError instead of onComplete.
                                extractAudioTrack(tmpFile.getAbsolutePath(), outputFile.getAbsolutePath());
                                emitter.onNext(1D);
                                emitter.onComplete();
                            } catch (IOException e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }
                        }

                        @Override
                        public final void onProgress(ExportTask task, double progress) {
                            emitter.onNext(progress);
                        }

                        @Override
                        public final void onError(ExportTask task) {
                            // An SDK export failure carries no cause, so a generic exception is
                            // emitted.
                            emitter.onError(new IllegalStateException("unknown error"));
                        }

                        @Override
                        public final void onCancelled(ExportTask task) {
                            // A cancelled export also ends the stream as an error, so subscribers
                            // see it in onError.
                            emitter.onError(new OperationCanceledException("unknown error"));
                        }
                    });
                    extractAudioTask.run();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while building the options, the project or the task ends the
                    // stream with an error.
                    emitter.onError(e);
                }
            });
    }


    /**
     * Keeps only the tracks whose handler is "soun", the ISO media handler type for sound, and
     * writes them into a new MP4 at dstPath. If there are no sound tracks, a movie with no tracks
     * is still written.
     */
    public static void extractAudioTrack(final String srcPath, final String dstPath) throws IOException {
        List<Track> tracksList = new ArrayList<Track>();

        FileDataSourceImpl dataSource = new FileDataSourceImpl(new File(srcPath));
        for (Track track : com.googlecode.mp4parser.authoring.container.mp4.MovieCreator.build(dataSource).getTracks()) {
            if (track.getHandler().equals("soun")) {
                tracksList.add(track);
            }
        }

        Movie outputMovie = new Movie();

        if (tracksList.size() > 0) {
            // AppendTrack joins the sound tracks one after another, in source order, into a single
            // track.
            outputMovie.addTrack(new com.googlecode.mp4parser.authoring.tracks.AppendTrack(tracksList.toArray(new Track[tracksList.size()])));
        }

        Container out = new com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder().build(outputMovie);

        // Write errors are printed here and rethrown to the caller as IOException.
        FileChannel fc = null;
        try {
            // RandomAccessFile in "rw" mode creates the file if it is absent and does not truncate
            // an existing one. exportAudio deletes the output beforehand.
            fc = new RandomAccessFile(dstPath, "rw").getChannel();
            out.writeContainer(fc);
            fc.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            // Closing an already closed FileChannel has no effect. The data source is closed
            // whether or not the write succeeded.
            if (fc != null) fc.close();
            dataSource.close();
        }
    }
}
