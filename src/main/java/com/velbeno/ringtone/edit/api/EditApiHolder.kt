package com.velbeno.ringtone.edit.api

import com.kwai.kt.extensions.putSerializableArg
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.ringtone.home.download_pictures.ChoosePictureFragment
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

    /** The page choosing which of a sniffed atlas's pictures to save. */
    fun createPictureFragment(pictures: ArrayList<List<String>>): FrameFragment =
        ChoosePictureFragment().putSerializableArg(ChoosePictureFragment.KEY_PICTURES_URL, pictures)

    /** Opens a link the app itself handles (an in-app ringtone or atlas link). */
    fun openUrl(url: String?) = EditApiManager.api().setExtractName(url)

    var showAlert: Boolean
        get() = PreferenceStore.getBooleanWithDefault(KEY_SHOW_ALERT, true)
        set(value) = PreferenceStore.putValue(KEY_SHOW_ALERT, value)

    fun shouldShowSuccessAlert() = showAlert
}
