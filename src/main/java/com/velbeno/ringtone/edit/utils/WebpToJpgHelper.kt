/*
 * Downloads pictures into the temp directory, puts a .jpg version in the camera directory, and
 * registers it with the app's own store, the MediaStore and the media scanner. Conversion runs the
 * editor SDK's ExportTask on the downloaded file. If that fails, the original file is copied into
 * the camera directory unchanged. Files that the name check skips are only copied under a .jpg
 * name: .jpg files in downloadPictureUrls, and anything but .webp in downloadCdnPictures. The init
 * block sets up the editor SDK on first access to the object, before any method body runs.
 */
package com.velbeno.ringtone.edit.utils

import android.accounts.OperationCanceledException
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExportEventListener
import com.kwai.video.editorsdk2.ExportTask
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.lsjwzh.utils.io.copyFileTo
import com.lsjwzh.utils.io.urlToFileName
import com.velbeno.ringtone.edit.api.EditApiHolder
import com.velbeno.utility.GlobalConfig
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import java.util.Locale

object WebpToJpgHelper {

  init {
    EditorSdkInitializer.initEditorSdk()
  }

  fun downloadPictureUrls(pictureUrls: List<List<String>>): Observable<Double> {
    // Each inner list must be non-empty, since only its first URL is downloaded.
    return CachedDownloader.downloadAll(pictureUrls.map { it[0] }.toMutableList(), {
      // This lambda maps a URL to its temp target file, named from the URL, and creates the parent
      // directories before the download.
      val name = it!!.urlToFileName()
      val file = File(StorageDirs.getTmpDir(), name)
      file.parentFile.mkdirs()
      return@downloadAll file
    }, { file: File ->
      val name = file.name
      // This second lambda runs for each downloaded file. The lowercase test lets photo.JPG count
      // as JPEG and be copied, while photo.webp is converted to camera/photo.jpg.
      if (!name.lowercase(Locale.getDefault()).endsWith(".jpg")) {
        // The conversion's disposable goes to RxDisposables rather than the returned Observable,
        // and its errors are handled only inside these callbacks.
        val disposable = webpToJpg(file, getJpgCacheFile(file)).subscribe({ insertIntoMediaStore(GlobalConfig.CONTEXT, it) }, {
          try {
            // The fallback keeps the original name and extension, e.g. camera/photo.webp, and logs
            // the conversion error after the copy succeeds.
            val destFile = File(StorageDirs.getCameraDir(), file.name)
            file.copyFileTo(destFile)
            insertIntoMediaStore(GlobalConfig.CONTEXT, destFile)
            BizLogProxy.logError("webp2JpgFail", it)
          }
          catch (e: Exception) {
            e.printStackTrace()
            BizLogProxy.logError("webp2JpgFail", e)
          }
        })
        RxDisposables.add(disposable)
      }
      else {
        insertIntoMediaStore(GlobalConfig.CONTEXT, copyAsJpg(file))
      }
    })
  }

  fun downloadCdnPictures(pictureCdnList: List<String>): Observable<Double> {
    // first() throws on an empty list, and the file name comes from that first entry.
    val file = File(StorageDirs.getTmpDir(), CachedDownloader.getFileName(pictureCdnList.first()))
    file.parentFile.mkdirs()
    // Progress values pass straight through. Completion is signalled only after the file has been
    // converted or copied and then inserted.
    return Observable.create { emitter ->
      emitter.setDisposable(
          CachedDownloader.downloadFromCdn(pictureCdnList, file).subscribe({
            emitter.onNext(it)
          }, {
            emitter.onError(it)
          }, {
            // Only .webp names are converted here, so a .png, for example, is just copied as .jpg.
            if (file.name.lowercase(Locale.getDefault()).endsWith(".webp")) {
              val disposable = webpToJpg(file, getJpgCacheFile(file)).subscribe({
                insertIntoMediaStore(GlobalConfig.CONTEXT, it)
                emitter.onComplete()
              }, {
                try {
                  val destFile = File(StorageDirs.getCameraDir(), file.name)
                  file.copyFileTo(destFile)
                  insertIntoMediaStore(GlobalConfig.CONTEXT, destFile)
                  BizLogProxy.logError("webp2JpgFail", it)
                  emitter.onComplete()
                }
                catch (e: Exception) {
                  e.printStackTrace()
                  // If the fallback copy also fails, the subscriber gets the error instead of
                  // completion.
                  emitter.onError(e)
                }
              })
              RxDisposables.add(disposable)
            }
            else {
              insertIntoMediaStore(GlobalConfig.CONTEXT, copyAsJpg(file))
              emitter.onComplete()
            }
          })
      )
    }
  }

