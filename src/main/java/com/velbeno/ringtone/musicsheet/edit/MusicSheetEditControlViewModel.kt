/*
 * Provides fixed camera and crop file paths under the app's "musicsheetcover" external files
 * directory, and clears those files whenever a view model is created.
 */
package com.velbeno.ringtone.musicsheet.edit

import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.Application
import java.io.File

class MusicSheetEditControlViewModel: BaseViewModel() {
    val cropFile = File(Application.getAppContext().getExternalFilesDir("musicsheetcover"), "/crop.jpeg")
    val cameraFile = File(Application.getAppContext().getExternalFilesDir("musicsheetcover"), "/camera.jpg")

    /**
     * Clears files left from an earlier pick: the crop file is recreated empty and the camera file
     * is only removed. Any exception is printed and otherwise ignored.
     */
    init{
        try {
            if (cropFile.exists()) {
                cropFile.delete()
            }
            cropFile.createNewFile()

            if (cameraFile.exists()) {
                cameraFile.delete()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
