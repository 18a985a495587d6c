/*
 * Copies a helper APK bundled in the app's assets to the cache directory and hands it to the
 * system package installer. The dialog listeners first request storage permission and then call
 * copyAndInstall. On Android O and later, copyAndInstall checks whether the app may request
 * installs; if it may not, it opens the unknown-sources settings screen under request code 20005.
 * UnknownSourcesResultListener then resumes the install when that screen returns OK. startInstall
 * builds the ACTION_VIEW installer intent, and buildRtAssistIntent separately addresses an
 * external activity.
 */
package com.velbeno.ringtone.util.install

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.content.FileProvider
import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequester
import com.kwai.app.common.utils.UiUtils
import com.kwai.app.common.utils.subscribeQuietly
import com.kwai.app.toast.Toaster
import com.lsjwzh.utils.io.FileUtils as FileCopier
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.activity.ResultCallback
import com.velbeno.bugly.Bugly
import com.velbeno.gifshow.permission.PermissionHelper
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.storage.CacheDirHelper
import com.velbeno.ringtone.edit.dialog.AlertDialogFragment
import java.io.File
import java.io.IOException

class InstallHelper {
    companion object Installer{

        private fun startInstall(activity: BaseActivity, lingHelperFile: File) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // From N on, file URIs cannot be shared with other apps, so the file is exposed
            // through FileProvider instead. The authority string must match the provider declared
            // in the manifest, and its paths must cover the cache directory. The read grant lets
            // the installer open the content URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                val apkUri = FileProvider.getUriForFile(
                    Application.getAppContext(),
                    "com.velbeno.ringtone.fileprovider",
                    lingHelperFile
                )
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(lingHelperFile), "application/vnd.android.package-archive")
            }

            activity.startActivity(intent)
        }


        /**
         * Builds an explicit intent by package and class name, carrying a command code and a music
         * path as extras. The caller starts it, and if that app is not installed, starting it
         * throws ActivityNotFoundException. The WHAT and MUSIC_PATH keys are the contract with the
         * receiving activity.
         */
        fun buildRtAssistIntent(what:Int,path:String):Intent{
            val intent = Intent()
            intent.setClassName("com.solmetix.android.ringtone.rtassist","com.solmetix.android.ringtone.rtassist.MainActivity")
            intent.putExtra("WHAT",what)
            intent.putExtra("MUSIC_PATH",path)
            return intent
        }

        /**
         * copyAndInstall registers this listener when install permission is missing. It checks the
         * same request code 20005 used there, so the two values must change together. RESULT_OK
         * installs the file that was already copied; any other result only shows a toast and
         * leaves the file in the cache.
         */
        class UnknownSourcesResultListener(private val activity: BaseActivity, private val lingHelperFile:File):ResultCallback{
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (requestCode == 20005) {
                        if (resultCode == Activity.RESULT_OK) {
                            startInstall(activity, lingHelperFile)
                        } else {
                            Toaster.showShort("请打开安装权限,否则您将不能使用设置铃声功能")
                        }

                }
            }
        }

        /**
         * Confirm button of the install dialog: it requests WRITE_EXTERNAL_STORAGE and copies and
         * installs lingHelper.apk only when the permission is granted; otherwise it shows a toast.
         * The left button does nothing.
         */
        class InstallPermissionCallback(private val activity: BaseActivity):AlertDialogFragment.AlertListener{
            override fun onRightClick() {
                PermissionHelper
                    .requestPermissionWithCallback(
                        PermissionRequester(activity), activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, false
                    ).map {
                        // The copy and install run as a side effect inside map, so nothing happens
                        // until subscribeQuietly subscribes.
                        if (it.granted) {
                            copyAndInstall(activity, "lingHelper.apk")
                        } else {
                            Toaster.showShort("安装铃声插件需要读写权限")
                        }
                    }
                    .subscribeQuietly()
                    .isDisposed
            }

            override fun onLeftClick() {

            }
        }

        /**
         * Same flow as InstallPermissionCallback, used for the update dialog. It installs the same
         * asset, and only the denial toast differs.
         */
        class UpdatePermissionCallback(private val activity: BaseActivity):AlertDialogFragment.AlertListener{
            override fun onRightClick() {
                PermissionHelper
                    .requestPermissionWithCallback(
                        PermissionRequester(activity), activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, false
                    ).map {
                        if (it.granted) {
                            copyAndInstall(activity, "lingHelper.apk")
                        } else {
                            Toaster.showShort("更新铃声插件需要读写权限")
                        }
                    }
                    .subscribeQuietly()
                    .isDisposed
            }

            override fun onLeftClick() {

            }
        }

        /**
         * srcFileName serves as both the asset name and the name of the target file in the cache
         * directory. An IOException while creating or copying the file shows a toast and reports a
         * fixed exception message. Any other exception is reported and printed, with no toast.
         */
        fun copyAndInstall(activity: BaseActivity, srcFileName:String){
            try {
                val lingHelperFile = File(CacheDirHelper.getDirPath() + File.separator + srcFileName)
                // Deleting any earlier copy first makes sure the installer receives the current
                // asset's bytes.
                if (lingHelperFile.exists()) {
                    lingHelperFile.delete()
                }
                lingHelperFile.createNewFile()
                FileCopier.copy(activity.assets.open(srcFileName), lingHelperFile)
                // canRequestPackageInstalls exists only from O on, so earlier versions go straight
                // to the installer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val canInstall = activity.packageManager.canRequestPackageInstalls()
                    if (canInstall) {
                        startInstall(activity, lingHelperFile)
                    } else {
                        // The package: URI opens the unknown-sources toggle for this app only, not
                        // the global list.
                        val packageUri = Uri.parse("package:" + activity.packageName)
                        val intent =
                            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri)
                        UiUtils.startActivityForResultWithCallback(
                            activity,
                            intent,
                            20005,
                            UnknownSourcesResultListener(activity, lingHelperFile)
                        )
                    }
                } else {
                    startInstall(activity, lingHelperFile)
                }

            } catch (e: IOException) {
                Toaster.showShort("拷贝铃声插件失败")
                Bugly.postCatchedException(java.lang.Exception("copy lingHelper.apk failed!"))
            }catch (e:Exception){
                Bugly.postCatchedException(e)
                e.printStackTrace()
            }
        }
    }
}
