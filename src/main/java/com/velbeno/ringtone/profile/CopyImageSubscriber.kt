/*
 * Copies the image at `path` into the fixed file `waitCropImage.jpeg` in the app's external
 * `cropImage` directory and emits that file, so the crop screen reads a private copy. Any
 * exception during the copy is reported downstream as a single `RuntimeException` via
 * `tryOnError`.
 */
package com.velbeno.ringtone.profile

import com.lsjwzh.utils.io.FileUtils as FileCopier
import com.velbeno.ringtone.Application
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

internal class CopyImageSubscriber(private val path: String) : ObservableOnSubscribe<File?> {
    @Throws(Exception::class)
    override fun subscribe(emitter: ObservableEmitter<File?>) {
        val inputFile = File(path)
        try {
            // The name is fixed, so every call replaces the previous scratch copy: the old file is
            // deleted, recreated empty, then filled.
            var targetFile = File(
                    Application.getAppContext().getExternalFilesDir("cropImage"),
                    "waitCropImage.jpeg")
            if (targetFile.exists()) {
                targetFile.delete()
            }
            targetFile.createNewFile()
            FileCopier.copy(inputFile, targetFile)
            emitter.onNext(targetFile)
            emitter.onComplete()
        } catch (exception: Exception) {
            // `tryOnError` does not throw if the downstream is already disposed, and the caught
            // exception is not attached to the new one.
            emitter.tryOnError(RuntimeException("cropImage copyImage filed"))
        }
    }
}
