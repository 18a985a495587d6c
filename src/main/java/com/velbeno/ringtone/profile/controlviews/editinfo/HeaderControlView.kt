/*
 * Shows the user's avatar and lets them replace it. Binding creates an AvatarImagePicker whose
 * receiver points at the view model's camera and crop files. It loads the profile's head URL into
 * the image view and opens the picker from either the avatar or the change-avatar label. A picked
 * image is uploaded through the view model, with a toast on success or failure. Whenever
 * avatarUploaded becomes true, the crop file is shown. For a new user, the bitmap loaded from the
 * profile URL is also saved to the crop file and uploaded.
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
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDelay
import com.kwai.common.rx.utils.RxThrottle
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.common.BaseActivity
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.edit.utils.BitmapUtil
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.profile.AvatarImagePicker
import com.velbeno.utility.ColorUtils
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.io.File

class HeaderControlView(rootView: View) :
        ViewControlView<UserInfoEditControlViewModel, View>(rootView) {

    private val avatarImageView: KwaiImageView = findView(R.id.avatarImageView)
    private val changeAvatarView: TextView = findView(R.id.changeAvatarView)

    /**
     * It is assigned in onBindViewModel before either click listener is attached, so the listeners
     * never see it uninitialised.
     */
    private lateinit var modifyAvatarManager: AvatarImagePicker

    /**
     * Receives the bitmap decoded from the profile URL bound in onBindViewModel and hands it to
     * saveAvatar; load failures are ignored.
     */
    private val avatarSubscriber = object : BaseBitmapDataSubscriber() {
        override fun onNewResultImpl(bitmap: Bitmap?) {
            saveAvatar(bitmap)
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>?) {
        }
    }

    override fun onBindViewModel(vm: UserInfoEditControlViewModel) {
        // The !! makes binding throw when there is no view model, so the picker receiver always
        // gets a model.
        val model: UserInfoEditControlViewModel = viewModel!!
        val activity: BaseActivity = fragmentActivity as BaseActivity
        modifyAvatarManager = AvatarImagePicker(activity, 750, 750, AvatarReceiver(model))

        avatarImageView.setPlaceHolderImage(R.drawable.ic_user)
        val profile: UserProfile? = viewModel?.profile?.value
        if (profile != null) {
            // Only this load gets the subscriber, so saveAvatar runs for the profile URL image and
            // not for the crop file bound later.
            avatarImageView.bindUri(Uri.parse(profile.headUrl()), 0, 0, null,
                    avatarSubscriber)
        }
        avatarImageView.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                BizLogProxy.logEvent("UPLOAD_PROFILE_PICTURE")

                RxThrottle.click(avatarImageView)
                modifyAvatarManager.showPickerDialog()
            }

        })
        changeAvatarView.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                BizLogProxy.logEvent("UPLOAD_PROFILE_PICTURE")

                RxThrottle.click(changeAvatarView)
                modifyAvatarManager.showPickerDialog()
            }

        })
        // Observed with the control view's lifecycle owner, so the avatar reacts to each upload
        // state the view model publishes while that owner is active.
        viewModel!!.avatarUploaded.observe(lifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(o: Boolean?) {
                onAvatarUploadedChanged(o)
            }

            private fun onAvatarUploadedChanged(b: Boolean?) {
                // The current LiveData value is read instead of the argument. When it is true and
                // a crop file exists, the image is rebound from that file at AvatarSize.BIG in
                // both dimensions.
                if (viewModel?.avatarUploaded?.value == true) {
                    val file:File? = viewModel?.cropFile
                    if (file != null) {
                        avatarImageView.bindFile(file, AvatarSize.BIG.size, AvatarSize.BIG.size)
                    }
                }
            }

        })
    }

    // A new user's loaded avatar is written to the crop file and uploaded.
    private fun saveAvatar(bitmap: Bitmap?) {
        // Existing users and null bitmaps are skipped. Without a view model, the save path is null
        // and no upload is started.
        if (AccountManager.instance.isNewUser && bitmap != null) {
            val cropFile: File? = viewModel?.cropFile
            BitmapUtil.saveBitmapQuietly(bitmap,cropFile?.absolutePath,100)
            val model = viewModel
            if (model != null) {
                RxDelay.subscribe(model.uploadAvatar())
            }
        }
    }

    /**
     * Connects the picker to the view model. The picker reads cameraFile and targetFile from the
     * model on each access, and onImageSelected starts the upload.
     */
    private class AvatarReceiver constructor(private val model: UserInfoEditControlViewModel) : AvatarImagePicker.ImagePickReceiver {
        override val cameraFile: File get() = model.cameraFile

        override val targetFile: File get() = model.cropFile

        override fun onImageSelected() {
            // Emitted items are discarded; only the error and completion callbacks report to the
            // user, through the two toasts below.
            model.uploadAvatar().subscribe(Functions.emptyConsumer(), ErrorHandler, SuccessAction)
        }

        override val shouldUseFilePath: Boolean get() = true

        private object ErrorHandler : Consumer<Throwable> {
            override fun accept(t: Throwable) {
                ToastUtils.show(ColorUtils.getString(R.string.modify_avatar_failed))
            }
        }

        private object SuccessAction : Action {
            override fun run() {
                ToastUtils.show(ColorUtils.getString(R.string.modify_avatar_success))
            }
        }
    }
}
