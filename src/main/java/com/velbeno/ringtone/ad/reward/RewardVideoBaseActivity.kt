/*
 * Gives each rewarded-video activity an analytics Bundle whose sdkType comes from the subclass's
 * getSdkType.
 */
package com.velbeno.ringtone.ad.reward

import android.os.Bundle
import com.velbeno.app.common.BaseActivity

abstract class RewardVideoBaseActivity : BaseActivity() {
    abstract fun getSdkType() : String

    fun buildAnalyticsBundle() : Bundle {
        val bundle = Bundle()
        bundle.putString("sdkType", getSdkType())
        return bundle
    }
}
