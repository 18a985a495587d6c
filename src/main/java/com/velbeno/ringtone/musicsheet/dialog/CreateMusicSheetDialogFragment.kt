/*
 * Shows a dialog where the user names a new music sheet and can pick a cropped cover, then creates
 * the sheet on the server. Confirming runs one request chain: create the sheet, upload the cover
 * only if the crop file has content, then add the ringtone from the arguments if one was given,
 * and return the sheet as the fragment result. The image picker writes into files held by the edit
 * view model, and the chain reads them later, so initCoverManager must run before any cover click
 * or confirm. A layout listener lifts the dialog while the keyboard covers the screen bottom and
 * restores the centered margin afterwards.
 */
package com.velbeno.ringtone.musicsheet.dialog

import android.app.Activity
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.backends.pipeline.Fresco
import com.kwai.app.toast.ToastHelper
import com.kwai.common.rx.utils.BottomSheetAnimatorRx
import com.kwai.common.rx.utils.DisposableUtils
import com.kwai.kt.extensions.ViewModelExtensions
import com.kwai.log.biz.PageLogger
import com.kwai.log.biz.kanas.KanasLogger
import com.kwai.retrofit.response.ResponseFunction
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.rx.dialog.RxDialog
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.retrofit.multipart.MultipartUtils
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.musicsheet.MusicSheetStatistics
import com.velbeno.ringtone.musicsheet.edit.MusicSheetEditControlViewModel
import com.velbeno.ringtone.profile.ProfileImagePicker as ModifyCoverManager
import com.velbeno.ringtone.response.MusicSheetResponse
import com.velbeno.utility.TextUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.Serializable

class CreateMusicSheetDialogFragment : DialogFrameFragment() {
    private lateinit var coverView: KwaiImageView
    private lateinit var sheetNameEdit: EditText
    private lateinit var cancelView: TextView
    private lateinit var sureView: TextView

    private lateinit var editControlViewModel: MusicSheetEditControlViewModel

    private lateinit var modifyCoverManager: ModifyCoverManager

    /**
     * Top margin that centers the dialog; it stays 0 until the post in onViewCreated has measured
     * the content.
     */
    private var centeredTopMargin = 0
    /**
     * Guards the move and restore methods so each posts a layout change only when the state
     * actually flips.
     */
    private var isRaised = false

    /**
     * Ringtone to add to the new sheet; an empty value means the sheet is only created.
     */
    private var ringtoneId: String? = ""

    /**
     * Lazy because the activity is not attached yet when the fragment is constructed.
     */
    private val raisedTopMargin by lazy { ViewUtils.dip2px(activity, 100f) }

