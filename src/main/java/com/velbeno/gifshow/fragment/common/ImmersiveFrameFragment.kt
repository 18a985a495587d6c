/*
 * Frame fragment that applies immersive mode once its view exists and takes the swipe lock unless
 * the lock is already held. When the view is destroyed, it releases that lock and clears the
 * activity's launcher listener. Subclasses turn either step off through isImmersive or
 * isSwipeLockEnabled, which both default to true.
 */
package com.velbeno.gifshow.fragment.common

import android.os.Bundle
import android.view.View
import com.kwai.app.common.utils.ImmersiveUtils
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.ActivityLauncher

open class ImmersiveFrameFragment : FrameFragment() {
    private var swipeLocked: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isImmersive) {
            ImmersiveUtils.applyImmersive(ImmersiveUtils.from(this))

            if (isSwipeLockEnabled && !ImmersiveUtils.isSwipeLocked(this)) {
                ImmersiveUtils.lockSwipe(this)
                swipeLocked = true
            }
        }
    }

    override fun onDestroyView() {
        // Only release the lock if this fragment acquired it.
        if (swipeLocked) {
            ImmersiveUtils.unlockSwipe(this)
        }
        // This runs on every view teardown, whether or not immersive mode was applied.
        activity?.let {
            ActivityLauncher.setListener(it, null)
        }

        super.onDestroyView()
    }

    protected open val isImmersive: Boolean
        get() = true

    protected open val isSwipeLockEnabled: Boolean
        get() = true
}
