/*
 * Shows the user's profile background in a drawee view and lets the user replace it. On reload it
 * builds an image picker whose receiver sends camera and crop output to the view model's files.
 * When a crop finishes, files over 1 MB are compressed, copied back over the crop file and then
 * uploaded, and the view is updated after the upload succeeds. Smaller crops are shown at once and
 * uploaded alongside. A click on the view opens the picker, and the current profile is fetched so
 * ProfileBgLoadConsumer can show the remote background or a bundled default.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.ViewGroup
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.common.utils.copyToAsync
import com.kwai.app.common.utils.ioToMain
import com.kwai.app.common.utils.then
import com.kwai.app.common.utils.toActivity
import com.kwai.bizlog.BizLog
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.profile.ProfileImagePicker
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ImageCompressUtils
import com.velbeno.utility.ResourceUtils
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.io.File

class AvatarBlurBgControlView(parent: ViewGroup) :
    SimpleViewPresenter<MyProfileBgControlViewModel, SimpleDraweeView>(parent, R.id.avatarBlurBg) {

    /**
     * Assigned on each reload, because it needs the activity and screen width. The click listener
     * that reads it is only set after that assignment.
     */
    private lateinit var modifyBgManager: ProfileImagePicker
    override fun reload() {
        val model = viewModel!!

        val parent = rootView
        val parentWidth = DisplayUtils.getScreenWidth(parent.context)
        // The crop target uses the full screen width and 36% of it as height. For example, a 1080
        // px wide screen gives 1080 x 388, since 388.8 is truncated by toInt.
        modifyBgManager = ProfileImagePicker(activity?.toActivity(),
                parentWidth,
                (0.36f * parentWidth).toInt(),
                object : ProfileImagePicker.ImagePickReceiver {
                    // The camera writes straight into the view model's background file, and the
                    // cropper writes into its crop file. Every later step reads from
                    // model.cropFile.
                    override fun getCameraFile() = model.profileBgFile

                    override fun getCropFile() = model.cropFile

                    override fun onCropDone() {
                        // The crop can finish after the screen is gone. In that case nothing is
                        // compressed, shown or uploaded.
                        if (activity != null) {
                            // Crops larger than 1 MB are compressed before upload
                            if (model.cropFile.length() > 1024 * 1024) {
                                ImageCompressUtils.init()
                                // Compressed output goes to the app's external "avatar" directory.
                                // The callback receives the resulting path.
                                ImageCompressUtils.compress(activity!!,
                                        Application.getAppContext().getExternalFilesDir("avatar"),
                                        model.cropFile.absolutePath,
                                        -1,
                                        -1,
                                        1024 * 1024,
                                        object : ImageCompressUtils.Callback {
                                            override fun onSuccess(path: String?) {
                                                if (activity != null) {
                                                    // The compressed file replaces the crop file before
                                                    // uploading, so the upload and the displayed URI
                                                    // both use the smaller image. Binding to the
                                                    // lifecycle drops the chain when the view's
                                                    // lifecycle ends.
                                                    File(path).copyToAsync(model.cropFile)
                                                            .then(model.uploadBackground())
                                                            .ioToMain()
                                                            .compose(rxProvider.bindToLifecycle())
                                                            .subscribe(Consumer {
                                                                // The URI of the crop file never changes between
                                                                // picks. Without this eviction, Fresco could keep
                                                                // showing the cached previous image.
                                                                Fresco.getImagePipeline().evictFromCache(Uri.fromFile(model.cropFile))
                                                                rootView.setImageURI(Uri.fromFile(model.cropFile))
                                                            }, ErrorToastConsumer(null))
                                                            .checkDisposed()
                                                }

                                            }

                                            override fun onFailure(throwable: Throwable?) {
                                                // A null throwable is replaced so the error handler
                                                // always gets a non-null error.
                                                ErrorToastConsumer<Throwable>(null).handleError(throwable ?: IllegalStateException())
                                            }

                                        })
                            } else {
                                // Small crops are shown before the upload finishes, so the view
                                // updates even if the upload later fails.
                                Fresco.getImagePipeline().evictFromCache(Uri.fromFile(model.cropFile))
                                rootView.setImageURI(Uri.fromFile(model.cropFile))
                                model.uploadBackground()
                                        .subscribe(Functions.emptyConsumer(),
                                                ErrorToastConsumer(null))
                            }
                        }
                    }
                })
        rootView.setOnClickListener {
            BizLog.logEvent("CLICK_BACKGROUND")
            modifyBgManager.showImagePicker()
        }
        AccountManager.instance.getUserInfo()
                .subscribe(ProfileBgLoadConsumer(this), ErrorToastConsumer(null))
                .checkDisposed()
    }

    /**
     * A nested class holding an explicit reference, rather than an inner class, so it reaches the
     * view only through outer.
     */
    class ProfileBgLoadConsumer(private val outer: AvatarBlurBgControlView) : Consumer<UserProfileResponse> {
        override fun accept(response: UserProfileResponse) {
            val profileBackgroundUrl = response.userProfile.profileBackgroundUrl
            // A null or empty background list falls back to the bundled profile_bg drawable.
            if (profileBackgroundUrl != null && profileBackgroundUrl.isNotEmpty()) {
                // A solid placeholder color sits behind the remote image while it loads. Only the
                // first background entry is displayed.
                outer.rootView.background = ColorDrawable(ResourceUtils.getColor(R.color.color_99A9BF))
                outer.rootView.setImageURI(profileBackgroundUrl[0].url)
            } else {
                outer.rootView.setActualImageResource(R.drawable.profile_bg)
            }
        }
    }
}
