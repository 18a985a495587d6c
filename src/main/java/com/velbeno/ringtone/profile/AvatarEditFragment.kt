/*
 * Shows a user's avatar at full size under a title bar and lets the profile owner pick, crop and
 * upload a new one. onViewCreated first sets up the title bar and binds the image from the
 * "avatar_url" argument. It then creates the view model and the image picker. The picker's
 * receiver takes its camera and crop files from the view model and starts the upload once cropping
 * is done. An observer on avatarUploaded then rebinds the view to the cropped file, so the new
 * image appears without reloading the URL.
 */
package com.velbeno.ringtone.profile

import com.velbeno.ringtone.profile.ProfileImagePicker as ImagePicker
import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.toast.ToastHelper
import com.kwai.common.rx.utils.checkDisposed
import com.kwai.kt.extensions.argumentsUtil
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycle
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.rx.dialog.composeWithLoading
import com.velbeno.gifshow.fragment.swipe.SwipeFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.profile.controlviews.editinfo.UserInfoEditControlViewModel
import com.velbeno.utility.ResourceUtils
import io.reactivex.internal.functions.Functions
import java.io.File

class AvatarEditFragment : SwipeFragment() {

    private val titleBarControlViewModel = SimpleTitleBarControlViewModel()
    private lateinit var editControlViewModel: UserInfoEditControlViewModel
    private lateinit var modifyAvatarManager: ImagePicker
    private lateinit var avatarView: KwaiImageView
    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frag_avatar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // this.view is the layout returned from onCreateView, which is why the non-null assertions
        // here and below hold inside onViewCreated.
        this.view!!.findViewById<View>(R.id.rightTextView).let {
            avatarView= this.view!!.findViewById(R.id.avatarView)
            titleBarControlViewModel.title.value =  ResourceUtils.getString(R.string.avatar)
            // Only the profile owner may edit the avatar
            titleBarControlViewModel.rightText.value = if (AccountManager.getInstance().userId== argumentsUtil().getArgument<String>("user_id")) {
                ResourceUtils.getString(R.string.edit)
            } else {

                ""
            }
            controlViewProvider()
                .bind(
                    TitleBarPresenter(this.view!!.findViewById(R.id.titleBarView)),
                    titleBarControlViewModel
                )
            titleBarControlViewModel.attachToFragment(this)
            // modifyAvatarManager is lateinit and only assigned further down; this works because
            // the lambda reads it when tapped, after onViewCreated has returned.
            it.setOnClickListener{
                modifyAvatarManager.showImagePicker()
            }
            avatarView.setPlaceHolderImage(R.drawable.ic_user)
            // Falls back to an empty string when no avatar_url argument was passed; the
            // placeholder is set first so it is in place before the bind.
            avatarView.bindUri(Uri.parse(argumentsUtil().getArgument<String>("avatar_url","")))

        }
        editControlViewModel = UserInfoEditControlViewModel()
        // The receiver hands the picker the view model's camera and crop files, so the cropped
        // image is written where uploadAvatar and the avatarUploaded observer read it.
        modifyAvatarManager = ImagePicker(
            activity as BaseActivity,
            750, 750,
            object : ImagePicker.ImagePickReceiver {
                override fun getCameraFile(): File = editControlViewModel.cameraFile
                override fun getCropFile(): File = editControlViewModel.cropFile
                override fun onCropDone() {
                    // The upload shows a loading dialog and is bound to the fragment lifecycle so
                    // it is disposed with the fragment; emitted items are ignored, an error shows
                    // the failure toast and completion shows the success toast.
                    editControlViewModel.uploadAvatar()
                        .composeWithLoading(context)
                        .compose(rxLifecycle().bindToLifecycle<Any>())
                        .subscribe(Functions.emptyConsumer(),
                            {
                                ToastHelper.showToast(ResourceUtils.getString(R.string.modify_avatar_failed))},
                            { ToastHelper.showToast(ResourceUtils.getString(R.string.modify_avatar_success)) }).checkDisposed()
                }
            })
        // Observes with the fragment as lifecycle owner; only a true value rebinds the image, and
        // a null cropFile is skipped by the safe call.
        editControlViewModel.avatarUploaded.observe(this, Observer {
            if (editControlViewModel.avatarUploaded.value == true) {
                editControlViewModel.cropFile?.let { file -> avatarView.bindFile(file) }
            }
        })
    }

}
