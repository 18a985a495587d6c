/*
 * Shows a dialog that presents an already-scanned online extraction result. Two presenters, one
 * for the photo content and one for the whole root view, are bound to a single shared control view
 * model. If the arguments carry an OnlineExtractModel, it is stored in the view model, output
 * files are prepared and SCAN_SUCCESS_NORMAL is posted. Without a model the dialog closes at once.
 */
package com.velbeno.ringtone.edit.extract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.kt.extensions.ViewModelExtensions
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.extract.controlview.OnlineExtractControlViewModel
import com.velbeno.ringtone.edit.extract.controlview.OnlineExtractControlPresenter as PhotoContentPresenter
import com.velbeno.ringtone.edit.extract.controlview.OnlineExtractControlPresenter2 as ScanStatePresenter
import com.velbeno.ringtone.entity.OnlineExtractModel

class QuickOnlineExtractFragment : DialogFrameFragment() {

    private lateinit var rootView: View
    private val controlViewModel = OnlineExtractControlViewModel()

    override fun createContentView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        rootView = inflater.inflate(R.layout.frag_quick_online_extract, group, false)
        // Binding failures are only printed, so the view is still returned and the model steps
        // below run even if no presenter was bound.
        try {
            ViewModelExtensions.binder(this).bind(
                PhotoContentPresenter(rootView.findViewById(R.id.photoContentView)),
                controlViewModel
            ).bind(ScanStatePresenter(rootView), controlViewModel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val onlineExtractModel =
            FragmentArgs.argumentsOf(this).getArgument("KEY_ONLINE_EXTRACT_MODEL") as OnlineExtractModel?
        onlineExtractModel?.let {
            // The model value is stored first, so it is already in place when the success
            // operation is posted.
            controlViewModel.extractModel.value = it
            controlViewModel.prepareOutputFiles(onlineExtractModel)
            controlViewModel.postOperation(OnlineExtractOp.SCAN_SUCCESS_NORMAL)
        }

        // The root view is still returned after dismissing, because createContentView must return
        // a non-null View.
        if (onlineExtractModel == null) {
            dismissImmediately()
        }
        return rootView
    }

    companion object {
    }

}
