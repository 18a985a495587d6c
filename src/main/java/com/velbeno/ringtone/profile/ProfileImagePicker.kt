/*
 * Lets the user take or pick a profile image and crop it into a file that the receiver supplies.
 * Each sheet option requests permissions, and on a true result the matching consumer launches the
 * camera or the album. An OK result passes the image path to cropImage, which copies the file on
 * the IO scheduler, then on the main thread launches the crop screen and calls onCropDone when
 * that returns OK. Every callback unregisters itself on its first result.
 */
package com.velbeno.ringtone.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.toast.Toaster
import com.lsjwzh.utils.io.FileUtils as FileCopier
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.app.activity.ResultCallback
import com.velbeno.gifshow.permission.PermissionHelper as PermissionUtils
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.ringtone.user.ImagePicker as SystemMediaActivityUtil
import com.velbeno.utility.ResourceUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class ProfileImagePicker(val activity: BaseActivity?, val type: Int, val index: Int, val imagePickReceiver: ImagePickReceiver) {
    fun showImagePicker() {
        // Without an activity there is nothing to show the sheet on, so the call does nothing.
        activity ?: return
        BottomOptionFragment.Builder()
                .addOption(BottomOptionFragment.OptionItem(R.string.take_picture))
                .addOption(BottomOptionFragment.OptionItem(R.string.local_album))
                .setOnOptionClickListener(object : BottomOptionFragment.OnOptionClickListener {
                    override fun onOptionClick(stringId: Int) {
                        when (stringId) {
                            R.string.take_picture -> {
                                // The permission result reaches CameraPermissionConsumer as a
                                // Boolean, and any error in the stream goes to ErrorToastConsumer
                                // instead.
                                activity?.let { PermissionUtils.requestPermissions(it).subscribe(CameraPermissionConsumer(this@ProfileImagePicker, it), ErrorToastConsumer(it)).checkDisposed() }
                            }

                            R.string.local_album -> activity?.let { PermissionUtils.requestPermissions(it).subscribe(StoragePermissionConsumer(this@ProfileImagePicker, it), ErrorToastConsumer(it)).checkDisposed() }
                        }
                    }
                }).build()
                .show(activity)
    }


    /**
     * Error handler for the copy-then-crop chain in cropImage; it shows the same fixed short toast
     * whatever the error.
     */
    class ErrorConsumer : Consumer<Any> {
        override fun accept(t: Any) {
            Toaster.showShort("调起剪裁界面失败")
        }
    }

    class AvatarUploadConsumer(private val imagePicker: ProfileImagePicker) : Consumer<Any> {
        override fun accept(t: Any) {
            // The cast holds because this consumer is only subscribed to the File stream from
            // CopyImageOnSubscribe in cropImage.
            val imageFile = t as File
            // cropImage returns early on a null activity, and the property is a val, so the
            // assertion holds on that path.
            val activity = imagePicker.activity!!
            val cropFile = imagePicker.imagePickReceiver.getCropFile()
            if (cropFile.exists()) {
                cropFile.delete()
            }
            // The input is the copied file exposed through getUriForFile, while the output target
            // is a plain file Uri of the receiver's crop file.
            SystemMediaActivityUtil.cropImage(activity, imagePicker.type, imagePicker.index, SystemMediaActivityUtil.getUriForFile(activity, imageFile), Uri.fromFile(imagePicker.imagePickReceiver.getCropFile()), object : ResultCallback {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    // Unregistered on the first result of any request code, so a result with
                    // another code still ends this callback.
                    activity.unregisterResultCallback(this)
                    // 2176: request code of the crop screen
                    if (requestCode == 2176 && resultCode == Activity.RESULT_OK) {
                        imagePicker.imagePickReceiver.onCropDone()
                    }
                }
            })
        }
    }

    /**
     * Copies the source image to waitCropImage.jpeg under the app's cropImage external files
     * directory and emits that file once; each run overwrites the previous copy.
     */
    class CopyImageOnSubscribe(val imagePath: String) : ObservableOnSubscribe<File> {
        override fun subscribe(emitter: ObservableEmitter<File>) {
            val createFile = File(imagePath)
            try {
                val context = Application.getAppContext()
                val waitCropDir = context.getExternalFilesDir("cropImage")
                val waitDataFile = File(waitCropDir, "waitCropImage.jpeg")
                if (waitDataFile.exists()) {
                    waitDataFile.delete()
                }
                waitDataFile.createNewFile()
                FileCopier.copy(createFile, waitDataFile)

                emitter.onNext(waitDataFile)
                emitter.onComplete()
            } catch (e: Exception) {
                // Any failure in the lookup, delete, create or copy is reported as this one
                // RuntimeException, which ErrorConsumer turns into its toast.
                emitter.onError(RuntimeException("cropImage copyImage filed"))
            }
        }
    }

    /**
     * Supplied by the caller: it owns the camera and crop file locations and is told through
     * onCropDone once a crop returns OK.
     */
    interface ImagePickReceiver {
        fun getCameraFile(): File
        fun getCropFile(): File
        fun onCropDone()
        // Every picker crops; the callers state it as well.
        fun needCrop(): Boolean = true
    }


    class CameraPermissionConsumer(private val imagePicker: ProfileImagePicker, private val activity: BaseActivity) : Consumer<Any> {
        override fun accept(t: Any) {
            // A false permission result shows the camera toast and launches nothing.
            if (!(t as Boolean)) {
                Toaster.showLong(ResourceUtils.getString(R.string.no_camera_permission_toast))
                return
            }

            val cameraFile = imagePicker.imagePickReceiver.getCameraFile()
            SystemMediaActivityUtil.captureImage(activity, cameraFile, object : ResultCallback {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    activity.unregisterResultCallback(this)

                    // 2168: request code of the camera screen
                    if (requestCode == 2168 && resultCode == Activity.RESULT_OK) {
                        val imagePath = imagePicker.imagePickReceiver.getCameraFile().getAbsolutePath()
                        cropImage(imagePicker, imagePath)
                    }
                }
            })
        }
    }

    class StoragePermissionConsumer(private val imagePicker: ProfileImagePicker, private val activity: BaseActivity) : Consumer<Any> {
        override fun accept(t: Any) {
            if (!(t as Boolean)) {
                Toaster.showLong(ResourceUtils.getString(R.string.no_sdcard_permission_toast))
                return
            }

            SystemMediaActivityUtil.pickImage(activity, object : ResultCallback {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    activity.unregisterResultCallback(this)
                    // 2169: request code of the album screen
                    if (requestCode == 2169 && resultCode == Activity.RESULT_OK && data != null) {
                        // When no path can be resolved from the returned data, the pick ends
                        // without a crop.
                        val imagePath = SystemMediaActivityUtil.getImagePath(activity, data) ?: return
                        cropImage(imagePicker, imagePath)
                    }
                }
            })
        }
    }

    companion object {

        /**
         * The copy runs on the IO scheduler, and the crop screen is launched on the main thread;
         * with no activity, nothing happens.
         */
        fun cropImage(imagePicker: ProfileImagePicker, imagePath: String) {
            imagePicker.activity ?: return
            Observable.create(CopyImageOnSubscribe(imagePath))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AvatarUploadConsumer(imagePicker), ErrorConsumer()).checkDisposed()
        }
    }

}
