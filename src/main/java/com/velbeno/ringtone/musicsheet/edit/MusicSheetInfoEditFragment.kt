/*
 * Screen for editing a music sheet's title and, optionally, its cover. onCreateView reads the
 * sheet from the arguments, and onViewCreated then wires the views, the image picker and the title
 * bar. Tapping the cover opens the picker, which crops into the view model's cropFile and shows
 * the result. Saving sends the new title first, and uploads the cover only when cropFile holds
 * data. The view model's cropFile is the one piece of state shared between picking and saving.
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
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.toast.ToastHelper
import com.kwai.common.rx.utils.BottomSheetAnimatorRx
import com.kwai.common.rx.utils.disposeLater
import com.kwai.kt.extensions.rxLifecycle
import com.kwai.kt.extensions.viewBinder
import com.kwai.retrofit.response.ResponseFunction
import com.kwai.kt.extensions.fragmentArguments as requireArgs
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.rx.dialog.showProgress
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.retrofit.multipart.MultipartUtils
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.MusicSheetCoverCache
import com.velbeno.ringtone.musicsheet.MusicSheetTitleStore
import com.velbeno.ringtone.profile.ProfileImagePicker as ModifyCoverManager
import com.velbeno.ringtone.response.MusicSheetResponse
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.TextUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import java.io.File

class MusicSheetInfoEditFragment : RightInFrameFragment() {

    private lateinit var rootView: View
    private lateinit var coverImageView: KwaiImageView
    private lateinit var changeCoverView: TextView
    private lateinit var titleEditView: EditText

    private lateinit var modifyCoverManager: ModifyCoverManager
    private val titleBarViewModel = SimpleTitleBarControlViewModel()
    private lateinit var editControlViewModel: MusicSheetEditControlViewModel

    /**
     * Set in onCreateView before any view setup reads it, so every later method may assume it is
     * initialised.
     */
    private lateinit var musicSheet: MusicSheet

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.frag_music_sheet_info_edit, container, false)
        // The "key_music_sheet" argument is required: if the lookup returns null, the !! throws a
        // NullPointerException before the view is returned.
        musicSheet = requireArgs().getArgument<MusicSheet>("key_music_sheet")!!
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initCoverManager()
        // initCoverManager may run after initViews because the click listeners only reach
        // modifyCoverManager when tapped. The window is then set to keep the keyboard hidden and
        // not adjust the layout for it.
        initTitleBar()

        (context as FragmentActivity).window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
    }

    private fun initViews() {
        coverImageView = rootView.findViewById(R.id.coverImageView)
        changeCoverView = rootView.findViewById(R.id.changeCoverView)
        titleEditView = rootView.findViewById(R.id.titleEditView)

        coverImageView.setPlaceHolderImage(R.drawable.image_placeholder_avatar_square)
        // Width and height both use AvatarSize.BIG, so the remote cover is requested as a square.
        coverImageView.bindUri(Uri.parse(musicSheet.coverUrl()), AvatarSize.BIG.size,
                AvatarSize.BIG.size)
        titleEditView.setText(musicSheet.title)

        rootView.findViewById<View>(R.id.rightTextView).setOnClickListener {
            saveMusicSheet()
        }
        coverImageView.setOnClickListener {
            titleEditView.hideKeyboard()
            // The picker opens 50 ms after the keyboard hide is requested, not in the same frame.
            coverImageView.postDelayed({
                modifyCoverManager.showImagePicker()
            }, 50)
        }
        // Same behaviour as tapping the cover itself.
        changeCoverView.setOnClickListener {
            titleEditView.hideKeyboard()
            coverImageView.postDelayed({
                modifyCoverManager.showImagePicker()
            }, 50)
        }
    }

    private fun initCoverManager() {
        editControlViewModel = MusicSheetEditControlViewModel()

        // The receiver hands out the view model's files, so the cropped image lands in the same
        // cropFile that saveMusicSheet later checks.
        modifyCoverManager = ModifyCoverManager(
            activity as BaseActivity, 750, 750,
            object : ModifyCoverManager.ImagePickReceiver {

                override fun getCameraFile(): File {
                    return editControlViewModel.cameraFile
                }

                override fun getCropFile(): File {
                    return editControlViewModel.cropFile
                }

                override fun onCropDone() {
                    // The crop file's path is the same on every pick, so its URI is evicted from
                    // Fresco's cache first; otherwise bindFile could show a previously cached
                    // image for that URI.
                    editControlViewModel?.cropFile?.let { coverFile ->
                        Fresco.getImagePipeline()
                            .evictFromCache(Uri.fromFile(coverFile))
                        coverImageView.bindFile(coverFile)
                    }
                }

                override fun needCrop(): Boolean {
                    return true
                }
            })
    }

    private fun initTitleBar() {
        titleBarViewModel.title.value = ResourceUtils.getString(R.string.edit_music_sheet)
        titleBarViewModel.rightText.value = ResourceUtils.getString(R.string.save)
        // The title bar's right text is set to the save label; the save click itself is handled by
        // the rightTextView listener in initViews.
        viewBinder().bind(TitleBarPresenter(rootView.findViewById<View>(R.id.titleBarView)), titleBarViewModel)
        titleBarViewModel.attachToFragment(this)
    }

    private fun saveMusicSheet() {
        // The title is trimmed, so a title of only spaces counts as empty: it shows a toast and no
        // request is sent.
        val title: String = titleEditView.text.toString().trim()
        if (TextUtils.isEmpty(title)) {
            ToastHelper.show(R.string.input_music_sheet_title)
            return
        }

        val api = ApiManager.apiService()

        // Cover changes are sent only after the title update succeeds; if the title call fails,
        // concatMap never runs and no upload is attempted.
        val observable = api.modifyMusicSheet(musicSheet.id, title)
            .map(ResponseFunction())
            .concatMap { modifyResp ->
                MusicSheetTitleStore.updateTitle(musicSheet, title)

                val coverFile: File = editControlViewModel.cropFile
                // File.length() returns 0 when the file does not exist, so an untouched picker or
                // an empty crop skips the upload.
                if (coverFile.length() > 0) {
                    // has cover, update cover
                    val body: MultipartBody.Part =
                        MultipartUtils.createFilePart("file", coverFile)
                    // The image is sent as a multipart part named "file".
                    api.updateMusicSheetCover(musicSheet.id, body)
                        .map(ResponseFunction())
                        .doOnNext {
                            // The cover cache changes only when the upload response carries a
                            // sheet.
                            it.musicSheet?.let { sheet ->
                                MusicSheetCoverCache.updateCoverUrls(musicSheet, sheet.coverUrl)
                            }
                        }
                        .map(ResponsePassThroughFunction(modifyResp))
                } else {
                    // With no cover to send, the title response is emitted directly, so both
                    // branches emit an ActionResponse.
                    Observable.just(modifyResp)
                }
            }
            .compose(rxLifecycle().bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // The chain runs on the io scheduler and delivers on the main thread. A failure in either
        // request reaches EditFailureConsumer, while success shows a toast and closes the
        // fragment.
        observable.showProgress(activity, cancelable = true).subscribe(
            Consumer {
                ToastHelper.show(R.string.edit_music_sheet_success)
                dismiss()
            },
            EditFailureConsumer()
        ).disposeLater()
    }

    /**
     * Clears focus before hiding the keyboard, so the field does not keep the cursor.
     */
    private fun EditText.hideKeyboard() {
        clearFocus()
        BottomSheetAnimatorRx.hideSoftInput(this)
    }

    override fun onDestroy() {
        BottomSheetAnimatorRx.hideSoftInput(rootView)
        super.onDestroy()
    }

    // Emits the title modification response once the cover upload has finished
    private class ResponsePassThroughFunction constructor(private val response: ActionResponse) :
        Function<MusicSheetResponse, ActionResponse> {
        /**
         * Discards the cover upload response and returns the title response captured at
         * construction.
         */
        override fun apply(t: MusicSheetResponse): ActionResponse {
            return passResponse(t)
        }

        private fun passResponse(t: MusicSheetResponse): ActionResponse {
            return response
        }

    }

    /**
     * Every error shows the same generic failure toast; the throwable is not inspected.
     */
    private class EditFailureConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            showFailureToast(t)
        }

        private fun showFailureToast(e: Throwable) {
            ToastHelper.show(R.string.edit_music_sheet_failed)
        }

    }

    companion object {

    }
}
