/*
 * Shows a dimmed dialog with three ways to make a ringtone: pick local audio, pick local video, or
 * extract from an online link. Each choice closes this dialog and opens its own fragment tagged
 * "editPageSession". The inflated root view is cached in rootView and reused, so views are found
 * and listeners bound again on every createContent. After layout, the background and actions are
 * pushed down by the background's height and then slid back up. dismiss reverses this and removes
 * the fragment only when the background's slide-out ends.
 */
package com.velbeno.ringtone.home

import android.animation.Animator
import android.support.v4.app.AnimatorListenerAdapterCompat
import android.support.v4.app.FragmentActivity
import android.support.v4.view.animation.FastOutLinearInInterpolator
import android.support.v4.view.animation.LinearOutSlowInInterpolator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.kwai.app.common.utils.addOneShotLayoutListener
import com.kwai.bizlog.BizLog
import com.kwai.log.biz.setPageName
import com.lsjwzh.dialog.DimmedDialogFragment
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.edit.extract.OnlineExtractFragment
import com.velbeno.ringtone.edit.pick.AudioPickFragment
import com.velbeno.ringtone.edit.pick.VideoPickFragment

class MakeActionsDialog : DimmedDialogFragment() {

    companion object {
        /**
         * Shared duration, in milliseconds, of every slide in and out.
         */
        private var animDuration = 250L
        /**
         * Each view's delay is a multiple of this value, so at 0 all views move together; a value
         * of 50 would start them at 0, 50, 100 and 150 ms.
         */
        private val baseDelay = 0L

        /**
         * Must run after layout, because height is 0 before then; all four views drop by the
         * background's height.
         */
        private fun setActionsOffscreen(d: MakeActionsDialog) {
            val height = d.dialogBgView.height.toFloat()
            d.dialogBgView.translationY = height
            d.localAudioActionView.translationY = height
            d.localVideoActionView.translationY = height
            d.urlActionView.translationY = height
        }

        private fun animateActionsIn(d: MakeActionsDialog) {
            slideInAction(d.dialogBgView, 0L)
            slideInAction(d.localAudioActionView, baseDelay)

            slideInAction(d.localVideoActionView, baseDelay * 2L)


            slideInAction(d.urlActionView, baseDelay * 3L)
        }

        /**
         * Sets the view visible first, because createContent hides every view until this slide-in
         * starts.
         */
        private fun slideInAction(view: View, delayMs: Long) {
            view.visibility = View.VISIBLE
            view.animate()
                    .setInterpolator(LinearOutSlowInInterpolator())
                    .translationY(0f)
                    .setDuration(animDuration)
                    .setStartDelay(delayMs)
                    .start()
        }

        /**
         * Removes the fragment straight away and skips the slide-out in dismiss().
         */
        private fun dismissDialog(d: MakeActionsDialog) {
            d.dismissFragment()
        }

        private fun notifyDismissed(d: MakeActionsDialog) {
            d.notifyDismissed()
        }
    }

    lateinit var dialogBgView: View
    lateinit var localAudioActionView: View
    lateinit var localVideoActionView: View
    lateinit var urlActionView: View

    private var rootView: View? = null

    init {
        setPageName("HOME_MAKE_RT")
    }

    override fun computeId(): Int {
        return R.id.makeActionsDialogContainer
    }

    override fun getEnterAnimation(): Int {
        return R.anim.fade_in_fast
    }

    override fun isRemovableOnDestroy(): Boolean {
        return false
    }

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View
        // The first call inflates the layout. Later calls take the cached view out of its old
        // parent, because a view can have only one parent.
        if (rootView == null) {
            view = inflater.inflate(R.layout.dialog_make_actions, container, false)
            rootView = view
        } else {
            val parent = rootView!!.parent as ViewGroup
            parent.removeView(rootView)

            view = rootView!!
        }

        dialogBgView = view.findViewById(R.id.dialogBgView)

