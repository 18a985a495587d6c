/*
 * Hosts the video picker screen. It inflates a layout, sets a close icon on the left button, and
 * in onViewCreated binds a title bar and a VideoPickerControlView to their view models in one
 * chained call. Binding happens in onViewCreated, where rootView has just been set. The title bar
 * model is attached to the fragment only after both bindings are made.
 */
package com.velbeno.ringtone.edit.pick

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setPageName
import com.kwai.widget.common.DesignStateImageView
import com.velbeno.gifshow.fragment.common.ImmersiveFrameFragment
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.pick.controlview.VideoPickerControlView
import com.velbeno.ringtone.edit.pick.controlview.VideoPickerPagerCVM
import com.velbeno.utility.ColorUtils

class VideoPickFragment : ImmersiveFrameFragment() {
    private var rootView : View? = null

    init {
        setPageName("VIDEO_PICK")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.edit_video_picker_frag, container, false)
        rootView?.run {
            (findViewById<DesignStateImageView>(R.id.leftBtnView))?.run {
                setStateDrawable(R.drawable.icon_nav_close, R.color.color_99A9BF, 0)
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleBarCVM =
            SimpleTitleBarControlViewModel().apply {
                title.value = ColorUtils.getString(R.string.video)
            }

        // The calls are chained, so both pairs go through one provider. The title bar presenter
        // gets only the titleBarView child, while the picker view gets the whole root, which must
        // be a ViewGroup or the cast throws.
        controlViewProvider().bindWithModel(
                TitleBarPresenter(rootView!!.findViewById(R.id.titleBarView)),
                titleBarCVM)
            .bindWithModel(
                VideoPickerControlView(rootView as ViewGroup),
                VideoPickerPagerCVM()
            )
        // attachToFragment runs after both bindings here, whereas AudioPickFragment attaches its
        // title bar model before binding.
        titleBarCVM.attachToFragment(this)
    }

    override fun enterAnimation(): Int {
        return R.anim.slide_in_from_bottom
    }

    override fun exitAnimation(): Int {
        return R.anim.slide_out_to_bottom
    }

}
