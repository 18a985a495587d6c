/*
 * Lets the user pick an avatar from the camera or the album and delivers it to the receiver's
 * `targetFile`. When `shouldUseFilePath` is true the image is cropped to the requested output
 * size; otherwise it is copied without cropping. `showPickerDialog` is the entry point, and each
 * option first requests permissions through `PermissionHelper`. It then launches an activity
 * through `ImagePicker` with a one-shot `ActivityCallback` registered on the `BaseActivity`.
 * `cropImage` copies the source off the main thread with `CopyImageSubscriber`, then starts
 * cropping on the main thread. Every Rx subscription is added to `RxDisposables`, and every entry
 * method does nothing when `activity` is null.
 */
package com.velbeno.ringtone.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentActivity
import com.kwai.app.common.utils.FileOps
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxDisposables
import com.lsjwzh.utils.io.FileUtils as FileCopier
import com.velbeno.app.common.ActivityCallback
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.permission.PermissionHelper
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.user.ImagePicker
import com.velbeno.utility.ColorUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * AvatarImagePicker，预处理选择图片后相册的获取，相机的获取，
 * 并提供选择图片后的预处理，截图操作，
 * 结果通过 [ImagePickReceiver.onImageSelected] 通知
 */
class AvatarImagePicker(
        val activity: BaseActivity?,
        private val outputWidth: Int,
        private val outputHeight: Int,
        val imagePickReceiver: ImagePickReceiver) {

    /**
     * Supplies the mode and the file locations: `cameraFile` is where a capture is written, and
     * `targetFile` is the final destination in every path. `onImageSelected` is called only after
     * a copy into `targetFile`, or after a crop returns `RESULT_OK`.
     */
    interface ImagePickReceiver {
        val shouldUseFilePath: Boolean
        val cameraFile: File
        val targetFile: File

        fun onImageSelected()
    }

    /**
     * With a null activity no dialog is shown; otherwise the activity must also be a
     * `FragmentActivity`, or the cast below throws.
     */
    fun showPickerDialog() {
        if (activity == null) {
            return
        }
        BottomOptionFragment.Builder()
                .addOption(BottomOptionFragment.OptionItem(R.string.take_picture))
                .addOption(BottomOptionFragment.OptionItem(R.string.local_album))
                .setListener(object : BottomOptionFragment.OnOptionClickListener {
                    // The clicked index is matched against the same string resource ids passed to
                    // `addOption`; any other value does nothing.
                    override fun onOptionClick(index: Int) {
                        when (index) {
                            R.string.take_picture -> takePhoto()
                            R.string.local_album -> pickFromAlbum()
                        }
                    }
                })
                .build()
                .show(activity as FragmentActivity)
    }

    private fun takePhoto() {
        val baseActivity = activity ?: return

        // 未指定需申请的权限
        val disposable = PermissionHelper.requestPermissions(baseActivity, *arrayOf())
                .subscribe(object : Consumer<Any> {
                    // The permission stream must emit a `Boolean`; a failed cast or an exception
                    // thrown below goes to the `ErrorConsumer` instead.
                    override fun accept(t: Any) {
                        handle(t as Boolean)
                    }

                    fun handle(isGranted: Boolean) {
                        if (!isGranted) {
                            ToastUtils.showShort(ColorUtils.getString(R.string.no_camera_permission_toast))
                            return
                        }
                        ImagePicker.captureImage(baseActivity, imagePickReceiver.cameraFile, object : ActivityCallback {
                            override fun onActivityCallback(requestCode: Int, resultCode: Int, data: Intent?) {
                                // Unregistering first makes the callback one-shot, so a later
                                // activity result cannot re-run this flow.
                                baseActivity.unregisterResultCallback(this)
                                // A cancelled or failed capture ends the flow silently, with no
                                // `onImageSelected` call.
                                if (requestCode == ImagePicker.captureRequestCode && resultCode == Activity.RESULT_OK) {
                                    if (imagePickReceiver.shouldUseFilePath){
                                        cropImage(imagePickReceiver.cameraFile.absolutePath)
                                    } else {
                                        // 获取相机拍照图片，复制图片到指定文件中
                                        val targetFile = imagePickReceiver.targetFile
                                        // Any old `targetFile` is removed first, so the copy
                                        // writes a fresh file.
                                        if (targetFile.exists()) {
                                            targetFile.delete()
                                        }
                                        // Unlike the album path, this copy runs synchronously
                                        // inside the activity-result callback rather than on the
                                        // io scheduler.
                                        FileCopier.copy(imagePickReceiver.cameraFile, imagePickReceiver.targetFile)
                                        imagePickReceiver.onImageSelected()
                                    }
                                }
                            }
                        })
                    }
                }, ErrorConsumer(baseActivity))

        // Keeping the subscription in `RxDisposables` ties its lifetime to that shared container,
        // not to this picker.
        RxDisposables.add(disposable)
    }

    /**
     * Same permission-then-launch flow as `takePhoto`, but the source path is resolved from the
     * returned intent rather than from `cameraFile`.
     */
    private fun pickFromAlbum() {
        val baseActivity = activity ?: return

        // 未指定需申请的权限
        val disposable = PermissionHelper.requestPermissions(baseActivity, *arrayOf())
                .subscribe(object : Consumer<Any> {
                    override fun accept(t: Any) {
                        handle(t as Boolean)
                    }

                    fun handle(isGranted: Boolean) {
                        if (!isGranted) {
                            ToastUtils.showShort(ColorUtils.getString(R.string.no_sdcard_permission_toast))
                            return
                        }
                        ImagePicker.pickImage(baseActivity, object : ActivityCallback {
                            override fun onActivityCallback(requestCode: Int, resultCode: Int, data: Intent?) {
                                baseActivity.unregisterResultCallback(this)
                                // `data` must be non-null here, because the picked image's path is
                                // read from the result intent.
                                if (requestCode == ImagePicker.pickRequestCode && resultCode == Activity.RESULT_OK && data != null) {
                                    if (imagePickReceiver.shouldUseFilePath) {
                                        val imagePath = ImagePicker.getImagePath(baseActivity, data)
                                        // If no path can be resolved from the intent, the flow
                                        // stops without cropping or notifying the receiver.
                                        if (imagePath != null) {
                                            cropImage(imagePath)
                                        }
                                    } else {
                                        val imagePath = ImagePicker.getImagePath(baseActivity, data)
                                        if (imagePath != null) {
                                            // Deleting `targetFile` and copying the picked file
                                            // into it run on the io scheduler; the result is
                                            // observed on the main thread.
                                            val disposable: Disposable = RxDelay.combine(FileOps.deleteFile(imagePickReceiver.targetFile),
                                                            FileOps.copyFile(File(imagePath),
                                                                    imagePickReceiver.targetFile))
                                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(object : Consumer<Any?> {
                                                        override fun accept(t: Any?) {
                                                            handle(t as Boolean?)
                                                        }

                                                        // The emitted value is ignored; any value that
                                                        // arrives triggers `onImageSelected` on the main
                                                        // thread.
                                                        fun handle(isGranted: Boolean?) {
                                                            imagePickReceiver.onImageSelected()
                                                        }
                                                    }, ErrorConsumer(null))
                                            RxDisposables.add(disposable)
                                        }
                                    }
                                }
                            }
                        })
                    }
                }, ErrorConsumer(baseActivity))

        RxDisposables.add(disposable)
    }

    /**
     * Two steps: copy `path` into a scratch file off the main thread, then launch the crop screen
     * reading that copy and writing into `targetFile`.
     */
    private fun cropImage(path: String) {
        val baseActivity = activity ?: return
        val disposable: Disposable = Observable.create(CopyImageSubscriber(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any?> {
                    override fun accept(t: Any?) {
                        onCropped(t as File)
                    }

                    fun onCropped(input: File) {
                        val targetFile = imagePickReceiver.targetFile
                        // `targetFile` is deleted before cropping, so if the crop is cancelled, no
                        // old image remains there.
                        if (targetFile.exists()) {
                            targetFile.delete()
                        }

                        // 截图完后回调，传给 onImageSelected
                        ImagePicker.cropImage(
                                baseActivity,
                                outputWidth,
                                outputHeight,
                                ImagePicker.getUriForFile(baseActivity as Context, input),
                                Uri.fromFile(imagePickReceiver.targetFile),
                                object : ActivityCallback {
                                    // Only `cropRequestCode` with `RESULT_OK` notifies the
                                    // receiver; any other result leaves `targetFile` as deleted
                                    // above.
                                    override fun onActivityCallback(requestCode: Int, resultCode: Int, data: Intent?) {
                                        baseActivity.unregisterResultCallback(this)
                                        if (requestCode == ImagePicker.cropRequestCode) {
                                            if (resultCode == Activity.RESULT_OK) {
                                                imagePickReceiver.onImageSelected()
                                            }
                                        }
                                    }
                                })
                    }
                }, ToastErrorConsumer)
        // Failures of the copy step surface through `ToastErrorConsumer` as a toast.
        RxDisposables.add(disposable)
    }
}
