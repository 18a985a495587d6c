/*
 * Applies an audio file at a given path as the incoming-call ringtone, the alarm sound, or both,
 * and shows a toast with the result. On devices whose brand appears in
 * AlarmBrandHelper.getBrands() and that have the assistant app, the work goes to that app through
 * an activity-for-result intent. Otherwise it first gets write-settings access, then registers the
 * file in MediaStore and makes the resulting content URI the system default. The public entry
 * points only choose a route and report the outcome, and the two private save helpers do the
 * MediaStore work.
 */
package com.velbeno.ringtone.util.install

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.support.annotation.RequiresApi
import com.kwai.app.common.utils.UiUtils
import com.kwai.app.toast.Toaster
import com.kwai.bizlog.BizLog
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.app.activity.ResultCallback
import com.velbeno.gifshow.permission.PermissionHelper
import com.velbeno.ringtone.account.login.AppInstallChecker
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream

/**
 * Has no instance state; all behaviour sits in the companion, so callers use
 * RingtoneSetter.setRingtone(...) and the other entry points directly.
 */
class RingtoneSetter {
    companion object RingtoneSetterHelper {

        /**
         * The lint rule is suppressed because the Disposable returned by subscribe is dropped, so
         * the subscription is not tied to the activity's lifecycle.
         */
        @SuppressLint("CheckResult")
        fun setRingtoneAndAlarm(activity: BaseActivity, path: String) {
            // The upper-cased device brand is checked against AlarmBrandHelper.getBrands(). Both
            // conditions must hold to hand off to the assistant app; a listed brand without the
            // assistant falls through to the system path below.
            if (Build.BRAND.toUpperCase() in AlarmBrandHelper.getBrands() && AppInstallChecker.isRtAssistInstalled(activity)) {
                // The result arrives through the activity's ResultCallback mechanism rather than
                // onActivityResult, and success is judged only by resultCode being RESULT_OK.
                UiUtils.startActivityForResultWithCallback(activity, InstallHelper.Installer.buildRtAssistIntent(3, path), 10001, object : ResultCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        if (requestCode == 10001) {
                            if (resultCode == Activity.RESULT_OK) {
                                BizLog.instance.logEvent("SET_RINGTONE_AND_ALARM_ACTION_SUCCESS")
                                Toaster.showShort("设置成功")
                            } else {
                                Toaster.showShort("设置失败")
                            }
                        }
                    }
                })
            } else {
                // If permission is refused (false), nothing is shown. Errors from the permission
                // stream go to ErrorToastConsumer.
                requestWriteSettingsPermission(activity).subscribe({
                    if (it) {
                        if (saveAndSetRingtone(activity, path)) {
                            // Ringtone is applied before the alarm. If the alarm step fails, the
                            // failure toast appears even though the ringtone change has already
                            // been written.
                            if (saveAndSetAlarm(activity, path)) {
                                BizLog.instance.logEvent("SET_RINGTONE_AND_ALARM_ACTION_SUCCESS")
                                // For listed brands that reached this path (no assistant
                                // installed), the success toast also tells the user to install the
                                // ringtone plugin in Settings if the sound does not take effect.
                                if (Build.BRAND.toUpperCase() in AlarmBrandHelper.getBrands()) {
                                    Toaster.showShort("铃声设置成功\n若铃声未生效，请在「设置」中安装铃声插件后重试")
                                } else {
                                    Toaster.showShort("设置成功")
                                }
                                // Leaves the lambda early so the shared failure toast below runs
                                // only when one of the two steps returned false.
                                return@subscribe
                            }
                        }
                        Toaster.showShort("设置失败")
                    }
                }, ErrorToastConsumer(activity))
            }
        }

        /**
         * Ringtone-only variant. It always uses the permission plus MediaStore path, with no brand
         * or assistant check.
         */
        @SuppressLint("CheckResult")
        fun setRingtone(activity: BaseActivity, path: String) {
            requestWriteSettingsPermission(activity).subscribe({
                if (it) {
                    if (saveAndSetRingtone(activity, path)) {
                        BizLog.instance.logEvent("SET_RINGTONE_ACTION_SUCCESS")
                        Toaster.showShort("设置成功")
                    } else {
                        Toaster.showShort("设置失败")
                    }
                }
            }, ErrorToastConsumer(activity))
        }

        /**
         * Alarm-only variant. It mirrors setRingtoneAndAlarm, but passes 2 to buildRtAssistIntent
         * and uses its own request code 10003, which the callback checks.
         */
        @SuppressLint("CheckResult")
        fun setAlarm(activity: BaseActivity, path: String) {
            if (Build.BRAND.toUpperCase() in AlarmBrandHelper.getBrands() && AppInstallChecker.isRtAssistInstalled(activity)) {
                UiUtils.startActivityForResultWithCallback(activity, InstallHelper.Installer.buildRtAssistIntent(2, path), 10003, object : ResultCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        if (requestCode == 10003) {
                            if (resultCode == Activity.RESULT_OK) {
                                BizLog.instance.logEvent("SET_ALARM_ACTION_SUCCESS")
                                Toaster.showShort("设置成功")
                            } else {
                                Toaster.showShort("设置失败")
                            }
                        }
                    }
                })
            } else {
                requestWriteSettingsPermission(activity).subscribe({
                    if (it) {
                        if (saveAndSetAlarm(activity, path)) {
                            BizLog.instance.logEvent("SET_ALARM_ACTION_SUCCESS")
                            if (Build.BRAND.toUpperCase() in AlarmBrandHelper.getBrands()) {
                                Toaster.showShort("铃声设置成功\n若铃声未生效，请在「设置」中安装铃声插件后重试")
                            } else {
                                Toaster.showShort("设置成功")
                            }
                        } else {
                            Toaster.showShort("设置失败")
                        }
                    }
                }, ErrorToastConsumer(activity))
            }
        }

        /**
         * 权限相关
         */
        private fun requestWriteSettingsPermission(activity: BaseActivity): Observable<Boolean> {
            // Emits a single Boolean for whether the app may change system settings. On M and
            // later this is the Settings.System.canWrite state; below M it is the runtime grant of
            // WRITE_SETTINGS.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.System.canWrite(activity)) {
                    // Observable.create is cold, so the system settings screen opens only when a
                    // caller subscribes.
                    Observable.create<Boolean> {
                        try {
                            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            intent.data = Uri.parse("package:${activity.packageName}")
                            UiUtils.startActivityForResultWithCallback(activity, intent, 20004, object : ResultCallback {
                                @RequiresApi(Build.VERSION_CODES.M)
                                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                                    // Unregisters itself first so the callback fires once and does
                                    // not linger on the activity after this request.
                                    activity.unregisterResultCallback(this)
                                    if (requestCode == 20004) {
                                        // Re-checks canWrite instead of trusting resultCode,
                                        // because the user's choice is read from the system state
                                        // after the screen closes.
                                        if (Settings.System.canWrite(activity)) {
                                            it.onNext(true)
                                        } else {
                                            it.onNext(false)
                                        }
                                        it.onComplete()
                                    }
                                }
                            })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    // Permission already held, so it emits true at once without showing any
                    // screen.
                    Observable.just(true)
                }
            } else {
                // Below M, asks through RxPermissions via PermissionHelper and maps the permission
                // result to its granted flag.
                return PermissionHelper.requestPermissionWithCallback(com.tbruyelle.rxpermissions2.RxPermissions(activity), activity, Manifest.permission.WRITE_SETTINGS, false).map { it.granted }
            }
        }

        /**
         * 存储铃声 & 设置来电
         */
        private fun saveAndSetRingtone(activity: BaseActivity, path: String): Boolean {
            try {
                val file = File(path)
                // Opening the stream throws for a missing or unreadable path; the outer catch then
                // turns that into a false result.
                val fInputStream = FileInputStream(path)
                // For a local file just opened, available() gives the remaining byte count, which
                // is the whole file size that is stored in SIZE.
                val fileSize = fInputStream.available()
                fInputStream.close()
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                values.put(MediaStore.MediaColumns.TITLE, file.name)
                values.put(MediaStore.MediaColumns.SIZE, fileSize)
                values.put(MediaStore.Audio.Media.ARTIST, "66铃声")
                // Marks the entry as ringtone, notification and alarm all at once, and not music,
                // so both save helpers write identical rows.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
                values.put(MediaStore.Audio.Media.IS_ALARM, true)
                values.put(MediaStore.Audio.Media.IS_MUSIC, false)

                // getContentUriForPath picks the MediaStore audio table for the path's storage
                // volume. A null result aborts with false before anything is written.
                val uri = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath) ?: return false
                val cursor = activity.contentResolver.query(uri, null, MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null)

                // use closes the cursor after either branch. An existing row keyed by DATA is
                // updated in place; otherwise a new row is inserted.
                val newUriLocal = cursor.use { if (cursor.moveToFirst() && cursor.count > 0) {
                    // Reads the first column of the matched row as the numeric id and appends it
                    // to the table URI. For example, id "42" gives the table URI plus "/42".
                    val id = cursor.getString(0)
                    activity.contentResolver.update(uri, values, MediaStore.MediaColumns.DATA + "=?", arrayOf(path))
                    ContentUris.withAppendedId(uri, java.lang.Long.valueOf(id))
                } else {
                    // Deletes any row stored under the absolute path before inserting, so a second
                    // row for the same file is not created.
                    activity.contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath))
                    activity.contentResolver.insert(uri, values)
                } }

                // Exceptions from applying the URI return false without a stack trace. Only errors
                // from reading the file and from MediaStore are printed by the outer catch.
                return try {
                    SimRingtoneHelper.setSimRingtone(activity, newUriLocal, newUriLocal.toString())
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, newUriLocal)

                    true
                } catch (e: Exception) {
                    false
                }

            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        /**
         * Performs the same MediaStore registration as saveAndSetRingtone, but applies the
         * resulting URI as the alarm sound.
         */
        private fun saveAndSetAlarm(activity: BaseActivity, path: String): Boolean {
            try {
                val file = File(path)
                val fInputStream = FileInputStream(path)
                val fileSize = fInputStream.available()
                fInputStream.close()
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                values.put(MediaStore.MediaColumns.TITLE, file.name)
                values.put(MediaStore.MediaColumns.SIZE, fileSize)
                values.put(MediaStore.Audio.Media.ARTIST, "66铃声")
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
                values.put(MediaStore.Audio.Media.IS_ALARM, true)
                values.put(MediaStore.Audio.Media.IS_MUSIC, false)

                val uri = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath) ?: return false
                val cursor = activity.contentResolver.query(uri, null, MediaStore.MediaColumns.DATA + "=?", arrayOf(path), null)

                val newUriLocal = cursor.use { if (cursor.moveToFirst() && cursor.count > 0) {
                    val id = cursor.getString(0)
                    activity.contentResolver.update(uri, values, MediaStore.MediaColumns.DATA + "=?", arrayOf(path))
                    ContentUris.withAppendedId(uri, java.lang.Long.valueOf(id))
                } else {
                    activity.contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath))
                    activity.contentResolver.insert(uri, values)
                } }

                // Brand-specific alarm handling runs first, then the system default alarm is set.
                // Either one throwing makes the whole call return false.
                return try {
                    AlarmBrandHelper.setAlarmRingtone(activity, newUriLocal)
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM, newUriLocal)
                    true
                } catch (e: Exception) {
                    false
                }

            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
    }
}
