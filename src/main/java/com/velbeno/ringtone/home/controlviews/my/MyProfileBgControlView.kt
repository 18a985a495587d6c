/*
 * Shows the profile background in a SimpleDraweeView and lets the user replace it by tapping the
 * view. Binding builds an AvatarImagePicker sized to the screen width and wires the click to its
 * picker dialog. Binding also loads the current background from the account's user info. After a
 * pick, MyProfileBgCallback reads the file paths from the view model. Files over 1 MB go through
 * PhotoCompressor and CropResultCallback, where the output is renamed onto the crop file,
 * uploaded, and then shown. Smaller files are shown at once and uploaded.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.ViewGroup
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.kwai.app.common.utils.PhotoCompressor
import com.kwai.app.common.utils.rxRenameTo
import com.kwai.app.common.utils.toActivity
import com.kwai.common.rx.utils.applySchedulers
import com.kwai.common.rx.utils.delayAfter
import com.kwai.common.rx.utils.track
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.ViewControlView
import com.velbeno.retrofit.model.ActionResponse
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.profile.AvatarImagePicker
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.io.File

class MyProfileBgControlView(parent: ViewGroup) :
    ViewControlView<MyProfileBgControlViewModel, SimpleDraweeView>(parent, R.id.avatarBlurBg) {

    private lateinit var modifyBgManager: AvatarImagePicker

    inner class MyProfileBgCallback(private val model: MyProfileBgControlViewModel) :
        AvatarImagePicker.ImagePickReceiver {
        override fun onImageSelected() {
            // With no activity there is nothing to compress against, so the selection is ignored.
            val activity = fragmentActivity ?: return
            // Images larger than 1 MB are compressed first, then renamed and uploaded
            if (targetFile.length() > 1024 * 1024) {
                // The result arrives asynchronously in CropResultCallback.onFinish, and the output
                // is written under the external "avatar" directory.
                PhotoCompressor.getInstance()
                    .compress(
                        activity,
                        Application.getAppContext().getExternalFilesDir("avatar"),
                        targetFile.absolutePath,
                        -1,
                        -1,
                        1024 * 1024,
                        CropResultCallback()
                    )
            } else {
                // The preview keeps the same file Uri between picks, so the cached entry must be
                // evicted first or Fresco could show the previous image.
                Fresco.getImagePipeline().evictFromCache(Uri.fromFile(targetFile))
                rootView.setImageURI(Uri.fromFile(targetFile))
                // In this branch the preview updates before the upload, so a failed upload shows
                // an error toast but leaves the new image on screen.
                model.uploadBackground().subscribe(Functions.emptyConsumer(), ErrorToastConsumer(null))
            }
        }

        /**
         * The picker and this callback both read these paths from the view model, so the selected
         * image is found at model.cropFile.
         */
        override val targetFile get() = model.cropFile

        override val cameraFile get() = model.profileBgFile

        override val shouldUseFilePath get() = true

        inner class CropResultCallback : PhotoCompressor.CompressCallback {
            override fun onStart() {}

            /**
             * A null error is replaced with IllegalStateException so the toast consumer always
             * receives a throwable.
             */
            override fun onError(e: Throwable?) = ErrorToastConsumer<Throwable>(null).accept(e ?: IllegalStateException())

            override fun onSuccess(path: String?) {}

            override fun onFinish(outputPath: String?) {
                if (fragmentActivity == null) return
                // The compressed output is renamed onto targetFile and chained with the upload.
                // The chain is bound to the owner's lifecycle, so it is dropped once the owner
                // ends.
                File(outputPath).rxRenameTo(targetFile)
                    .delayAfter(model.uploadBackground())
                    .applySchedulers()
                    .compose(ownerRxLifecycleProvider.bindToLifecycle())
                    .subscribe(CacheEvictConsumer(), ErrorToastConsumer(null)).track()
            }

            /**
             * Unlike the small-file branch, the preview is refreshed only after the rename and
             * upload chain succeeds.
             */
            inner class CacheEvictConsumer : Consumer<ActionResponse?> {
                override fun accept(response: ActionResponse?) {
                    Fresco.getImagePipeline().evictFromCache(Uri.fromFile(targetFile))
                    rootView.setImageURI(Uri.fromFile(targetFile))
                }

            }
        }

    }

    /**
     * The picker gets the full screen width and 36% of it as height, so a 1080 px screen gives
     * 1080 × 388.
     */
    override fun onBindViewModel(vm: MyProfileBgControlViewModel) {
        val screenWidth = ScreenUtils.getScreenWidth(rootView.context)
        modifyBgManager = AvatarImagePicker(
            fragmentActivity?.let { ActivityLauncher.create(it).toActivity() },
            screenWidth,
            (screenWidth * 0.36f).toInt(),
            MyProfileBgCallback(viewModel!!))
        rootView.setOnClickListener {
            BizLogProxy.logEvent("CLICK_BACKGROUND")
            modifyBgManager.showPickerDialog()
        }

        traceNameProvider()
    }

    private fun traceNameProvider() {
        AccountManager.INSTANCE
            .getUserInfo()
            .subscribe(object : Consumer<UserProfileResponse?> {
                // A null emission throws here through !!, and the resulting error is not handled
                // by this consumer.
                override fun accept(response: UserProfileResponse?) = bindProfileBackground(response!!)

                private fun bindProfileBackground(response: UserProfileResponse) {
                    val profileBackgroundUrls = response.userProfile.profileBackgroundUrl
                    // A null or empty URL list falls back to the bundled drawable. Otherwise only
                    // the first URL is shown, over a solid colour background while it loads.
                    if (profileBackgroundUrls.isNullOrEmpty()) {
                        rootView.setActualImageResource(R.drawable.profile_bg)
                    } else {
                        rootView.background = ColorDrawable(ColorUtils.getColor(R.color.color_99A9BF))
                        rootView.setImageURI(profileBackgroundUrls[0].url)
                    }
                }

            }, ErrorToastConsumer(null)).track()
    }
}
