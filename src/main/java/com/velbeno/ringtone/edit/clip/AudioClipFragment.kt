/*
 * Shows the audio clipping page. It fills in a title bar and binds the export, control and trimmer
 * presenters, which all share one ClipControlViewModel. Once the host activity exists, it reads
 * the clip parameters and skin id from the fragment arguments. It then asks for storage write
 * permission and loads the audio on an IO thread, closing the page if that chain fails. When the
 * view is torn down, the edit session is released on a background executor.
 */
package com.velbeno.ringtone.edit.clip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.MusicListPlayer
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.toast.ToastUtils
import com.kwai.async.Async as AsyncExecutor
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxUtils
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycleProvider
import com.kwai.log.biz.setPageName
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.fragment.common.ImmersiveFrameFragment
import com.velbeno.gifshow.permission.PermissionHelper
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.controlviews.AudioTrimmerPresenter
import com.velbeno.ringtone.edit.clip.controlviews.ClipControlViewHolder
import com.velbeno.ringtone.edit.clip.controlviews.ClipControlViewModel
import com.velbeno.ringtone.edit.clip.controlviews.ExportPresenter
import com.velbeno.ringtone.edit.utils.EditorSdkInitializer
import com.velbeno.ringtone.edit.utils.VideoProbe
import com.velbeno.ringtone.exception.AppException
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.utility.ResourceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

class AudioClipFragment : ImmersiveFrameFragment() {

  /**
   * Shared state for ExportPresenter, ClipControlViewHolder and AudioTrimmerPresenter, so a trim
   * made in one is seen by the others.
   */
  private val clipControlViewModel = ClipControlViewModel()
  private val titleBarViewModel = SimpleTitleBarControlViewModel()

  /**
   * Runs at construction, so the page name and editor SDK are set up before onCreateView.
   */
  init {
    setPageName("AUDIO_CLIP")
    EditorSdkInitializer.initEditorSdk()
  }

  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? {
    val view = inflater.inflate(
        R.layout.audio_clip_fragment, container, false)

    titleBarViewModel.title.value = getString(R.string.clip_audio)
    titleBarViewModel.rightText.value = getString(R.string.next)
    // ExportPresenter receives the extract_type argument, which may be null if the caller did not
    // supply it.
    controlViewProvider(this)
        .bindWithModel(TitleBarPresenter(view.findViewById(R.id.titleBarView)),
            titleBarViewModel)
        .bindWithModel(ExportPresenter(view.findViewById(R.id.rightTextView),
            FragmentArgs.of(this).getStringArgument(extractTypeKey)), clipControlViewModel)
        .bindWithModel(ClipControlViewHolder(view.findViewById(R.id.rootView)),
            clipControlViewModel)
        .bindWithModel(AudioTrimmerPresenter(view.findViewById(R.id.audioTrimmerView)),
            clipControlViewModel)
    titleBarViewModel.attachToFragment(this)
    setFrameTag("editPageSession")
    return view
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The clip_params argument must be present, because the !! below throws when building the
    // chain otherwise.
    val audioParams = FragmentArgs.of(this).getParcelableArgument(clipParamsKey) as AudioParams?
    clipControlViewModel.feedSkinId = FragmentArgs.of(this).getStringArgument(
        feedSkinIdKey, "0")
    // The cast needs a BaseActivity host.
    val permissionObservable = PermissionHelper.requestPermissions(activity as BaseActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    // the audio is loaded only after the permission request succeeds
    val disposable = RxUtils.continueIfTrue(permissionObservable,
        clipControlViewModel.loadAudio(audioParams!!),
        AppException(0, ResourceUtils.getString(R.string.no_sdcard_permission_toast)))
        .compose(rxLifecycleProvider(this).bindToLifecycle<ClipControlViewModel>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError {
          // The page closes on any error. Only an AppException is toasted, using its message or,
          // when that is null, its class's simple name; every error still reaches ErrorConsumer.
          finish()
          if (it is AppException) {
            ToastUtils.show(it.errorMessage ?: it::class.java.simpleName)
          }
        }
        .subscribe(Functions.emptyConsumer(), ErrorConsumer(activity))
    // The disposable is not stored, and ending the subscription is left to the lifecycle binding
    // composed above.
    RxDisposables.ignore(disposable)
    // Pauses any playback from the shared music list player when this page's activity is created.
    MusicListPlayer.player().controller.pause()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Release runs off the main thread after the view is gone.
    AsyncExecutor.execute(CleanupRunnable)
  }

  /**
   * As a singleton object it holds no reference to the fragment, so the queued release cannot keep
   * the page alive.
   */
  private object CleanupRunnable : Runnable {
    override fun run() {
      VideoProbe.releaseEditSession()
    }
  }

  /**
   * The three keys name the fragment arguments read through FragmentArgs in this class.
   */
  companion object {
    val clipParamsKey = "clip_params"
    val extractTypeKey = "extract_type"
    val feedSkinIdKey = "feed_skin_id"

    val delayMs = 1000L

    private const val maxDurationMs = 7000
  }
}
