/*
 * Extracts the sound from a local video file in two stages: the editor SDK exports an audio-only
 * MP4 beside the target, then mp4parser rebuilds a container holding only the sound tracks at the
 * target path. extractAacAsync sets up both paths and wraps an ExportSubscriber in an Observable.
 * The subscriber runs the ExportTask and, once it finishes, calls remuxAudioTrack before emitting
 * the target file. Export progress goes to the optional callback, and 1.0 is sent only after the
 * remux succeeds.
 */
package com.velbeno.ringtone.edit

import android.support.v4.os.OperationCanceledException
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Track
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
import com.googlecode.mp4parser.authoring.tracks.AppendTrack
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.velbeno.ringtone.edit.utils.EditorSdkInitializer
import com.velbeno.utility.GlobalConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

object AudioExtractor {

  /**
   * Runs once, on first access to the object, so the editor SDK is ready before any export task is
   * built.
   */
  init {
    EditorSdkInitializer.initEditorSdk()
  }

  fun extractAacAsync(
      localVideoFile: File, outAACFile: File, progressCallback: ((Double) -> Unit)?
  ): Observable<File> {
    // This delete happens at call time, not on subscription. RandomAccessFile in "rw" mode does
    // not truncate, so an older, longer file would otherwise leave stale bytes after the new
    // content.
    if (outAACFile.exists()) {
      outAACFile.delete()
    }
    // The intermediate export sits beside the target with ".mp4" appended, so ringtone.aac becomes
    // ringtone.aac.mp4.
    val outAudioMp4File = File(outAACFile.parent, "${outAACFile.name}.mp4")
    return Observable.create(
        ExportSubscriber(
            localVideoFile,
            outAudioMp4File,
            outAACFile,
            progressCallback
        )
    )
  }

  @Throws(IOException::class)
  fun remuxAudioTrack(mp4Path: String, outPath: String) {
    val audioList = arrayListOf<Track>()
    val movie: Movie = MovieCreator.build(mp4Path)
    // keep only the audio tracks
    for (track in movie.tracks) {
      // "soun" is the ISO base media handler type that marks audio tracks.
      if (track.handler == "soun") {
        audioList.add(track)
      }
    }
    val audioClips = Movie()
    // AppendTrack joins the audio tracks end to end into one track. If none are found, an empty
    // movie is still built and written.
    if (audioList.size > 0) {
      audioClips.addTrack(AppendTrack(*audioList.toTypedArray()))
    }
    val out = DefaultMp4Builder().build(audioClips)
    try {
      val fos = RandomAccessFile(outPath, "rw")
      val fc = fos.channel
      out.writeContainer(fc)
      fc.close()
    } catch (e: Exception) {
      e.printStackTrace()
      throw e
    }
  }

  class ExportSubscriber(private val localVideoFile: File,
                         private val outAudioMp4File: File,
                         private val outAACFile: File,
                         private val progressCallback: ((Double) -> Unit)?
  ) : ObservableOnSubscribe<File> {
    override fun subscribe(emitter: ObservableEmitter<File>) {
      try {
          val options = EditorSdk2Utils.createDefaultExportOptions()
          options.discardVideoTrackInMediaFile = true
          options.noFastStart = true
          val project = EditorSdk2Utils.createProjectWithFile(localVideoFile.path)
          val exportTask = ExportTask(
              GlobalConfig.CONTEXT,
              project, outAudioMp4File.absolutePath, options
          )
          // Each listener outcome ends the Observable. onFinished remuxes and emits the file once,
          // while error and cancel are mapped to IllegalStateException and
          // OperationCanceledException.
          exportTask.setExportEventListener(object : ExportEventListener {
            override fun onFinished(task: ExportTask,
                                    renderRanges: Array<EditorSdk2.RenderRange>) {
              try {
                remuxAudioTrack(outAudioMp4File.absolutePath, outAACFile.absolutePath)
                // Reporting 1.0 only after the remux means the callback reaches its end only once
                // the output has been written.
                progressCallback?.invoke(1.0)
                emitter.onNext(outAACFile)
                emitter.onComplete()
              } catch (e: java.lang.Exception) {
                e.printStackTrace()
                emitter.onError(e)
              }
            }

            override fun onProgress(task: ExportTask, progress: Double) {
              progressCallback?.invoke(progress)
            }

            override fun onError(task: ExportTask) {
              emitter.onError(IllegalStateException("unknown error"))
            }

            override fun onCancelled(task: ExportTask) {
              emitter.onError(OperationCanceledException("unknown error"))
            }
          })
          exportTask.run()
      } catch (e: Exception) {
        e.printStackTrace()
        emitter.onError(e)
      }
    }

  }
}
