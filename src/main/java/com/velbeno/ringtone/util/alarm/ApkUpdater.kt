package com.velbeno.ringtone.util.alarm

import android.content.Context
import com.velbeno.app.common.BaseActivity
import com.velbeno.ringtone.account.login.AppInstallChecker
import com.velbeno.ringtone.storage.CacheDirHelper
import com.velbeno.ringtone.util.install.InstallHelper
import java.io.File

/**
 * The alarm helper app bundled as the asset lingHelper.apk: installs it, and upgrades it when the
 * bundled copy is newer than the installed one. Both ask for storage permission first.
 */
object ApkUpdater {
    private const val ASSET = "lingHelper.apk"

    fun install(activity: BaseActivity) {
        InstallHelper.Installer.InstallPermissionCallback(activity).onRightClick()
    }

    fun upgrade(activity: BaseActivity) {
        InstallHelper.Installer.UpdatePermissionCallback(activity).onRightClick()
    }

    /** True when the bundled helper's version code is above the installed one's. */
    fun hasNewVersion(context: Context): Boolean {
        return bundledVersionCode(context) > AppInstallChecker.getRtAssistVersionCode(context)
    }

    private fun bundledVersionCode(context: Context): Int {
        val file = File(CacheDirHelper.getCacheDir(), "bundled_$ASSET")
        return try {
            context.assets.open(ASSET).use { input -> file.outputStream().use { input.copyTo(it) } }
            @Suppress("DEPRECATION")
            context.packageManager.getPackageArchiveInfo(file.absolutePath, 0)?.versionCode ?: 0
        } catch (e: Exception) {
            0
        } finally {
            file.delete()
        }
    }
}
