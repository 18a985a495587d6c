/*
 * Plays a local video full screen as a mock incoming-call screen, with staggered entrance
 * animations and a repeating bounce on the accept button. The set button opens ConfirmFragment.
 * Its onConfirm starts the call-show setup and, when flash is chosen, decodes the audio with
 * BeatDetector on an IO thread and stores the beat times with the video's duration. One
 * MediaPlayer is created in onCreate, prepared and started in surfaceCreated, paused and resumed
 * with the activity, read for its duration in onConfirm and released in onDestroy.
 */
package com.solmetix.ringtone.callshow.incall

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.util.DisplayMetrics
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.kwai.log.biz.kanas.BizLogProxy
import com.solmetix.ringtone.callshow.R
import com.solmetix.ringtone.callshow.common.CallShowStorage
import com.solmetix.ringtone.callshow.enity.MediaDetailBean
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.gifshow.design.shape.DrawableUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.Functions
import java.io.File
import java.io.IOException
import java.util.Arrays

@Route(path = "/callshow/activity/incallpreview")
class InCallPreviewActivity : BaseActivity(), SurfaceHolder.Callback, ConfirmFragment.ConfirmListener {

    private var videoPath: String? = null
    private var audioPath: String? = null
    /**
     * Null after onDestroy, while surfaceCreated and onConfirm dereference it with !!.
     */
    @JvmField internal var mediaPlayer: MediaPlayer? = null
    private lateinit var closeView: View
    private lateinit var surfaceView: SurfaceView
    private lateinit var rejectView: LayerImageView
    private lateinit var acceptView: LayerImageView
    private lateinit var setShowView: View
    private lateinit var animator: ObjectAnimator
    /**
     * The beat-extraction subscription, disposed in onDestroy so extraction stops with the
     * activity.
     */
    @JvmField internal var disposable: Disposable? = null

