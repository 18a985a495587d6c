package com.velbeno.ringtone.edit.api

import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.home.download_pictures.DownloadPictureRepository
import com.velbeno.ringtone.home.download_pictures.MyDownloadPicturesFragment
import java.io.File

/**
 * The app side of the picture download: the downloaded-pictures table, the page listing them and
 * the "don't show again" choice of the success alert.
 */
object EditApiHolder {
    private const val KEY_SHOW_ALERT = "download_picture_success_alert"

    fun get() = this

    fun api() = this

    fun insert(file: File) = DownloadPictureRepository.insertPicture(file.absolutePath)

    fun createFrame(): FrameFragment = MyDownloadPicturesFragment()

    var showAlert: Boolean
        get() = PreferenceStore.getBooleanWithDefault(KEY_SHOW_ALERT, true)
        set(value) = PreferenceStore.putValue(KEY_SHOW_ALERT, value)

    fun shouldShowSuccessAlert() = showAlert
}
