/*
 * Hosts the audio clip editing screen: it binds a title bar and three clip control views to one
 * shared ClipControlViewModel, then, once the activity exists, requests storage permission and
 * loads the editing project from the AudioParams argument. The load runs as an Rx chain on the io
 * scheduler, reports errors on the main thread as toasts and is tied to the fragment lifecycle.
 * Leaving the view queues a background reset of the edit session.
 */
package com.velbeno.ringtone.edit.clip

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.StatusBarFragment
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.common.utils.thenOrError
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.kwai.app.toast.Toaster
import com.kwai.async.Async
import com.kwai.log.biz.setPageName
import com.kwai.kt.extensions.args
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycle
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.permission.PermissionUtils
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.controlviews.ClipControlPresenter
import com.velbeno.ringtone.edit.clip.controlviews.ClipControlViewHolder
import com.velbeno.ringtone.edit.clip.controlviews.ClipControlViewModel
import com.velbeno.ringtone.edit.clip.controlviews.TrimmerController
import com.velbeno.ringtone.edit.utils.EditorSdkInitializer
import com.velbeno.ringtone.edit.utils.VideoUtils
import com.velbeno.ringtone.exception.AppException
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.utility.ResourceUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class ClipFragment : StatusBarFragment() {

    private val viewModel = ClipControlViewModel()
    private val titleBarViewModel = SimpleTitleBarControlViewModel()

    /**
     * Runs at construction, so the editor SDK is initialised before any view or project load
     * reaches it.
     */
    init {
        EditorSdkInitializer.initEditorSdk()
        setPageName(this, "AUDIO_CLIP")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView: View = inflater.inflate(R.layout.audio_clip_fragment, container, false)

        titleBarViewModel.title.value = getString(R.string.clip_audio)
        titleBarViewModel.subtitle.value = getString(R.string.next)
        // The presenter, view holder and trimmer all share viewModel, so state written by the
        // project load reaches each of them; the title bar has its own model.
        controlViewProvider(this)
                .bind(TitleBarControlView(contentView.findViewById(R.id.titleBarView)), titleBarViewModel)
                .bind(ClipControlPresenter(contentView.findViewById(R.id.rightTextView)), viewModel)
                .bind(ClipControlViewHolder(contentView.findViewById(R.id.rootView)), viewModel)
                .bind(TrimmerController(contentView.findViewById(R.id.audioTrimmerView)), viewModel)
        titleBarViewModel.attachToFragment(this)

        bindPageSession("editPageSession")

        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The params argument must be present; viewModel receives it before the loader is built,
        // and the skin id falls back to "0" when absent.
        val params: AudioParams = args().getParcelableArgument(paramsKey)
        viewModel.skinParams = args().getStringArgument(skinIdKey, "0")

        val requestStoragePermission: Observable<Boolean> = PermissionUtils.requestPermissions(activity as BaseActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        viewModel.audioParams = params
        // concatMap keeps the mapper's results in the loader's emission order, and both steps work
        // on the same viewModel instance.
        val loadProject: Observable<ClipControlViewModel> = Observable.create(ClipControlViewModel.ProjectLoader(viewModel, params))
                .concatMap(ClipControlViewModel.ProjectMapper(viewModel))

        // The permission result is chained to the project load together with an AppException
        // carrying the no-permission text; subscribeOn moves the work to io, while observeOn
        // brings error handling back to the main thread where toasts can be shown.
        requestStoragePermission
                .thenOrError(loadProject,
                        AppException(0, ResourceUtils.getString(R.string.no_sdcard_permission_toast)))
                .compose(rxLifecycle(this).bindToLifecycle<ClipControlViewModel>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    // Any error dismisses the loading indicator, but only an AppException shows
                    // its own message here.
                    hideLoading()
                    if (it is AppException) {
                        //toast 友好提示
                        Toaster.showLong(it.errorMessage)
                    }
                }
                .subscribe(Functions.emptyConsumer(), ErrorToastConsumer(activity as android.content.Context))
                .checkDisposed()

        // Pauses the shared list player so its playback does not overlap the clip being edited.
        MusicListPlayer.getInstance().player.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The edit session reset runs off the main thread through Async, after the view is gone.
        Async.submit(ReleaseRunnable)
    }

    /**
     * An object holds no reference to the fragment, so the queued task cannot keep it alive.
     */
    private object ReleaseRunnable : Runnable {
        override fun run() {
            VideoUtils.resetEditSession()
        }
    }

    companion object {
        @JvmStatic
        val paramsKey = "clip_params"
        @JvmStatic
        val skinIdKey = "feed_skin_id"
        @JvmStatic
        val millisPerUnit = 1000L

        private const val timeoutMs: Int = 7000
    }
}
