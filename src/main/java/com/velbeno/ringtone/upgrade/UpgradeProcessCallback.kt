package com.velbeno.ringtone.upgrade

import android.app.Activity
import com.velbeno.upgrade.UpgradeManager
import com.velbeno.upgrade.UpgradeOptions
import com.velbeno.upgrade.UpgradeProcessListener
import com.velbeno.upgrade.model.DownloadParams
import com.velbeno.upgrade.model.UpgradeInfo

/**
 * Offers a found upgrade through the upgrade library; [userStarted] checks are not silent.
 */
class UpgradeProcessCallback(private val userStarted: Boolean) : UpgradeProcessListener {
    override fun onUpgradeInfo(activity: Activity?, info: UpgradeInfo?, downloadParams: DownloadParams?) {
        if (info == null || !info.canUpgrade || activity == null || activity.isFinishing) {
            return
        }
        val params = downloadParams ?: DownloadParams(DownloadParams.DownloadParamsBuilder().apply {
            url = info.downloadUrl
            versionName = info.versionName
        }, 0)
        val options = UpgradeOptions(UpgradeOptions.UpgradeOptionsBuilder().apply {
            silentMode = !userStarted
            ignoredVersions = ArrayList()
            timeoutMillis = -1
        }, 0)
        UpgradeManager.getUpgrader().startUpgrade(params, options, null)
    }
}
