/*
 * Shows a user's avatar in a full-screen fragment and, when the signed-in user owns it, lets them
 * replace it. The avatar URL and the owner's user id come from the fragment arguments. The title
 * bar's right text reads "edit" only for the owner, and tapping it opens the image picker. The
 * picker's camera and crop files come from editControlViewModel, and a finished crop triggers its
 * uploadAvatar call. The avatarUploaded live data then makes the view show the cropped file.
 */
package com.velbeno.ringtone.profile

import com.velbeno.ringtone.profile.ProfileImagePicker as ModifyCoverManager
import android.arch.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.toast.ToastHelper
import com.kwai.common.rx.utils.DisposableUtils
import com.kwai.kt.extensions.ViewModelExtensions
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.rx.dialog.RxDialog
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.profile.controlviews.editinfo.UserInfoEditControlViewModel
import com.velbeno.utility.ResourceUtils
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.io.File

class AvatarFragment : RightInFrameFragment() {

    /**
     * Holds the title and right-button text that TitleBarPresenter renders once bound in
     * initViews.
     */
    private val titleBarViewModel = SimpleTitleBarControlViewModel()

    /**
     * Assigned in initViews after the click listener is installed, which works because the
     * listener reads it only when tapped.
     */
    private lateinit var modifyAvatarManager: ModifyCoverManager

    private lateinit var editControlViewModel: UserInfoEditControlViewModel

    private lateinit var avatarView: KwaiImageView


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_avatar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }


    private fun initViews() {
        val rightTextView = view!!.findViewById<View>(R.id.rightTextView)
        avatarView = view!!.findViewById(R.id.avatarView)
        titleBarViewModel.title.value = ResourceUtils.getString(R.string.avatar)
        // Only the owner of the avatar may edit it
        if (AccountManager.getInstance().userId == FragmentArgs.of(this).getArgument("user_id")) {
            titleBarViewModel.rightText.value = ResourceUtils.getString(R.string.edit)
        } else {
            titleBarViewModel.rightText.value = ""
        }
        ViewModelExtensions.viewBinder(this).bind(
                TitleBarPresenter(view!!.findViewById<View>(R.id.titleBarView)),
                titleBarViewModel
        )
        titleBarViewModel.attachToFragment(this)

        // The lambda looks up modifyAvatarManager at click time, so assigning it a few lines later
        // is in time.
        rightTextView.setOnClickListener { modifyAvatarManager.showImagePicker() }

        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        avatarView.bindUri(Uri.parse(FragmentArgs.of(this).getArgument("avatar_url", "")))

        editControlViewModel = UserInfoEditControlViewModel()
        // The receiver hands the picker the view model's cameraFile and cropFile, so uploadAvatar
        // and the observer below work with the same files the picker wrote.
        modifyAvatarManager = ModifyCoverManager(activity as BaseActivity, 750, 750, object : ModifyCoverManager.ImagePickReceiver {
            override fun getCameraFile(): File {
                return editControlViewModel.cameraFile
            }

            override fun getCropFile(): File {
                return editControlViewModel.cropFile
            }

            override fun onCropDone() {
                // The upload runs behind a progress dialog and is tied to this fragment's
                // lifecycle. Emitted items are ignored, an error shows the failure toast, and
                // completion shows the success toast.
                val disposable = RxDialog.withProgressDialog(editControlViewModel.uploadAvatar(), context)
                        .compose(ViewModelExtensions.rxLifecycle(this@AvatarFragment).bindToLifecycle<Any>())
                        .subscribe(Functions.emptyConsumer(),
                                Consumer<Throwable> { ToastHelper.show(ResourceUtils.getString(R.string.modify_avatar_failed)) },
                                Action { ToastHelper.show(ResourceUtils.getString(R.string.modify_avatar_success)) })
                DisposableUtils.add(disposable)
            }

            // Always true, so every pick goes through cropping, which leads to onCropDone.
            override fun needCrop(): Boolean {
                return true
            }
        })
        // The observer runs on every change but rebinds only when the value is true, loading the
        // local crop file instead of the original URL.
        editControlViewModel.avatarUploaded.observe(this, Observer<Boolean> {
            if (editControlViewModel.avatarUploaded.value == true) {
                val file = editControlViewModel.cropFile
                avatarView.bindFile(file)
            }
        })
    }

    companion object
}
