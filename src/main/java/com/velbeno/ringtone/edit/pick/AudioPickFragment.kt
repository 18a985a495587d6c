/*
 * Hosts the local audio picker screen. onCreateView inflates the layout and sets a close icon on
 * the left button, then onActivityCreated binds a title bar and an audio list to their view models
 * through ViewBindingManager. rootView is set in onCreateView and read with !! afterwards, so
 * binding depends on a view having been inflated first. A one-time import toast is tracked by
 * AudioCacheManager, and the screen slides in and out from the bottom.
 */
package com.velbeno.ringtone.edit.pick

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.toast.ToastUtils
import com.kwai.log.biz.setPageName
import com.kwai.widget.common.DesignStateImageView
import com.lsjwzh.widget.TipsContentContainer
import com.velbeno.gifshow.fragment.common.ImmersiveFrameFragment
import com.velbeno.mvvm.ViewBindingManager
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.config.AudioCacheManager
import com.velbeno.ringtone.edit.pick.controlview.AudioItemsControlViewModel
import com.velbeno.ringtone.edit.pick.controlview.AudioPickListView

class AudioPickFragment : ImmersiveFrameFragment() {
    private var rootView : View? = null
    init {
        // The page name is set in the initializer, so it is in place before any lifecycle callback
        // runs.
        setPageName("AUDIO_PICK")
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.edit_audio_picker_frag, container, false)
        rootView?.run {
            (findViewById<DesignStateImageView>(R.id.leftBtnView))?.run {
                setStateDrawable(R.drawable.icon_nav_close, R.color.color_99A9BF, 0)
            }
        }
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val controlViewProvider = ViewBindingManager.of(this)
        val titleBarViewModel = SimpleTitleBarControlViewModel().also {
            it.title.value = resources.getString(R.string.local_audio)
            it.attachToFragment(this)
        }
        val audioListViewModel = AudioItemsControlViewModel()

        // inflate never returns null, so rootView!! holds here as long as onCreateView ran first.
        val titleBarControlView = TitleBarPresenter(rootView!!)
        controlViewProvider.bindToId(R.id.titleBarView, titleBarControlView, titleBarViewModel)

        val audioListContainer = rootView!!.findViewById<TipsContentContainer>(R.id.audioViewContainer)

        // The list model starts with an empty list, and dataSource stays empty until loadAudios is
        // subscribed.
        controlViewProvider.bindWithModel(AudioPickListView(audioListContainer), audioListViewModel)

        // the import hint is shown only once
        if (!AudioCacheManager.getInstance().isFirstImportToastShown()) {
            ToastUtils.show(R.string.first_import_audio_toast)
            // The flag is marked right after showing, so a later visit skips the toast for as long
            // as AudioCacheManager keeps the flag.
            AudioCacheManager.getInstance().markFirstImportToastShown()
        }

    }

    override fun enterAnimation(): Int {
        return R.anim.slide_in_from_bottom
    }

    /**
     * The exit animation mirrors the enter animation, so the screen leaves the way it came.
     */
    override fun exitAnimation(): Int {
        return R.anim.slide_out_to_bottom
    }


}
