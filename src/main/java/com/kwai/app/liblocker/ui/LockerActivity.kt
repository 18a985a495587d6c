/*
 * Shows the lock screen window over the keyguard. onCreate only sets window flags, then after 500
 * ms on the main looper a TaskSwitchTask tries to bring this task to the front and calls
 * initialize. That call inflates the layout, registers for LockObservable and ScreenObservable,
 * and wires the slider and music card. The activity finishes on any LockObservable notification,
 * on ScreenObservable value 2, or when the slider reports a dismissing slide.
 */
package com.kwai.app.liblocker.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.kwai.app.liblocker.R
import com.kwai.app.liblocker.observable.LockObservable
import com.kwai.app.liblocker.observable.ScreenObservable
import com.kwai.kt.extensions.controlViewProvider
import com.velbeno.app.common.BaseActivity
import java.util.Observable
import java.util.Observer

class LockerActivity : BaseActivity(), Observer {

    private var sliderLayout: SliderLayout? = null
    private var musicCard: RelativeLayout? = null
    private var shimmerView: ShimmerFrameLayout? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.attributes = window.attributes.apply {
            // Clears only the translucent-status bit and keeps every other window flag.
            flags = flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // ORs hide-navigation onto the value set just above instead of replacing it.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // initialize runs from this task even when moveTaskToFront throws.
        handler.postDelayed(TaskSwitchTask(this, this::initialize), 500)
    }

    override fun onDestroy() {
        // Drops a still-pending TaskSwitchTask, so initialize never runs after destroy.
        handler.removeCallbacksAndMessages(null)
        LockObservable.deleteObserver(this)
        ScreenObservable.deleteObserver(this)
        super.onDestroy()
    }

    override fun update(observable: Observable?, i: Any?) {
        if (observable != null) {
            // The isFinishing checks keep repeated or overlapping notifications from calling
            // finish more than once.
            if (observable is LockObservable && !isFinishing)
                finish()
            if (observable is ScreenObservable && i == 2 && !isFinishing)
                finish()
        }
    }

    /**
     * Empty on purpose: Back cannot leave the lock screen.
     */
    override fun onBackPressed() {}

    private fun initialize() {
        setContentView(R.layout.act_locker)
        sliderLayout = findViewById(R.id.lyt_root)
        musicCard = findViewById(R.id.music_card)
        shimmerView = findViewById(R.id.shimmer_view_container)
        LockObservable.addObserver(this)
        ScreenObservable.addObserver(this)
        sliderLayout?.onSliderListener = SliderCallback(this)
        shimmerView?.startShimmer()
        musicCard?.let {
            controlViewProvider(this).bind(
                    MusicControlHolder(it),
                    MusicControlViewModel())
        }
    }

    /**
     * Property initializers run at construction, so this exists before onCreate uses it.
     */
    private val handler = Handler(Looper.getMainLooper())

}