  /**
   * The bytes are copied without conversion. If the copy fails, the original file is returned so
   * the caller still inserts something.
   */
  fun copyAsJpg(file: File): File {
    val jpgCacheFile = getJpgCacheFile(file)
    try {
      file.copyFileTo(jpgCacheFile)
      return jpgCacheFile
    }
    catch (e: Exception) {
      e.printStackTrace()
    }
    return file
  }

  fun getJpgCacheFile(inputFile: File): File {
    // The base name is kept and the extension swapped, e.g. tmp/a.webp becomes camera/a.jpg, so a
    // later file with the same base name targets the same path.
    val cacheFile = File(StorageDirs.getCameraDir(), "${inputFile.nameWithoutExtension}.jpg")
    cacheFile.parentFile.mkdirs()
    return cacheFile
  }

  fun getJpgFileByName(fileName: String): File {
    // The whole name is lowercased, so the result is always lower case.
    val realName = fileName.lowercase(Locale.getDefault())
    val file = if (realName.endsWith(".jpg")) {
      File(StorageDirs.getCameraDir(), realName)
    }
    else {
      // String.replace swaps every occurrence of the extension text in the name, not only the
      // suffix.
      val extension = CachedDownloader.getFileExtension(realName) ?: ".jpg"
      File(StorageDirs.getCameraDir(), realName.replace(extension, ".jpg"))
    }
    file.parentFile.mkdirs()
    return file
  }

  /**
   * Emits the target file once the export finishes; an export error or cancellation becomes
   * onError.
   */
  fun webpToJpg(inputWebpFile: File, targetJpgFile: File): Observable<File> {
    return Observable.create {
      try {
        val options = EditorSdk2Utils.createDefaultExportOptions().apply {
          noFastStart = true
        }
        val project = EditorSdk2Utils.createProjectWithFile(inputWebpFile.path)
        val exportTask = ExportTask(
            GlobalConfig.CONTEXT,
            project,
            targetJpgFile.absolutePath,
            options
        ).apply {
          setExportEventListener(object : ExportEventListener {
            override fun onFinished(exportTask: ExportTask, renderRanges: Array<out EditorSdk2.RenderRange>) {
              try {
                it.onNext(targetJpgFile)
                it.onComplete()
              }
              catch (e: IOException) {
                e.printStackTrace()
                it.onError(e)
              }
            }

            override fun onProgress(exportTask: ExportTask, progress: Double) {
            }

            override fun onError(exportTask: ExportTask) {
              it.onError(IllegalStateException("unknown error"))
            }

            override fun onCancelled(exportTask: ExportTask) {
              it.onError(OperationCanceledException("unknown error"))
            }
          })
        }
        // The export is built and started inside create, so each subscription runs a fresh export.
        exportTask.run()
      }
      catch (e: Exception) {
        e.printStackTrace()
        it.onError(e)
      }
    }
  }

  /**
   * Each step has its own try, so a failure does not stop the next one. The context parameter is
   * used only for the scan and broadcast; the MediaStore insert uses the global context.
   */
  fun insertIntoMediaStore(context: Context, file: File) {
    try {
      EditApiHolder.api().insert(file)
    }
    catch (e: Exception) {
      e.printStackTrace()
      BizLogProxy.logError("insertDBFail", e)
    }
    try {
      //Insert it into the Gallery
      MediaStoreHelper.insertImage(GlobalConfig.CONTEXT.contentResolver, file.absolutePath, file.nameWithoutExtension, "")
    }
    catch (e: Exception) {
      e.printStackTrace()
      BizLogProxy.logError("updateMediaStoreFail", e)
    }

    try {
      // After the scan, the URI it reports is broadcast with ACTION_MEDIA_SCANNER_SCAN_FILE.
      MediaScannerConnection.scanFile(
          context, arrayOf(file.absolutePath), null
      ) { _, uri ->
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = uri
        context.sendBroadcast(intent)
      }
    }
    catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