    /**
     * Set only when onPause actually paused playback, so onResume never starts a player that was
     * not playing.
     */
    private var playbackPending = false

    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        var bundle = intent?.getBundleExtra("logger")
        if (bundle == null) {
            bundle = Bundle()
            intent?.putExtra("logger", bundle)
        }
        bundle!!.putString("logPageName", "CALL_SHOW_PREVIEW")
        // The window feature is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        actionBar?.hide()
        supportActionBar?.hide()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_incall_view)

        videoPath = intent.getStringExtra("LOCAL_VIDEO_PATH")
        audioPath = intent.getStringExtra("LOCAL_AUDIO_PATH")
        mediaPlayer = MediaPlayer()

        closeView = findViewById(R.id.closeView)
        surfaceView = findViewById(R.id.surfaceView)
        rejectView = findViewById(R.id.callReject)
        acceptView = findViewById(R.id.callAccept)
        setShowView = findViewById(R.id.setShowView)

        setShowView.visibility = View.VISIBLE
        setShowView.setBackground(DrawableUtils.createRoundRectDrawable(R.color.color_5E2AFF, 1000))

        surfaceView.setZOrderOnTop(false)
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        surfaceView.getHolder().addCallback(this)

        closeView.setOnClickListener { onCloseClick(it) }
        setShowView.setOnClickListener { onSetShowClick(it) }

        // Both buttons start invisible. The delayed runnables fade them in, accept at 200 ms and
        // reject at 600 ms, and the bounce starts at 2000 ms.
        rejectView.alpha = 0.0f
        acceptView.alpha = 0.0f

        handler.postDelayed(acceptAnimRunnable, 200)
        handler.postDelayed(rejectAnimRunnable, 600)
        handler.postDelayed(bounceRunnable, 2000)
    }

    /**
     * Slides the view from 150 px below, overshoots to -100 and settles at 0 while it fades in,
     * with both animations lasting 800 ms.
     */
    private fun playEntranceAnimation(rejectView: View?) {
        rejectView?.apply {
            ObjectAnimator.ofFloat(this, "translationY", 150f, -100f, 0f).run {
                duration = 800
                start()
            }
            ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).run {
                duration = 800
                start()
            }
        }
    }

    private val acceptAnimRunnable = object : Runnable {

        override fun run() {
            playEntranceAnimation(acceptView)
        }

    }

    private val rejectAnimRunnable = object : Runnable {

        override fun run() {
            playEntranceAnimation(rejectView)
        }

    }

    /**
     * Bounces the accept button twice in each 1000 ms run and reposts itself 500 ms after each
     * end, so it repeats every 1.5 s until the handler is cleared.
     */
    private val bounceRunnable = object : Runnable {
        override fun run() {
            // self keeps the runnable, because this inside the listener refers to the adapter.
            val self = this
            acceptView?.also {
                animator = ObjectAnimator.ofFloat(acceptView, "translationY", 0f, -100f, 0f, -100f, 0f).apply {
                    duration = 1000
                    addListener(object : AnimationEndAdapter() {
                        override fun onAnimationEnd(animation: Animator?) {
                            handler.postDelayed(self, 500)
                        }
                    })
                    start()
                }
            }
        }

    }


    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onSetShowClick(view: View) {
        ConfirmFragment().run {
            listener = this@InCallPreviewActivity
            showInActivity(this@InCallPreviewActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        if (playbackPending) {
            mediaPlayer?.start()
            playbackPending = false
        }
    }

    override fun onPause() {
        super.onPause()
        if (mediaPlayer?.isPlaying ?: false) {
            mediaPlayer?.pause()
            playbackPending = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
        mediaPlayer = null
        disposable?.run { dispose() }
        // cancel() also fires onAnimationEnd, which reposts the bounce; clearing the handler
        // afterwards removes that post as well. The isInitialized check covers an activity
        // destroyed before the first bounce at 2 s.
        if (::animator.isInitialized) animator.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }

    /**
     * Runs each time the surface is created, and reset() lets the player be set up again from the
     * start with the same video.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        mediaPlayer!!.setDisplay(holder)
        try {
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(videoPath)
            mediaPlayer!!.isLooping = true
            mediaPlayer!!.prepare()
            val videoWidth = mediaPlayer!!.videoWidth
            val videoHeight = mediaPlayer!!.videoHeight
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Scales the video to the screen height and centers it horizontally. Example: on a
            // 1080x1920 screen, a 1280x720 video gets width 1920*1280/720 = 3413 and margin
            // (1080-3413)/2 = -1166, so negative margins widen the surface past both edges and
            // crop the sides. A 720x1280 video gives margin 0.
            val scaleWidth = displayMetrics.heightPixels * videoWidth * 1.0f / videoHeight
            val margin = (displayMetrics.widthPixels - scaleWidth.toInt()) / 2
            val lp = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            lp.setMargins(margin, 0, margin, 0)
            surfaceView.layoutParams = lp
            mediaPlayer!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * A missing file completes the stream without emitting any beats.
     */
    @Throws(IOException::class)
    private fun extractBeats(path: String, emitter: ObservableEmitter<Array<Long>>) {
        val detector = BeatDetector()
        val file = File(path)
        if (!file.exists()) {
            emitter.onComplete()
            return
        }
        // The emitter stays open after this returns and is finished later from the codec
        // callbacks.
        detector.detectBeats(file, emitter)
    }

    private fun disposeDialog(it: DialogInterface?) {
        disposable?.run { dispose() }
    }

    /**
     * Stores the beats together with the duration captured in onConfirm.
     */
    private fun onBeatsReady(beats: Array<out Long>) {
        CallShowStorage.writeFlushTempo(this, Arrays.asList(*beats), beatsVideoDuration)
    }

    /**
     * Captured in onConfirm before extraction starts, so onBeatsReady can pair the beats with the
     * video length.
     */
    private var beatsVideoDuration = 0L

    override fun onConfirm(useVideoSound: Boolean, openFlush: Boolean) {
        if (useVideoSound) {
            BizLogProxy.logEvent("CALL_SHOW_SET_USE_VIDEO_SOUND")
        } else {
            BizLogProxy.logEvent("CALL_SHOW_SET_USE_SYSTEM_SOUND")
        }

        val mediaDetailBean = MediaDetailBean()
        mediaDetailBean.audioPath = audioPath
        mediaDetailBean.videoPath = videoPath

        // Setup starts whatever the flash choice, and the flash work below runs alongside it.
        CallShowSetter.startSetCallShow(this, mediaDetailBean, useVideoSound)

        // Without flash, stored flash tempo is cleared only when the video sound is used; with the
        // system sound it is left as it was.
        if (!openFlush) {
            if (useVideoSound) {
                CallShowStorage.clearFlushTempo(this)
            }
            return
        }

        val audioFilePath = audioPath
        // The duration comes from the player prepared in surfaceCreated.
        beatsVideoDuration = mediaPlayer!!.duration.toLong()

        val loadingBuilder = RxLoadingTransformer.Builder(this).apply {
            titleRes = R.string.generating_flush_tempo
            cancelable = false
            cancelListener = DialogInterface.OnCancelListener { disposeDialog(it) }
        }

        // A null audioPath throws inside create, and RxJava routes that to onError and on to
        // ErrorConsumer. onBeatsReady runs in doOnNext on the emitting thread, upstream of
        // observeOn, while the subscribe consumer itself does nothing.
        disposable = Observable.create<Array<Long>> { emitter ->
            extractBeats(audioFilePath!!, emitter)
        }.doOnNext {
            onBeatsReady(it)
        }.compose(RxLoadingTransformer(loadingBuilder))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer<Array<Long>>(), ErrorConsumer(null))
    }

}
