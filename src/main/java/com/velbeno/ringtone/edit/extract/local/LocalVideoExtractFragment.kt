/*
 * Shows the extract result screen. It inflates the layout, styles the title bar, passes the video
 * and audio paths from the fragment arguments into a LocalVideoExtractControlViewModel, and binds
 * presenters to the views. The view model is created with the fragment and not fetched from a
 * store, so its output file names are fixed when the fragment is constructed.
 */
package com.velbeno.ringtone.edit.extract.local

import com.velbeno.ringtone.edit.extract.local.LocalVideoExtractPresenter as LocalVideoExtractPlayerHolder
import com.velbeno.ringtone.edit.extract.local.LocalVideoExtractControlPresenter as SuccessViewBinder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.kt.extensions.argumentsUtil
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setLogPageName
import com.kwai.widget.common.DesignStateImageView
import com.velbeno.gifshow.fragment.swipe.SwipeFragment
import com.velbeno.ringtone.edit.R
import com.velbeno.utility.ResourceUtils
import java.io.File

class LocalVideoExtractFragment : SwipeFragment() {

    private lateinit var rootView: View
    private val extractViewModel: LocalVideoExtractControlViewModel = LocalVideoExtractControlViewModel()
    private val titleBarViewModel: SimpleTitleBarControlViewModel = SimpleTitleBarControlViewModel()

    init {
        // Runs at construction, so the page name is set before onCreateView.
        setLogPageName("URL_LOCAL_VIDEO_EXTRACT")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_local_video_extract, container, false)
        rootView.findViewById<DesignStateImageView>(R.id.leftBtnView)?.setStateDrawable(R.drawable.icon_nav_back_normal, R.color.color_99A9BF, 0)
        with(titleBarViewModel) {
            backgroundColor.value = ResourceUtils.getColor(R.color.color_transparent)
            title.value = ResourceUtils.getString(R.string.ringtone_check)
        }
        // Both files wrap the argument strings directly, so the view model's null checks on them
        // never apply, though the files may not exist.
        extractViewModel.videoFile = File(argumentsUtil.getStringArgument("KEY_VIDEO_PATH"))
        extractViewModel.audioFile = File(argumentsUtil.getStringArgument("KEY_AUDIO_PATH"))

        // LocalVideoExtractPlayerHolder and SuccessViewBinder both bind to the same successView
        // with the same view model, in this order, after the file paths above are set.
        controlViewProvider()
            .bind(TitleBarPresenter(rootView.findViewById<View>(R.id.titleBarView)), titleBarViewModel)
            .bind(LocalVideoExtractPlayerHolder(rootView.findViewById<View>(R.id.successView)), extractViewModel)
            .bind(SuccessViewBinder(rootView.findViewById<View>(R.id.successView)), extractViewModel)
        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.background))
        // Runs after the title and background values are set, so the bar starts with them in
        // place.
        titleBarViewModel.attachToFragment(this@LocalVideoExtractFragment)
        return rootView
    }

    companion object
}
