/*
 * Shows the user's avatar and lets a tap on either the image or the change label open a
 * ProfileImagePicker; once a crop is done, the callback uploads it through the view model and
 * toasts the result. The view model's cropFile is the shared hand-off point: the picker reads it
 * as its crop target, uploads use it, and when avatarUploaded turns true the image is reloaded
 * from that file. For a new user, the remote avatar is also written into cropFile and uploaded
 * once it loads. reload needs a bound model, since it dereferences it with !!.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.arch.lifecycle.Observer
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.kwai.app.common.utils.hideSoftInput
import com.kwai.app.common.utils.subscribeQuietly
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.findView
import com.kwai.bizlog.BizLog
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.edit.utils.BitmapUtil
import com.velbeno.ringtone.profile.ProfileImagePicker
import com.velbeno.utility.ResourceUtils
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.io.File

class AvatarEditControlView(rootView: View) : SimpleViewPresenter<UserInfoEditControlViewModel, View>(rootView) {
  val avatarImageView = findView(R.id.avatarImageView) as KwaiImageView
  val changeAvatarView = findView(R.id.changeAvatarView) as TextView
  private lateinit var modifyAvatarManager: ProfileImagePicker

  override fun reload() {
    val model = model!!
    // A new picker is built on every reload, with 750 and 750 passed as its size arguments.
    // Because the field is lateinit, the click listeners below only work after this line has run.
    modifyAvatarManager = ProfileImagePicker(activity as BaseActivity, 750, 750, AvatarEditCallback(model))
    avatarImageView.setPlaceHolderImage(R.drawable.ic_user)
    // The remote headUrl is requested only when a profile is present; avatarLoadListener receives
    // the decoded bitmap.
    this.model?.userProfile?.value?.let {
      avatarImageView.setUriWithPrefetch(Uri.parse(it.headUrl()), 0, 0, null,
          avatarLoadListener)
    }
    // The image and the change label share one behaviour: log the event, hide the keyboard, then
    // open the picker.
    avatarImageView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        BizLog.instance.logEvent("UPLOAD_PROFILE_PICTURE")
        AvatarEditControlView@avatarImageView.hideSoftInput()
        modifyAvatarManager.showImagePicker()
      }
    })
    changeAvatarView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(view: View?) {
        BizLog.instance.logEvent("UPLOAD_PROFILE_PICTURE")
        AvatarEditControlView@changeAvatarView.hideSoftInput()
        modifyAvatarManager.showImagePicker()
      }
    })
    // The emitted value is ignored and the LiveData is read again. The image switches to the local
    // crop at the BIG avatar size only when that value is true and a cropFile exists.
    this.model!!.avatarUploaded.observe(lifecycleOwner, Observer<Boolean> {
      if (this.model?.avatarUploaded?.value == true) {
        this.model?.cropFile?.let {
          avatarImageView.setFileSized(it, AvatarSize.BIG.size, AvatarSize.BIG.size)
        }
      }
    })
  }

  private val avatarLoadListener = object : BaseBitmapDataSubscriber() {
    // A failed load is ignored, so the placeholder set in reload stays visible.
    override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
    }

    override fun onNewResultImpl(bitmap: Bitmap?) {
      // Only for a new user with a decoded bitmap: it is saved to cropFile at quality 100 and
      // uploaded, and any upload error is swallowed by subscribeQuietly.
      if (AccountManager.getInstance().isNewUser && bitmap != null) {
        BitmapUtil.saveBitmapQuietly(bitmap, model?.cropFile?.absolutePath, 100)
        model?.uploadAvatar()?.subscribeQuietly()
      }
    }
  }

  /**
   * Connects the picker to the view model: the picker gets its camera and crop files from the
   * model, and a finished crop starts the upload.
   */
  class AvatarEditCallback(private val model: UserInfoEditControlViewModel) : ProfileImagePicker.ImagePickReceiver {
    override fun onCropDone() {
      // Items are ignored; an error shows the failure toast and completion shows the success
      // toast.
      model.uploadAvatar().subscribe(Functions.emptyConsumer(), AvatarUploadFailedConsumer, AvatarUploadSuccessAction)
    }

    override fun getCameraFile(): File {
      return model.cameraFile
    }

    override fun getCropFile(): File {
      return model.cropFile
    }

    /**
     * A stateless singleton, so every callback instance shares the same failure toast.
     */
    object AvatarUploadFailedConsumer : Consumer<Any?> {
      override fun accept(t: Any?) {
        Toaster.showShort(ResourceUtils.getString(R.string.modify_avatar_failed))
      }
    }

    object AvatarUploadSuccessAction : Action {
      override fun run() {
        Toaster.showShort(ResourceUtils.getString(R.string.modify_avatar_success))
      }

    }
  }
}
