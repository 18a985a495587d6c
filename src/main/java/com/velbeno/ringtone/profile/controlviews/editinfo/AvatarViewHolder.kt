/*
 * Shows the user's avatar on the profile edit screen and lets the user replace it. onBindView
 * builds a ProfileImagePicker around an AvatarModifyHandler. Both the avatar and the change label
 * open the picker's source dialog. Once an image is picked, the handler asks the view model to
 * upload it and toasts the outcome. The profile's avatar URL is loaded through ImageLoader with
 * avatarLoadCallback, and the model's avatarChanged LiveData redraws the view from the model's
 * cropFile when it turns true.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.arch.lifecycle.Observer
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableImage
import com.kwai.app.common.utils.hideKeyboard
import com.kwai.app.common.utils.subscribeIgnoreErrors
import com.kwai.app.toast.Toaster as ToastFacade
import com.kwai.kt.extensions.findView
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.SingleViewBinder
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.edit.utils.BitmapUtil
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.ProfileImagePicker
import com.velbeno.ringtone.util.ImageLoader
import com.velbeno.utility.ResourceUtil
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.io.File

class AvatarViewHolder(container: View) : SingleViewBinder<UserInfoEditControlViewModel, View>(container) {
  /** 头像 View  */
  val avatarImageView: KwaiImageView = findView(R.id.avatarImageView)
  /** 更改头像 View  */
  val changeAvatarView: TextView = findView(R.id.changeAvatarView)

  /**
   * Set in onBindView, and read by both click listeners, so the listeners work only after a bind.
   */
  private lateinit var avatarManager: ProfileImagePicker

  /** 设置头像的处理  */
  class AvatarModifyHandler internal constructor(private val model: UserInfoEditControlViewModel) : ProfileImagePicker.ImagePickReceiver {
    /**
     * The handler holds no files of its own; each read returns the view model's current camera or
     * crop file.
     */
    override val cameraFile: File?
      get() = model.cameraFile

    override val cropFile: File?
      get() = model.cropFile

    override val isCropEnabled: Boolean
      get() = true

    override fun onImagePicked() {
      // Emitted items are ignored, and the error and completion handlers only show a toast, so the
      // failure toast never says why an upload failed.
      model.uploadAvatar().subscribe(Functions.emptyConsumer(), AvatarModifyHandler.AvatarSaveFailedConsumer, AvatarModifyHandler.AvatarSaveSucceededAction)
    }

    private object AvatarSaveSucceededAction : Action {
      @Throws(Exception::class)
      override fun run() {
        ToastFacade.showShort(ResourceUtil.getString(R.string.modify_avatar_success))
      }
    }

    /**
     * Typed as Consumer<Any> so it fits the error slot of subscribe; the value it receives is
     * ignored.
     */
    private object AvatarSaveFailedConsumer : Consumer<Any> {
      @Throws(Exception::class)
      override fun accept(throwable: Any?) {
        ToastFacade.showShort(ResourceUtil.getString(R.string.modify_avatar_failed))
      }
    }
  }

  private val avatarLoadCallback: BaseDataSubscriber<CloseableReference<CloseableImage>> = object : BaseDataSubscriber<CloseableReference<CloseableImage>>() {
    override fun e(dataSource: DataSource<CloseableReference<CloseableImage>>) {
      avatarImageView.setImageResource(R.drawable.ic_user)
    }

    // For a new user, a loaded bitmap is first written to the model's cropFile and uploaded with
    // errors ignored. Only then is it shown, and only when the converted bitmap is non-null and
    // not recycled. Any throwable from setImageBitmap is printed rather than rethrown.
    override fun d(dataSource: DataSource<CloseableReference<CloseableImage>>) {
      val bitmap: Bitmap? = ImageLoader.getBitmap(dataSource)
      if (AccountManager.getInstance().isNewUser && bitmap != null) {
        BitmapUtil.saveBitmap(bitmap, model?.cropFile?.absolutePath)
        model?.apply {
          subscribeIgnoreErrors(uploadAvatar())
        }
      }

      val bm: Bitmap? = ImageLoader.getBitmap(bitmap)
      if (bm != null && !bm.isRecycled) {
        try {
          avatarImageView.setImageBitmap(bm)
        } catch (t: Throwable) {
          t.printStackTrace()
        }
      }
    }
  }

  override fun onBindView() {
    // A new picker is built on every bind, and model must be non-null here or this throws.
    avatarManager = ProfileImagePicker(hostActivity as BaseActivity, AvatarModifyHandler(model!!))
    avatarImageView.setPlaceHolderImage(R.drawable.ic_user)
    val profile: UserProfile? = model!!.userProfile.value
    // With no profile yet, nothing is loaded and the ic_user placeholder stays.
    if (profile != null) {
      val url = profile.headUrl()
      ImageLoader.load(avatarImageView, Uri.parse(url), 0, 0, avatarLoadCallback)
    }

    avatarImageView.setOnClickListener({
      hideKeyboard(avatarImageView)
      avatarManager.showImageSourceDialog()
    })
    changeAvatarView.setOnClickListener({
      hideKeyboard(changeAvatarView)
      avatarManager.showImageSourceDialog()
    })
    model!!.avatarChanged.observe(lifecycleOwner, Observer<Boolean> {
      // Reads the current value from the model instead of the observer argument; null or false
      // leave the view unchanged.
      val avatarChanged: Boolean? = model?.avatarChanged?.value
      if (avatarChanged == true) {
        model?.apply {
          // Shows the cropped file locally at BIG size on both axes.
          avatarImageView.bindFile(cropFile, AvatarSize.BIG.size, AvatarSize.BIG.size)
        }
      }
    })
  }
}
