/*
 * A dialog that plays a looping remote tutorial video about the float ball, with a spinning
 * progress icon until playback is ready. createContentView wires the two close buttons, creates
 * the MediaPlayer, registers this as the surface callback and starts the spinner. surfaceCreated
 * attaches the player to the new surface and loads the video asynchronously. On prepare it stops
 * the spinner, sizes the surface to the video and starts playback. onDestroy cancels the animator
 * and releases the player.
 */
package com.solmetix.ringtone.floatball.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.solmetix.ringtone.floatball.R
import com.solmetix.ringtone.floatball.extract.ExtractServiceHolder
import com.velbeno.app.common.BaseActivity
import com.velbeno.utility.ViewUtils

class FloatBallFunctionTipFragment : DialogFrameFragment(), SurfaceHolder.Callback {

    private lateinit var surfaceView: SurfaceView
    private lateinit var progressView: ImageView
    private lateinit var mediaPlayer: MediaPlayer
    private var rotationAnimator: ObjectAnimator? = null

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.float_ball_function_tip_view, container, false)
        rootView.findViewById<View>(R.id.iconCloseView).setOnClickListener {
            dismiss()
        }
        rootView.findViewById<View>(R.id.closeView).setOnClickListener {
            // This button also opens the float ball before dismissing, and the cast requires the
            // host activity to be a BaseActivity.
            ExtractServiceHolder.getInstance().openFloatBall(activity as BaseActivity)
            dismiss()
        }
        progressView = rootView.findViewById(R.id.progressView)
        mediaPlayer = MediaPlayer()
        surfaceView = rootView.findViewById(R.id.surfaceView)
        // Draws the surface above the window so the video shows over the dialog's content.
        surfaceView.setZOrderOnTop(true)
        surfaceView.holder.let {
            it.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            it.addCallback(this)
        }
        // One full turn every 500 ms, repeated until the video is prepared or the fragment is
        // destroyed.
        rotationAnimator = ObjectAnimator.ofFloat(progressView,"rotation", 0f, 360f)
        rotationAnimator?.repeatCount = ValueAnimator.INFINITE
        rotationAnimator?.duration = 500
        rotationAnimator?.start()
        return rootView
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) = Unit

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The player exists from createContentView, but it can only get a display once a surface
        // has been created.
        mediaPlayer.setDisplay(holder)
        try {
            holder?.setFormat(PixelFormat.TRANSPARENT)
            // Returns the player to idle, so setDataSource is allowed again if the surface is
            // recreated.
            mediaPlayer.reset()
            mediaPlayer.setDataSource("http://static.cdn.example/bs2/ringtoneAvatar/716-66radar_course.mp4")
            mediaPlayer.isLooping = true
            mediaPlayer.prepareAsync()
            mediaPlayer.setOnPreparedListener {
                rotationAnimator?.cancel()
                progressView.visibility = View.GONE
                adjustSurfaceSize()
                mediaPlayer.start()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Fixes the surface width and scales its height to the video's aspect ratio
    private fun adjustSurfaceSize() {
        val videoW = mediaPlayer.videoWidth
        val videoH = mediaPlayer.videoHeight
        val surfaceW = ViewUtils.dip2px(activity, 220f)
        // For a 1280x720 video with surfaceW 660 px (220 dp at density 3): 720 * 660 / 1280 =
        // 371.25, truncated to 371.
        val surfaceH = (videoH * surfaceW * 1f / videoW).toInt()
        // This cast requires the surface's parent to be a FrameLayout.
        val lp = surfaceView.layoutParams as FrameLayout.LayoutParams
        lp.width = surfaceW
        lp.height = surfaceH
        surfaceView.layoutParams = lp
    }

    override fun dismiss() {
        super.dismiss()
        surfaceView.visibility = View.INVISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        rotationAnimator?.cancel()
        // Frees the player's native resources. The player is always set by this point, because
        // createContentView assigns it.
        mediaPlayer.release()
    }


}
