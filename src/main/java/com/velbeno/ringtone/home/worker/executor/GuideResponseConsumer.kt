/*
 * Handles a successful new-user guide response. It first records that the guide was handled, then
 * shows the dialog that matches the response's guide type and logs an event for it.
 */
package com.velbeno.ringtone.home.worker.executor

import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.PreferenceStore as SharePreferenceStore
import com.velbeno.ringtone.entity.NewUserGuideResponse
import com.velbeno.ringtone.home.ExtractCourseTipFragment
import com.velbeno.ringtone.home.GuideType
import com.velbeno.ringtone.home.HomeActivity
import com.velbeno.ringtone.home.PromotionTipsDialogFragment
import io.reactivex.functions.Consumer

class GuideResponseConsumer(private val activity: HomeActivity) : Consumer<NewUserGuideResponse> {
    override fun accept(response: NewUserGuideResponse) {
        showGuideTip(response)
    }

    /**
     * The flag is written before the type check, so it is set even when no dialog is shown.
     */
    private fun showGuideTip(response: NewUserGuideResponse) {
                //如果获取到，就需要以后不需要有网络请求了
        SharePreferenceStore.putValue("KEY_HAS_SHOW_EXTRACT_COURSE_TIP", true)
                // guideType is compared with enum constant names: COURSE shows the extract course
                // tip and PROMOTION_TASK shows the promotion tips dialog. Any other value,
                // including null, shows nothing.
                if (response.guideType == GuideType.COURSE.name) {
            val fragment =  ExtractCourseTipFragment()
            fragment.show(activity)
            BizLogProxy.logEvent("NEW_GUIDE_SHOW_COURSE")
                } else if (response.guideType == GuideType.PROMOTION_TASK.name) {
                    val fragment = PromotionTipsDialogFragment()
                    fragment.show(activity)
            // This is the same event name that GuideErrorConsumer logs for its fallback, so the
            // logs do not tell the two promotion paths apart.
            BizLogProxy.logEvent("NEW_GUIDE_SHOW_PROMOTION_TIPS")
                }
            }

}