    init {
        PageLogger.setPageName(this, "CREATE_MS_POPUP")
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.create_music_sheet_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ringtoneId = FragmentArgs.of(this).getStringArgument("ringtone_id", "")

        coverView = view.findViewById(R.id.createCoverView)
        sheetNameEdit = view.findViewById(R.id.sheetNameEditView)
        cancelView = view.findViewById(R.id.cancelView)
        sureView = view.findViewById(R.id.sureView)

        bindClickListeners()

        coverView.background = DesignDrawables2.colorDrawable(
            R.color.color_5E2AFF_alpha8,
            ViewUtils.dip2px(activity, 5f)
        )

        // Posted so the content has been measured first. Example: a screen height of 2000 px and a
        // dialog of 600 px give a margin of (2000 - 600) / 2 = 700.
        contentView.post {
            val parentHeight = ViewUtils.getScreenHeight(activity)
            val dialogHeight = contentView.measuredHeight
            centeredTopMargin = ((parentHeight - dialogHeight) * 1.0f / 2).toInt()
            focusSheetNameEdit()
        }

        initCoverManager()

        // Asks for the keyboard to show with the window panned; the layout listener below handles
        // the dialog's own position.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    private fun bindClickListeners() {
        // Clicking the root view dismisses the dialog
        view?.setOnClickListener {
            dismissImmediately()
        }
        coverView.setOnClickListener {
            clearNameFocusAndHideKeyboard()
            coverView.postDelayed({
                modifyCoverManager.showImagePicker()
            }, 50)
        }
        cancelView.setOnClickListener {
            clearNameFocusAndHideKeyboard()
            dismiss()
        }
        sureView.setOnClickListener {
            clearNameFocusAndHideKeyboard()
            createMusicSheet()
        }

        // Runs on every layout pass. Example: a screen height of 2000 and a visible frame bottom
        // of 1200 give an offset of 800, so the dialog is raised. Once the keyboard closes, the
        // bottom reaches 2000, the offset is 0 and the centered margin returns.
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            activity?.window?.decorView?.getWindowVisibleDisplayFrame(r)
            val offset = ViewUtils.getScreenHeight(activity) - r.bottom // 计算是否超出屏幕底部
            if (offset > 0) {
                moveDialogUp()
            } else {
                restoreDialogPosition()
            }
        }
    }

    private fun initCoverManager() {
        editControlViewModel = MusicSheetEditControlViewModel()
        // The picker stores camera and crop output in the view model's files, and createMusicSheet
        // reads the crop file later to decide whether to upload a cover.
        modifyCoverManager =
            ModifyCoverManager(activity as BaseActivity, 750, 750, object : ModifyCoverManager.ImagePickReceiver {

                override fun getCameraFile(): File {
                    return editControlViewModel.cameraFile
                }

                override fun getCropFile(): File {
                    return editControlViewModel.cropFile
                }

                override fun onCropDone() {
                    // Evicts the cached image for the crop file's URI before binding, so the view
                    // decodes the new crop instead of an older image cached under the same URI.
                    val file = editControlViewModel.cropFile
                    val cache = Fresco.getImagePipeline()
                    cache.evictFromCache(Uri.fromFile(file))
                    coverView.bindFile(file)
                }

                override fun needCrop(): Boolean {
                    return true
                }
            })
    }

    private fun createMusicSheet() {
        // A blank or whitespace-only name stops here with a prompt, and no request is sent.
        val name = sheetNameEdit.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastHelper.show(R.string.input_music_sheet_title)
            return
        }

        val apiService = ApiManager.apiService()

        val observable = apiService.createMusicSheet(name)
            .map(ResponseFunction())
            .concatMap { musicSheetResponse: MusicSheetResponse ->
                val coverFile = editControlViewModel.cropFile
                // File.length() is 0 for a missing or empty file, so without a crop the upload is
                // skipped and the created sheet passes on unchanged.
                if (coverFile.length() > 0L) {
                    val file =
                        MultipartUtils.createFilePart("file", coverFile)
                    // The upload response's sheet replaces the created one, so later steps use the
                    // server's updated copy.
                    return@concatMap apiService.updateMusicSheetCover(
                        musicSheetResponse.musicSheet.id,
                        file
                    )
                        .map(
                            ResponseFunction()
                        )
                        .map(MusicSheetExtractor)
                } else {
                    return@concatMap Observable.just(
                        musicSheetResponse.musicSheet
                    )
                }
            }
            .concatMap { musicSheet: MusicSheet ->
                KanasLogger.logEvent("CREATE_MS_SUCCESS")
                // SheetPassThrough discards the add call's response, so both branches emit the
                // same sheet downstream.
                if (ringtoneId.isNullOrEmpty()) Observable.just(musicSheet)
                else apiService.addRingtoneToMusicSheet(
                    musicSheet.id,
                    ringtoneId
                )
                    .map(SheetPassThrough(musicSheet))
                    .doOnNext {
                        KanasLogger.logEventWithParams(
                            "ADD_2_MS",
                            MusicSheetStatistics.fillBundle(it, Bundle().apply {
                                putString("ringtoneId", ringtoneId)
                            })
                        )
                    }
            }

        // Work runs on the IO scheduler and results arrive on the main thread. An error at any
        // step goes to FailureToastConsumer, so a failed create, upload or add all show the same
        // toast.
        val subscribe = RxDialog.withLoading(observable, activity, cancelable = true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(
                ViewModelExtensions.lifecycleProvider(this).bindToLifecycle()
            )
            .subscribe({
                // The sheet from the last step becomes the OK result for the caller before all
                // dialogs close.
                FragmentArgs.of(this).setResult(Activity.RESULT_OK, it as Serializable)
                ToastHelper.show(R.string.add_to_music_sheet_success)
                dismissAll()
            }, FailureToastConsumer)

        DisposableUtils.add(subscribe)
    }


    private fun moveDialogUp() {
        // Returning early matters because requestLayout triggers another global layout pass, and
        // that pass calls this method again while the keyboard is still up.
        if (isRaised) return
        isRaised = true
        contentView.post {
            (contentView.layoutParams as FrameLayout.LayoutParams).topMargin = raisedTopMargin
            contentView.requestLayout()
        }
    }

    private fun restoreDialogPosition() {
        if (isRaised) {
            isRaised = false
            contentView.post {
                (contentView.layoutParams as FrameLayout.LayoutParams).topMargin =
                    centeredTopMargin
                contentView.requestLayout()
            }
        }
    }


    private fun focusSheetNameEdit() {
        sheetNameEdit.post {
            sheetNameEdit.requestFocus()
            BottomSheetAnimatorRx.showKeyboard(sheetNameEdit)
        }
    }

    private fun clearNameFocusAndHideKeyboard() {
        sheetNameEdit.clearFocus()
        BottomSheetAnimatorRx.hideKeyboard(sheetNameEdit)
    }

    override fun onDestroyView() {
        // Hides the keyboard while the edit text still exists, so it does not stay open after the
        // dialog's views are gone.
        clearNameFocusAndHideKeyboard()
        super.onDestroyView()
    }

    companion object
}
