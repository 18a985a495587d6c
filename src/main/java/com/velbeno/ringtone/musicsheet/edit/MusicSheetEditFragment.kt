/*
 * Lets the user rename a music sheet and optionally replace its cover image, then saves both to
 * the server. onCreateView inflates the layout and reads the MusicSheet passed under
 * "key_music_sheet". onViewCreated binds the views, the title bar and a ProfileImagePicker whose
 * receiver hands out the camera and crop files held by MusicSheetEditControlViewModel. Tapping the
 * right text view runs saveTitle, which sends the title first and then uploads the crop file as
 * the cover only when that file has content. The crop file is the state shared between the picker
 * and the save request.
 */
package com.velbeno.ringtone.musicsheet.edit

import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.kwai.app.common.SwipeDismissFragment
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.common.utils.hideSoftInput
import com.kwai.app.common.utils.withLoading
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.args
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycle
import com.kwai.retrofit.response.ResponseMapper
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.MusicSheetCoverUrls
import com.velbeno.ringtone.musicsheet.MusicSheetTitleStore
import com.velbeno.ringtone.profile.ProfileImagePicker
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.StringUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MusicSheetEditFragment : SwipeDismissFragment() {

    private lateinit var rootView: View
    private lateinit var coverImageView: KwaiImageView
    private lateinit var changeCoverView: TextView
    private lateinit var titleEditView: EditText

    private val titleBarViewModel = SimpleTitleBarControlViewModel()

    private lateinit var editControlViewModel: MusicSheetEditControlViewModel
    private lateinit var modifyCoverManager: ProfileImagePicker

    /**
     * Set in onCreateView before onViewCreated reads it, and its title is overwritten in saveTitle
     * once the server accepts the new one.
     */
    private lateinit var musicSheet: MusicSheet

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            inflater.inflate(R.layout.frag_music_sheet_info_edit, container, false)

        // The argument is required: `!!` throws if the fragment was opened without
        // "key_music_sheet", and the cast throws if the value is not a MusicSheet.
        val arg: Serializable = args().getArgument("key_music_sheet")!!
        musicSheet = arg as MusicSheet


        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        coverImageView = rootView.findViewById(R.id.coverImageView)
        changeCoverView = rootView.findViewById(R.id.changeCoverView)
        titleEditView = rootView.findViewById(R.id.titleEditView)

        coverImageView.setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
        coverImageView.setUriSized(
            Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size,
            AvatarSize.BIG.size
        )
        titleEditView.setText(musicSheet.title)

        rootView.findViewById<View>(R.id.rightTextView).setOnClickListener {
            saveTitle()
        }

        coverImageView.setOnClickListener {
            hideKeyboard()

            // The picker opens 50 ms after the keyboard is asked to hide, posted through the cover
            // view so it runs on the main thread after the focus change has been handled.
            coverImageView.postDelayed({
                modifyCoverManager.showImagePicker()
            }, 50)
        }

        changeCoverView.setOnClickListener {
            hideKeyboard()

            coverImageView.postDelayed({
                modifyCoverManager.showImagePicker()
            }, 50)
        }

        // Assigning these after the listeners are set is fine because click listeners only fire
        // after onViewCreated returns, and both lateinit fields are set by then.
        editControlViewModel = MusicSheetEditControlViewModel()
        modifyCoverManager = ProfileImagePicker(
            activity = activity as BaseActivity,
            type = 750,
            index = 750,
            imagePickReceiver = object : ProfileImagePicker.ImagePickReceiver {
                override fun getCameraFile(): File {
                    return editControlViewModel.cameraFile
                }

                override fun getCropFile(): File {
                    return editControlViewModel.cropFile
                }

                // The crop is written to the same file each time, so its URI stays the same, and
                // Fresco caches images by URI. Evicting that entry first makes the view show the
                // newly cropped image rather than the cached bitmap from an earlier crop.
                override fun onCropDone() {
                    editControlViewModel?.cropFile?.let { file ->
                        val imageRequest = Uri.fromFile(file)
                        Fresco.getImagePipeline().evictFromCache(imageRequest)
                        coverImageView.setFile(file)
                    }
                }
            }
        )

        titleBarViewModel.title.value = ResourceUtils.getString(R.string.edit_music_sheet)
        titleBarViewModel.subtitle.value = ResourceUtils.getString(R.string.save)
        controlViewProvider().bind(
            TitleBarControlView(rootView.findViewById(R.id.titleBarView)),
            titleBarViewModel
        )
        titleBarViewModel.attachToFragment(this)

        (context as FragmentActivity).window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
    }

    private fun hideKeyboard() {
        titleEditView.clearFocus()
        hideSoftInput(titleEditView)
    }

    private fun saveTitle() {
        // Input is trimmed, so a title made only of spaces counts as empty: it shows the prompt
        // toast and sends no request.
        val title = titleEditView.text.toString().trim()
        if (StringUtils.isEmpty(title)) {
            Toaster.showShort(R.string.input_music_sheet_title)
            return
        }

        val apiService = ApiServices.getApiService()
        apiService
            .modifyMusicSheet(musicSheet.id, title)
            .map(ResponseMapper())
            .concatMap { result ->
                MusicSheetTitleStore.updateTitle(musicSheet, title)
                // The local title store and the in-memory sheet change as soon as the title
                // request succeeds, before any cover upload. If the upload then fails, the new
                // title stays in place locally while the failure toast is shown.
                musicSheet.title = title

                // Upload the new cover only if one was cropped
                val file = editControlViewModel.cropFile
                // File.length() returns 0 for a missing file, so when nothing was cropped the
                // chain just re-emits the title result through Observable.just.
                if (file.length() > 0) {
                    val mediaType = MediaType.parse("image/jpeg")
                    val reqFile = RequestBody.create(mediaType, file)
                    val part = MultipartBody.Part.createFormData("file", file.name, reqFile)

                    apiService
                        .updateMusicSheetCover(musicSheet.id, part)
                        .map(ResponseMapper())
                        .doOnNext { result ->
                            if (result.musicSheet != null) {
                                // Cover URLs are updated only when the upload response carries a
                                // musicSheet. Either way, the following map passes on the title
                                // response, so both branches emit the same value.
                                MusicSheetCoverUrls.setCoverUrls(
                                    musicSheet,
                                    result.musicSheet!!.coverUrl
                                )
                            }
                        }
                        .map { result }
                } else {
                    Observable.just(result)
                }
            }
            .compose(rxLifecycle().bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .withLoading(
                activity
            )
            .subscribe({
                // Runs on the main thread because of observeOn: it reports success and closes the
                // fragment.
                Toaster.showShort(R.string.edit_music_sheet_success)
                dismiss()
            }, {
                // Reached if either the title request or the cover upload fails. The fragment
                // stays open so the user can try saving again.
                Toaster.showShort(R.string.edit_music_sheet_failed)
            })
            .checkDisposed()
    }

    override fun onDestroy() {
        // Hides the keyboard while the view still exists, so it does not stay open after the
        // fragment is gone.
        hideSoftInput(rootView)
        super.onDestroy()
    }
}
