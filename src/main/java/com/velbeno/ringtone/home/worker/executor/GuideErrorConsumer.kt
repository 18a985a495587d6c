/*
 * Handles a failed new-user guide request by showing the promotion tips dialog on the given home
 * activity as a fallback and logging that event.
 */
package com.velbeno.ringtone.home.worker.executor

import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.PreferenceStore as SharePreferenceStore
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.PromotionTipsDialogFragment
import io.reactivex.functions.Consumer

class GuideErrorConsumer(private val activity: HomeActivity) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        showFallbackTip(e)
    }
    private fun showFallbackTip(e: Throwable) {
        // The guide flag is set even on failure, so later due starts in SplashWorker stop
        // requesting the guide and go to the splash ad branch.
        SharePreferenceStore.putValue("KEY_HAS_SHOW_EXTRACT_COURSE_TIP", true)
                //Fallback tip
                val fragment = PromotionTipsDialogFragment()
                        fragment.show(activity)
        BizLogProxy.logEvent("NEW_GUIDE_SHOW_PROMOTION_TIPS")
        }
}
