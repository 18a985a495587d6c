/*
 * Shows a dialog that plays a looping tutorial video from a remote URL and offers to open the
 * float ball. The MediaPlayer is created with the content view, bound to the SurfaceView when its
 * surface is created, sized to the video once prepared, and released in onDestroy.
 */
package com.solmetix.ringtone.floatball.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.solmetix.ringtone.floatball.R
import com.solmetix.ringtone.floatball.extract.ExtractServiceHolder
import com.velbeno.app.common.BaseActivity
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.utility.DisplayUtils

class FunctionTipFragment : DialogFrameFragment(), SurfaceHolder.Callback {
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var surfaceView: SurfaceView

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.float_ball_function_tip_view, container, false)

        rootView.findViewById<View>(R.id.iconCloseView).setOnClickListener {
            dismissDialog()
        }

        rootView.findViewById<View>(R.id.closeView).setOnClickListener {
            dismissDialog()
            // The hosting activity must be a BaseActivity, or this cast throws.
            ExtractServiceHolder.getInstance().openFloatBall(activity as BaseActivity)
        }

        mediaPlayer = MediaPlayer()
        surfaceView = rootView.findViewById(R.id.surfaceView)
        // Keeps the video surface behind the dialog window rather than above it.
        surfaceView.setZOrderOnTop(false)
        surfaceView.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        surfaceView.holder.addCallback(this)

        return rootView
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        mediaPlayer.setDisplay(holder)
        try {
            // Reset returns the player to its idle state, so setDataSource is allowed again if the
            // surface is created a second time.
            mediaPlayer.reset()
            val url = "http://static.vendor.example/bs2/ringtoneAvatar/716-66radar_course.mp4"
            mediaPlayer.setDataSource(url)
            mediaPlayer.setLooping(true)
            // The remote stream is prepared off the calling thread; sizing and playback follow once it is ready.
            mediaPlayer.setOnPreparedListener { mp ->
                //获取mediaPlayer的大小
                val vWidth = mp.videoWidth
                val vHeight = mp.videoHeight

                val tw: Int = DisplayUtils.dip2px(activity, 220f)
                // The height keeps the video's aspect ratio at a width of 220 dp: a 1280x720 video
                // at 660 px wide gives 660 * 720 / 1280 = 371 px. The 1.0f makes the division a
                // float division, so the ratio is not truncated.
                val th = (tw * vHeight * 1.0f / vWidth).toInt()

                // The SurfaceView's parent must be a LinearLayout for this cast to succeed.
                val lp = surfaceView.layoutParams as LinearLayout.LayoutParams
                lp.width = tw
                lp.height = th
                surfaceView.layoutParams = lp

                mp.start()
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The lateinit player exists only once createContentView has run.
        mediaPlayer.release()
    }
}
