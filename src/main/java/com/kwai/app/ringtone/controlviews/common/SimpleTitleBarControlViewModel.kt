/*
 * Title bar model that ties the bar's back action to a fragment. Registered BackPressListeners get
 * the first chance at a BACK action, in insertion order; if none consumes it, the fragment is
 * closed. An OverlayFragment handles its own back press. Any other fragment is dismissed, and its
 * host activity also gets a back-press interceptor that dismisses it, which is removed when the
 * fragment is destroyed.
 */
package com.kwai.app.ringtone.controlviews.common

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import com.kwai.app.common.utils.FragmentUtils
import com.lsjwzh.dialog.OverlayFragment
import com.velbeno.app.activity.BackPressListener
import com.velbeno.app.common.BaseActivity
import java.util.LinkedList

class SimpleTitleBarControlViewModel() : TitleBarControlViewModel() {
    /**
     * The primary constructor's init block runs first, so this title replaces the empty default
     * instead of being overwritten by it.
     */
    constructor(title: String) : this() {
        this.title.value = title
    }

    val listeners = LinkedList<BackPressListener>()

    init {
        this.title.value = ""
        this.subtitle.value = ""
    }

    fun attachToFragment(fragment: Fragment): SimpleTitleBarControlViewModel {
        // A fragment that is not added is left unattached, and the model is returned without
        // changes.
        if (fragment.isAdded) {
            if (fragment is OverlayFragment) {
                actionFlow.observe(fragment) {
                    if (it == ActionFlow.BACK) {
                        for (listener in listeners) {
                            if (listener.onBackPressed()) {
                                return@observe
                            }
                        }

                        fragment.onBackPressed()
                    }
                }
            } else {
                val activity = FragmentUtils.getBaseActivity(fragment)
                val listener = BackListener(activity, fragment)
                // The activity's back-press interception also dismisses this fragment.
                activity.addBackPressInterceptor(listener)
                actionFlow.observe(fragment) {
                    if (it == ActionFlow.BACK) {
                        for (listener in listeners) {
                            if (listener.onBackPressed()) {
                                return@observe
                            }
                        }

                        dismissFragment(fragment)
                    }
                }

                fragment.lifecycle.addObserver(object : GenericLifecycleObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            activity.removeBackPressInterceptor(listener)
                        }
                    }
                })
            }
        }

        return this
    }


    class BackListener(private val activity: BaseActivity, private val fragment: Fragment) : BackPressListener {
        override fun onBackPressed(): Boolean {
            // Unregisters itself first, so it consumes at most one back press.
            activity.removeBackPressInterceptor(this)
            dismissFragment(fragment)
            return true
        }
    }

    companion object {
        fun dismissFragment(fragment: Fragment) {
            // A plain fragment is removed with a transaction that tolerates state loss; its
            // fragmentManager must be non-null, so the fragment must still be attached.
            if (fragment is DialogFragment) {
                fragment.dismissAllowingStateLoss()
            } else {
                fragment.fragmentManager!!.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }
        }
    }

}
