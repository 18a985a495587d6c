/*
 * Shows the profile background in the avatarBlurBg drawee and lets the user replace it. onBindView
 * builds a ProfileImagePicker around the view model's camera and crop files, opens the picker's
 * source dialog on click, and loads the current background from the account's user info. A picked
 * image is displayed and uploaded through the model's uploadBackground. When it is over 1 MiB, it
 * first goes through ImageCropper and ImageCompressor.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.ViewGroup
import com.facebook.drawee.view.SimpleDraweeView
import com.kwai.app.common.utils.ImageCompressor
import com.kwai.app.common.utils.andThen
import com.kwai.app.common.utils.createFor
import com.kwai.app.common.utils.ioToMain
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.mvvm.SingleViewBinder
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.profile.ProfileImagePicker
import com.velbeno.utility.ImageCropper
import com.velbeno.utility.ResourceUtil
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.io.File

class MyProfileBgView(parent: ViewGroup) : SingleViewBinder<MyProfileBgControlViewModel, SimpleDraweeView>(parent, R.id.avatarBlurBg) {
  /**
   * Set only in onBindView, so reading it before binding throws
   * UninitializedPropertyAccessException.
   */
  lateinit var modifyBgManager: ProfileImagePicker

  override fun onBindView() {
    val bgModel = model!!
    modifyBgManager = ProfileImagePicker(hostActivity?.createFor(), object : ProfileImagePicker.ImagePickReceiver {
      override fun getCameraFile(): File {
        return bgModel.profileBgFile
      }

      override fun getCropFile(): File {
        return bgModel.cropFile
      }

      override fun isCropEnabled(): Boolean {
        return false
      }

      override fun onImagePicked() {
        // The pick can finish after the host activity is gone, and then nothing is shown or
        // uploaded.
        if (hostActivity == null) return
        // Images larger than 1 MB are reduced before being uploaded
        if (bgModel.cropFile.length() > 1 * 1024 * 1024) {
          ImageCropper.clearCache()
          // The test is strictly greater, so a file of exactly 1,048,576 bytes takes the direct
          // path in the else branch.
          ImageCropper.crop(hostActivity!!, Application.instance.getExternalFilesDir("avatar"),
              bgModel.cropFile.absolutePath, -1, -1, 1 * 1024 * 1024, object : ImageCropper.Callback {
            override fun onCropped(cropPath: String) {
              if (hostActivity == null) return
              // Compresses the cropped file back over cropFile before uploading, and the
              // subscription ends with the binder's lifecycle.
              ioToMain(andThen(ImageCompressor.compress(File(cropPath), bgModel.cropFile), bgModel.uploadBackground()))
                  .compose(lifecycleProvider.bindToLifecycle<ActionResponse>())
                  .subscribe(Consumer<ActionResponse> {
                    // Fresco caches by Uri and cropFile's Uri never changes, so the old entry is
                    // evicted first; otherwise the previous picture would keep showing.
                    com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.fromFile(bgModel.cropFile))
                    view.setImageURI(Uri.fromFile(bgModel.cropFile))
                  }, ErrorConsumer(null))
            }

            override fun onCropFailed(throwable: Throwable?) {
              ErrorConsumer(null).handleError(throwable ?: IllegalStateException())
            }
          })
        } else {
          com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().evictFromCache(Uri.fromFile(bgModel.cropFile))
          view.setImageURI(Uri.fromFile(bgModel.cropFile))
          // Small images are shown before the upload finishes. Only upload errors are handled, and
          // this subscription is not bound to the lifecycle.
          bgModel.uploadBackground().subscribe(Functions.emptyConsumer(), ErrorConsumer(null))
        }
      }
    })
    view.setOnClickListener {
      modifyBgManager.showImageSourceDialog()
    }
    loadBackground()
  }

  fun loadBackground() {
    AccountManager.instance.getUserInfo().subscribe(Consumer<UserProfileResponse> {
      val images = it.userProfile.profileBackgroundUrl
      // A null or empty URL list falls back to profile_bg; otherwise only the first URL is loaded.
      if (images != null && !images.isEmpty()) {
        view.background = ColorDrawable(ResourceUtil.getColor(R.color.color_99A9BF))
        view.setImageURI(images[0].url)
      } else {
        view.setActualImageResource(R.drawable.profile_bg)
      }
    }, ErrorConsumer(null))
  }
}
