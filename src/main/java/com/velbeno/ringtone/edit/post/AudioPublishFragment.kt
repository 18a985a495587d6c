/*
 * Builds the audio publish screen by reading the audio params, skin id, preset name and extract
 * type from the fragment arguments and wiring them into a PublishPageViewModel and a skin list
 * view model. The title starts as the preset name or the origin song's name, and the page model's
 * player is prepared with the audio path for the view's lifecycle. Four control views are then
 * bound: the title bar, the play bar, the skin list and the action panel. Skin selections are
 * copied into the page model so publishing uses them. A soft input listener switches the root
 * height between its first measured height and that height minus the status bar.
 */
package com.velbeno.ringtone.edit.post

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.common.rx.utils.rxDisposables
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycleProvider
import com.kwai.log.biz.setPageName
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.KeyboardAwareEditText
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.BackPressListener
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.fragment.common.ImmersiveFrameFragment
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.post.controlviews.AudioPlayControlView
import com.velbeno.ringtone.edit.post.controlviews.PublishActionControlView
import com.velbeno.ringtone.edit.post.controlviews.PublishPageViewModel
import com.velbeno.ringtone.edit.post.controlviews.SkinListControlView
import com.velbeno.ringtone.entity.SkinInfoModel
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.ringtone.skin.controlview.PublishAudioSkinListControlViewModel
import com.velbeno.rx.RxMediaPlayer
import com.velbeno.utility.ScreenUtils
import io.reactivex.internal.functions.Functions

class AudioPublishFragment : ImmersiveFrameFragment() {
    lateinit var rootView: View
    private lateinit var keyboardAwareEditView: KeyboardAwareEditText
    /**
     * Shared by the play bar and the action panel, and updated by the skin observer, so it must
     * exist before either is wired up.
     */
    private lateinit var testPlayVM: PublishPageViewModel
    private lateinit var skinListControlViewModel: PublishAudioSkinListControlViewModel

    init {
        setPageName("AUDIO_PUBLISH")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.frag_audio_publish, container, false)
        rootView = view.findViewById(R.id.root)
        keyboardAwareEditView = rootView.findViewById(R.id.inputEditView)

        val titleBarViewModel = SimpleTitleBarControlViewModel(getString(R.string.save_and_publish)).apply {
            backHandlers.add(object : BackPressListener {
                // The handler returns whatever hideSoftInput returns.
                override fun handleBack() = keyboardAwareEditView.hideSoftInput()
            })
        }

        // The "!!" throws if the "params" argument is absent, so this screen cannot open without
        // it.
        val audioParams = FragmentArgs.from(this).getParcelableArgument<AudioParams>("params")!!

        testPlayVM = PublishPageViewModel(audioParams)

        // Defaults to "0", the same value PublishPageViewModel starts skinId with.
        val feedSkinId = FragmentArgs.from(this).getStringArgument("feed_skin_id", "0")
        skinListControlViewModel = PublishAudioSkinListControlViewModel(feedSkinId)

        // This must run after testPlayVM is created, because each change writes into it.
        observeSkinSelection()

        val presetName = FragmentArgs.from(this).getStringArgument("presetName", "")
        // A non-empty preset wins; with an empty preset and no origin song, audioName is null.
        val audioName = if (presetName.isNotEmpty()) presetName else audioParams.originSong?.songName

        // The untouched title is kept so that publishFeed can tell whether the user edited it.
        testPlayVM.originalTitle = audioName
        testPlayVM.title.setValue(audioName)

        // The subscription is disposed with the lifecycle; success is ignored and errors are shown
        // as a toast.
        testPlayVM.audioPlayer.prepare(audioParams.path)
                .compose(rxLifecycleProvider().bindToLifecycle<RxMediaPlayer>())
                .subscribe(Functions.emptyConsumer(), ErrorToastConsumer(activity)).rxDisposables()

        // The same testPlayVM is bound to both the play bar and the action panel, so they see one
        // title, player and skin id.
        this@AudioPublishFragment.controlViewProvider()
                .bindWithModel((TitleBarPresenter(rootView.findViewById(R.id.titleBarView))), titleBarViewModel.attachToFragment(this))
                .bindWithModel(AudioPlayControlView(rootView.findViewById(R.id.audioPlayBar)), testPlayVM)
                .bindWithModel(SkinListControlView(rootView.findViewById(R.id.topView)), skinListControlViewModel)
                .bindWithModel(PublishActionControlView(rootView.findViewById(R.id.actionPanelView), FragmentArgs.from(this).getStringArgument("extract_type")), testPlayVM)

        setupSoftInputListener()

        this.setFrameTag("editPageSession")

        return view
    }

    private fun observeSkinSelection() {
        skinListControlViewModel.selectedSkin.observe(this, object : Observer<SkinInfoModel> {
            override fun onChanged(skin: SkinInfoModel?) {
                updateDraftSkin(skin)
            }

            fun updateDraftSkin(skin: SkinInfoModel?) {
                skin?.let {
                    testPlayVM.skinId = it.id
                }
            }
        })

    }

    private fun setupSoftInputListener() {
        keyboardAwareEditView.setSoftInputListener(object : KeyboardAwareEditText.SoftInputListener {
            override fun onSoftInputOpened(softKeyboardHeight: Int) {
                val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
                // This runs only when the listener reports -2. Example: a remembered height of
                // 1920 and a status bar of 72 give a root height of 1848.
                if (softKeyboardHeight == -2) {
                    this@AudioPublishFragment.ensureOriginRootHeight()

                    val lp: ViewGroup.LayoutParams = rootView.layoutParams
                    lp.height = (rootView.getTag(R.id.publish_origin_root_height) as Int) - statusBarHeight
                    // The layout params are changed in place, so a posted forceLayout and
                    // requestLayout make the next pass pick up the new height.
                    rootView.post {
                        rootView.forceLayout()
                        rootView.requestLayout()
                    }
                }
            }

            override fun onSoftInputClosed(softKeyboardHeight: Int) {
                // Any value other than 1 restores the full remembered height, undoing the status
                // bar subtraction above.
                if (softKeyboardHeight != 1) {
                    this@AudioPublishFragment.ensureOriginRootHeight()

                    val lp: ViewGroup.LayoutParams = rootView.layoutParams
                    lp.height = rootView.getTag(R.id.publish_origin_root_height) as Int

                    rootView.post {
                        rootView.forceLayout()
                        rootView.requestLayout()
                    }
                }
            }
        })
    }

    // Remembers the root height measured before the soft input first changed it.
    private fun ensureOriginRootHeight() {
        // Because of the null check, only the first call stores a height; later calls reuse it,
        // even if the layout has since been resized.
        if (rootView.getTag(R.id.publish_origin_root_height) == null) {
            rootView.setTag(R.id.publish_origin_root_height, rootView.measuredHeight)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Resize mode lets the soft input shrink the window, and the hidden state keeps the
        // keyboard closed on entry; "!!" throws if the fragment is detached.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onDestroyView() {
        // The launcher callback for this activity is cleared before the view goes away.
        activity?.let { ActivityLauncher.setCallback(it, null) }
        super.onDestroyView()
    }

    companion object
}
