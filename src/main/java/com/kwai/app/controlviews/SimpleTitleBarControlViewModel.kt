/*
 * Connects a title bar model to the fragment it sits in, so a back action is first offered to
 * backHandlers and otherwise closes the fragment. FrameFragments get only an action observer,
 * which ends in dismiss(). Any other fragment gets an action observer plus an activity back-press
 * interceptor, and that interceptor is removed when the fragment's lifecycle reaches ON_DESTROY.
 * Both of those paths close the fragment through dismissFragment.
 */
package com.kwai.app.controlviews

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.BackPressListener
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.getBaseActivity
import java.util.LinkedList

class SimpleTitleBarControlViewModel : TitleBarControlViewModel {
    /**
     * Asked front to back on each back press; the first handler returning true consumes the press
     * and the fragment stays open.
     */
    val backHandlers = LinkedList<BackPressListener>()

    /**
     * Both texts start as empty strings rather than null.
     */
    constructor(): super() {
        title.value = ""
        rightText.value = ""
    }

    constructor(title: String)  : this() {
        this.title.value = title
    }

    fun attachToFragment(fragment: Fragment): SimpleTitleBarControlViewModel {
        // A fragment that is not yet added gets nothing attached, and the model is returned
        // unchanged.
        if (!fragment.isAdded) {
            return this
        }
        // For FrameFragments, back goes only through this observer and ends in dismiss(); no
        // activity back listener is registered.
        if (fragment is FrameFragment) {
            actionFlow.observe(fragment,
                    Observer<ActionFlow> { action: ActionFlow? ->
                        if (action === ActionFlow.BACK) {
                            for (listener in backHandlers) {
                                if (listener.handleBack()) {
                                    return@Observer
                                }
                            }
                            fragment.dismiss()
                        }
                    })
            return this
        }
        // The title-bar button reaches the observer below, while the system back key reaches the
        // dismisser; both end in dismissFragment.
        val activity = getBaseActivity(fragment)
        val dismisser = FragmentDismisser(this, activity, fragment)
        activity.addBackPressInterceptor(dismisser)
        actionFlow.observe(fragment,
                Observer<ActionFlow> { action: ActionFlow? ->
                    if (action === ActionFlow.BACK) {
                        for (listener in backHandlers) {
                            if (listener.handleBack()) {
                                return@Observer
                            }
                        }
                        dismissFragment(fragment)
                    }
                })
        // Unregisters the dismisser on destroy so the activity stops routing back presses to a
        // fragment that is gone.
        fragment.lifecycle.addObserver(GenericLifecycleObserver { source: LifecycleOwner?, event: Lifecycle.Event? ->
            if (event === Lifecycle.Event.ON_DESTROY) {
                activity.removeBackPressInterceptor(dismisser)
            }
        })
        return this
    }

    class FragmentDismisser(private val model: SimpleTitleBarControlViewModel, private val activity: BaseActivity, private val fragment: Fragment) : BackPressListener {
        override fun handleBack(): Boolean {
            // Offers the press to backHandlers first; otherwise removes itself, so one dismisser
            // closes the fragment at most once; returning true consumes it.
            for (listener in model.backHandlers) {
                if (listener.handleBack()) {
                    return true
                }
            }
            activity.removeBackPressInterceptor(this)
            dismissFragment(fragment)
            return true
        }
    }

    companion object {
        @JvmStatic
        fun dismissFragment(fragment: Fragment) {
            // Dialog fragments are dismissed; others are removed by a transaction on their
            // fragment manager, which must be non-null. Both allow state loss, so they do not fail
            // after state was saved.
            if (fragment is DialogFragment) {
                fragment.dismissAllowingStateLoss()
            } else {
                fragment.fragmentManager!!.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }
    }
}