        localAudioActionView = view.findViewById(R.id.localAudioActionView)
        localAudioActionView.setOnClickListener {
            // When login is required, the tap does nothing here.
            if (!AccountManager.isLoginRequired()) {
                BizLog.logEvent("MAKE_RT_LOCAL_MUSIC")
                val host = activity as FragmentActivity
                // The dialog is removed without animation, listeners are notified, and then the
                // next page is shown on the activity read just before.
                dismissDialog(this)
                notifyDismissed(this)

                AudioPickFragment()
                        .setTag("editPageSession")
                        .show(host)
            }
        }

        localVideoActionView = view.findViewById(R.id.localVideoActionView)
        localVideoActionView.setOnClickListener {
            if (!AccountManager.isLoginRequired()) {
                BizLog.logEvent("MAKE_RT_LOCAL_VIDEO")
                val host = activity as FragmentActivity
                dismissDialog(this)
                notifyDismissed(this)

                VideoPickFragment()
                        .setTag("editPageSession")
                        .show(host)
            }
        }

        urlActionView = view.findViewById(R.id.urlActionView)
        urlActionView.setOnClickListener {
            if (!AccountManager.isLoginRequired()) {
                BizLog.logEvent("MAKE_RT_ONLINE_VIDEO")
                val host = activity as FragmentActivity
                dismissDialog(this)
                notifyDismissed(this)

                OnlineExtractFragment()
                        .setTag("editPageSession")
                        .show(host)
            }
        }

        // Views stay hidden until the layout listener moves them offscreen, so they never show at
        // their final spot.
        dialogBgView.visibility = View.INVISIBLE
        localAudioActionView.visibility = View.INVISIBLE
        localVideoActionView.visibility = View.INVISIBLE
        urlActionView.visibility = View.INVISIBLE


        // A tap outside the background reaches the root view and dismisses the dialog. The
        // background is made clickable so its own taps do not fall through.
        view.setOnClickListener { dismiss() }

        dialogBgView.isClickable = true
        // Clears any end listener left by an earlier dismiss on this reused view; otherwise, the
        // end of the slide-in would remove the dialog.
        dialogBgView.animate().setListener(null)
        // Once laid out, move the actions below the dialog and slide them in
        view.addOneShotLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            setActionsOffscreen(this@MakeActionsDialog)
            animateActionsIn(this@MakeActionsDialog)
        })

        return view
    }

    override fun dismiss() {
        // When the fragment is not added, there is nothing to animate, so it is removed at once.
        if (!isAdded) {
            notifyDismissed()
            dismissFragment()
            return
        }
        // Removal waits for the background's slide-out. The background has the longest delay
        // (baseDelay * 3), so it ends last whenever baseDelay is above 0.
        dialogBgView.animate().setListener(object : AnimatorListenerAdapterCompat() {
            override fun doOnAnimationEnd(animation: Animator) {
                super.doOnAnimationEnd(animation)
                dismissDialog(this@MakeActionsDialog)
            }
        })

        slideOutAction(dialogBgView, baseDelay * 3L)
        slideOutAction(localAudioActionView, baseDelay * 2L)

        slideOutAction(localVideoActionView, baseDelay)
        slideOutAction(urlActionView, 0L)

        // Listeners hear of the dismissal at once, before the animations finish.
        notifyDismissed()
    }

    private fun slideOutAction(view: View, delayMs: Long) {
        // Uses the background's height, which mirrors setActionsOffscreen, so views leave by the
        // same distance they came in.
        val height = dialogBgView.height.toFloat()
        view.visibility = View.VISIBLE
        view.animate()
                .setInterpolator(FastOutLinearInInterpolator())
                .translationY(height)
                .setDuration(animDuration)
                .setStartDelay(delayMs)
                .start()
    }

    /**
     * First tries popBackStackImmediate with backStackTag. If that pops nothing, it removes this
     * fragment in a transaction committed with state loss allowed. With no fragment manager, it
     * returns; any exception is swallowed.
     */
    private fun dismissFragment() {
        try {
            val fm = fragmentManager ?: return
            if (!fm.popBackStackImmediate(backStackTag, 0)) {
                fm.beginTransaction()
                        .setCustomAnimations(
                                defaultEnterAnimation,
                                exitAnimation,
                                R.anim.fade_in_fast,
                                defaultExitAnimation)
                        .remove(this)
                        .commitAllowingStateLoss()
            }
        } catch (ignored: Exception) {

        }
    }
}
