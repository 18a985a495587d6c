/*
 * Shows a lock-screen activity that sits above the keyguard in a fullscreen layout, hosts a music
 * control card and a shimmering slide hint, and closes itself when the user slides the root
 * SliderLayout to the unlock state or when LockScreenObservable notifies it. The observer
 * registration made in onCreate is undone in onDestroy, and the shimmer runs only between onResume
 * and onPause.
 */
package com.velbeno.ringtone.locker

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.kwai.app.common.utils.bindView
import com.kwai.app.liblocker.observable.LockScreenObservable
import com.kwai.app.liblocker.ui.SliderLayout
import com.kwai.kt.extensions.lifecycleControlViewProvider
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.BaseActivity

import java.util.Observable
import java.util.Observer

/**
 * 锁屏界面
 */
class LockerActivity : BaseActivity(), Observer {
    inner class SliderListener : SliderLayout.OnSliderListener {

        /**
         * Called when a slide gesture ends; only a slide that reached the unlock state closes the
         * screen, otherwise the activity stays open.
         */
        override fun onSlideEnd(view: SliderLayout, unlockState: Boolean) {
            if (unlockState) {
                finish()
            }
        }
    }

    private val mContainer by bindView<SliderLayout>(R.id.lyt_root)

    private val mMusicCard by bindView<RelativeLayout>(R.id.music_card)

    private val mShimmerLayout by bindView<ShimmerFrameLayout>(R.id.shimmer_view_container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_locker)

        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        val flags = window.attributes.flags
        val winParams = window.attributes
        // Clears only the translucent-status bit and keeps every other window flag, so the status
        // bar is not drawn translucent over this screen.
        winParams.flags = flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        window.attributes = winParams

        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Adds navigation hiding on top of the two layout flags just set instead of replacing
        // them.
        val option = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        window.decorView.systemUiVisibility = option

        LockScreenObservable.addObserver(this)

        //侧滑解锁监听回调
        mContainer.onSliderListener = SliderListener()

        lifecycleControlViewProvider().bind(MusicControlPresenter(mMusicCard),
                MusicControlViewModel())
    }

    override fun onResume() {
        super.onResume()
        mShimmerLayout.startShimmer()
    }

    override fun onPause() {
        mShimmerLayout.stopShimmer()
        super.onPause()
    }

    override fun onDestroy() {
        LockScreenObservable.deleteObserver(this)
        super.onDestroy()
    }

    /**
     * Left empty so the back key cannot leave the lock screen; it closes only through the slider
     * or an observable notification.
     */
    override fun onBackPressed() {
    }

    override fun update(o: Observable?, arg: Any?) {
        // The isFinishing check avoids a second finish call when the slider has already closed the
        // screen before a notification arrives.
        if (o is LockScreenObservable && !isFinishing) {
            finish()
        }
    }

    companion object
}
