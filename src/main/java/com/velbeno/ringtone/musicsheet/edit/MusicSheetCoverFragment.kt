/*
 * Shows a music sheet's cover and lets the sheet's owner replace it with a picked and cropped
 * image. onViewCreated reads the MusicSheet from the arguments, sets up the title bar, loads the
 * cover URL, and builds the image picker. The picker reads its camera and crop files from
 * MusicSheetEditControlViewModel. When cropping finishes, uploadCover sends the cropped file to
 * the server and updates CoverUrlCache from the reply. On completion it shows the new local file
 * in place of the old cover.
 */
package com.velbeno.ringtone.musicsheet.edit

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.facebook.drawee.backends.pipeline.Fresco
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.toast.ToastHelper
import com.kwai.common.rx.utils.checkDisposed
import com.kwai.kt.extensions.argumentsUtil
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycle
import com.kwai.retrofit.response.ResponseMapper
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.rx.dialog.composeWithLoading
import com.velbeno.gifshow.fragment.swipe.SwipeFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.retrofit.multipart.MultipartUtils
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.CoverUrlCache
import com.velbeno.ringtone.profile.ProfileImagePicker as ImagePicker
import com.velbeno.utility.ResourceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import java.io.File

class MusicSheetCoverFragment : SwipeFragment() {
    companion object{}

    private val titleBarControlViewModel = SimpleTitleBarControlViewModel()
    private lateinit var musicSheet: MusicSheet
    private lateinit var rootView: View
    private lateinit var coverImageView: KwaiImageView
    private lateinit var editControlViewModel: MusicSheetEditControlViewModel
    private lateinit var modifyCoverManager: ImagePicker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_music_sheet_cover, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The non-null assertion makes the fragment throw here if it was opened without a
        // MusicSheet under "key_music_sheet".
        musicSheet = argumentsUtil.getArgument<MusicSheet>("key_music_sheet")!!
        val rightText = rootView.findViewById<View>(R.id.rightTextView)
        coverImageView = rootView.findViewById(R.id.coverImageView)

        titleBarControlViewModel.apply{
            title.value = ResourceUtils.getString(R.string.music_sheet_cover)
            val musicSheetUserId = AccountManager.instance().userId
            // The edit label is set only when the logged-in account's id equals the sheet owner's
            // id; for anyone else the text is empty.
            this.rightText.value = if(musicSheetUserId == musicSheet.userInfo.userId) ResourceUtils.getString(R.string.edit) else ""
        }
        controlViewProvider.bind(TitleBarPresenter(rootView.findViewById(R.id.titleBarView)), titleBarControlViewModel)
        titleBarControlViewModel.attachToFragment(this)

        coverImageView.apply{
            setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
            bindUri(Uri.parse(musicSheet.coverUrl()))
        }

        rightText.setOnClickListener {
            // modifyCoverManager is lateinit and is assigned further down this method. The lambda
            // only reads it on a click, which comes after onViewCreated has returned, so it is set
            // by then.
            modifyCoverManager.showImagePicker()
        }

        editControlViewModel = MusicSheetEditControlViewModel()
        // The picker is given the view model's fixed file paths through the receiver, so camera
        // and crop output always land in the same two files.
        modifyCoverManager = ImagePicker(
                activity as BaseActivity,
                750,
                750,
                object : ImagePicker.ImagePickReceiver {
                    override fun getCameraFile(): File {
                        return editControlViewModel.cameraFile
                    }

                    override fun getCropFile(): File {
                        return editControlViewModel.cropFile
                    }

                    override fun onCropDone() {
                        // The upload reads the same crop file that the receiver handed to the
                        // picker, so it sends whatever the crop step just wrote.
                        uploadCover(editControlViewModel.cropFile)
                    }
                })
    }

    /**
     * The result of each call (next, error, complete) is handled on the main thread and is bound
     * to this fragment's lifecycle. Errors only show a failure toast. Next values are ignored
     * apart from the cache update in doOnNext. The image view changes only on completion.
     */
    private fun uploadCover(file: File) {
        val avatar: MultipartBody.Part = MultipartUtils.createPart("file", file)
        ApiManager.apiService.updateMusicSheetCover(
                musicSheet.id,
                avatar
        )
                .map(ResponseMapper())
                .doOnNext { response ->
                    if (response.musicSheet != null) {
                        // The cache is updated only when the response carries a musicSheet. A
                        // response without one still completes and shows the local file.
                        CoverUrlCache.updateCover(musicSheet, response.musicSheet.coverUrl)
                    }
                }
                .composeWithLoading(activity)
                .compose(rxLifecycle().bindToLifecycle<Any>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Consumer { throwable -> ToastHelper.showToast(ResourceUtils.getString(R.string.modify_cover_failed)) }, Action {
                    // The crop file keeps the same path on every edit, so its URI stays the same.
                    // Evicting that URI first makes Fresco decode the new contents instead of
                    // serving the image it cached for that path earlier.
                    Fresco.getImagePipeline().evictFromCache(Uri.fromFile(file))
                    coverImageView.bindFile(file)
                    ToastHelper.showToast(ResourceUtils.getString(R.string.modify_cover_success))
                })
                .checkDisposed()
    }
}
