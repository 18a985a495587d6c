/*
 * Modal dialog that plays the bundled extract_course video in a loop on a SurfaceView, with a
 * button that closes it and posts a UseNowEvent. The MediaPlayer is created together with the
 * view. Once the surface exists it gets its data source, and after asynchronous preparation it is
 * resized and started. It is released in onDestroy.
 */
package com.velbeno.ringtone.home

import android.graphics.PixelFormat
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.kwai.common.rx.utils.RxEventBus
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.rxbus.event.UseNowEvent
import com.velbeno.ringtone.R
import com.velbeno.utility.ScreenUtils

class ExtractCourseTipFragment: DialogFrameFragment(), SurfaceHolder.Callback {

    private lateinit var useNowView: TextView
    /**
     * Created in onCreateContentView and released in onDestroy; the safe calls keep the callbacks
     * from failing while it is null.
     */
    private var mediaPlayer: MediaPlayer?  = null
    private lateinit var surfaceView: SurfaceView

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.extract_course_tip_fragment, container, false)
        useNowView = view.findViewById(R.id.useNowView)
        surfaceView = view.findViewById(R.id.surfaceView)
        useNowView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, 1000)
        // Closes the dialog first, then notifies bus listeners through RxEventBus.
        useNowView.setOnClickListener {
            dismissDialog()
            RxEventBus.post(UseNowEvent())
        }
        mediaPlayer = MediaPlayer()
        // Makes the video surface draw above the dialog window.
        surfaceView.setZOrderOnTop(true)
        surfaceView.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        surfaceView.holder.addCallback(this)
        return view
    }

    override fun isModal(): Boolean {
        return true
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder?) {
        mediaPlayer?.setDisplay(surfaceHolder)
        try {
            surfaceHolder?.setFormat(PixelFormat.TRANSLUCENT)
            // reset puts the player back in its idle state, which setDataSource requires if the
            // surface is created again.
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(context, Uri.parse(
                String.format("android.resource://%s/raw/extract_course", context!!.packageName)))
            mediaPlayer?.isLooping = true
            mediaPlayer?.prepareAsync()
            // Resizing waits until preparation finishes, because only then are the video's width
            // and height known.
            mediaPlayer?.setOnPreparedListener {
                adjustSurfaceSize()
                mediaPlayer?.start()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Fixes the surface width at 200 dp and scales the height to the video's aspect ratio. For
     * example, a 720x1280 video at 600 px width gives a height of 1280*600/720 = 1066 px.
     */
    private fun adjustSurfaceSize() {
        mediaPlayer?.let {
            val videoWidth = it.videoWidth
            val videoHeight = it.videoHeight
            val maxWidth = ScreenUtils.dpToPx(activity, 200f)
            val maxHeight = (videoHeight * maxWidth * 1.0f / videoWidth).toInt()
            // The cast requires the SurfaceView's parent to be a FrameLayout, or it throws
            // ClassCastException.
            val layoutParams = surfaceView.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = maxWidth
            layoutParams.height = maxHeight
            surfaceView.layoutParams = layoutParams
        }
    }

    override fun dismissDialog() {
        super.dismissDialog()
        // Hides the surface after the dialog is dismissed.
        surfaceView.visibility = View.INVISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released but not set to null.
        mediaPlayer?.release()
    }

}
