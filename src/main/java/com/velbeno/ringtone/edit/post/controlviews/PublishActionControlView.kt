/*
 * Handles the publish page's title input and its two actions, saving the edited audio locally or
 * publishing it. Each text change copies the title into the view model, and updateButtonStates
 * enables or greys both buttons together based on isInputValid. Save exports a copy of the audio
 * and a skin file, closes the fragment and reopens the edit page on the copy. Publish first checks
 * login, then runs publishFeed behind a loading dialog bound to the owner lifecycle; on success it
 * closes the fragment, exports, and shares the exported file with the returned feed. Both actions
 * depend on exportRingtone returning null on failure, which makes them skip their follow-up step.
 */
package com.velbeno.ringtone.edit.post.controlviews

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.view.View
import com.google.gson.Gson
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FrameFragment
import com.lsjwzh.utils.io.FileUtils
import com.lsjwzh.widget.KeyboardAwareEditText
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.rxbus.event.DraftListChangedEvent
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.edit.utils.StorageDirs
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.RingtoneSkin
import com.velbeno.ringtone.entity.getIllegalCharsPattern
import com.velbeno.utility.ColorUtils
import io.reactivex.functions.Consumer
import java.io.File

class PublishActionControlView(
    view: View,
    val extractType: String?
) : ViewControlView<PublishPageViewModel, View>(view) {
    /**
     * These views are looked up when the object is constructed, so they must already exist in the
     * view passed in.
     */
    private val publishButton: IconTextButton = findView(R.id.publishActionView)
    private val saveButton: IconTextButton = findView(R.id.saveActionView)
    private val inputEdit: KeyboardAwareEditText = findView(R.id.inputEditView)

    override fun onBindViewModel(vm: PublishPageViewModel) {
        saveButton.setOnClickListener {
            val bundle = Bundle()
            // Save logs extractType even when it is null or empty; publish adds it only when
            // non-empty.
            bundle.putString("extractType", extractType)
            BizLogProxy.logEventWithParams("SAVE_LOCAL", bundle)
            viewModel?.apply {
                val newFile = exportRingtone()
                // A null file means the export failed and a toast was already shown, so the page
                // stays open.
                if (newFile != null) {
                    (lifecycleOwner as FrameFragment).finish()
                    EditApiManager.api().openEditPage(
                        fragmentActivity as BaseActivity,
                        newFile!!.absolutePath
                    )
                }
            }
        }
        publishButton.setOnClickListener {
            // When not logged in, the click only requests permission and returns, with no logging
            // and no publish.
            if (!EditApiManager.api().isLoggedIn()) {
                EditApiManager.api().requestPermission(fragmentActivity!!)
                return@setOnClickListener
            }
            val bundle = Bundle()
            if (!extractType.isNullOrEmpty()) {
                bundle.putString("extractType", extractType)
            }
            BizLogProxy.logEventWithParams("PUBLISH_RT", bundle)
            val fragmentManager = (lifecycleOwner as Fragment).fragmentManager!!
            // The loading transformer wraps publishFeed before the chain is bound to the owner
            // lifecycle. The success consumer runs only when a feed is emitted; errors go to
            // ErrorConsumer instead.
            viewModel?.publishFeed()?.compose(
                RxLoadingTransformer.Builder(fragmentManager).build<RingtoneFeed>()
            )
                ?.compose(ownerRxLifecycleProvider.bindToLifecycle<RingtoneFeed>())
                ?.subscribe(Consumer<RingtoneFeed> { ringtoneFeed ->
                    (lifecycleOwner as FrameFragment).finish()
                    // Export runs only after a successful publish, so a failed publish writes no
                    // files.
                    val newFile = exportRingtone()
                    if (newFile != null) {
                        EditApiManager.api().shareRingtone(
                            fragmentActivity as BaseActivity,
                            ringtoneFeed,
                            newFile!!.absolutePath
                        )
                    }
                }, ErrorConsumer(fragmentActivity))
        }

        // The text is seeded before the watcher is attached, so this setText does not reach
        // onTextChanged. That is why the initial button state is computed explicitly on the next
        // line.
        inputEdit.setText(viewModel?.title?.getValue())
        updateButtonStates()
        inputEdit.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The full text is written back on every change, so isInputValid always reads the
                // current title.
                viewModel?.title?.setValue(s.toString())
                updateButtonStates()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    /**
     * Only two looks exist: purple and enabled, or grey and disabled. Both buttons always share
     * the same state.
     */
    private fun updateButtonStates() {
        if (isInputValid()) {
            saveButton.isEnabled = true
            publishButton.isEnabled = true
            saveButton.background =
                DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, 1000)
            publishButton.background =
                DesignDrawables2.colorDrawable(R.color.color_5E2AFF, 1000)
            saveButton.setIconDrawableWithColors(R.drawable.icon_universal_local, R.color.color_5E2AFF, 0)
            saveButton.setTextColor(ColorUtils.getColor(R.color.color_5E2AFF))
            publishButton.setIconDrawableWithColors(R.drawable.icon_universal_publish, R.color.color_FFFFFF, 0)
            publishButton.setTextColor(ColorUtils.getColor(R.color.color_FFFFFF))
        } else {
            saveButton.isEnabled = false
            publishButton.isEnabled = false
            saveButton.background =
                DesignDrawables2.colorDrawable(R.color.color_FAFAFA, 1000)
            publishButton.background =
                DesignDrawables2.colorDrawable(R.color.color_FAFAFA, 1000)
            saveButton.setIconDrawableWithColors(R.drawable.icon_universal_local, R.color.color_B8C3D2, 0)
            saveButton.setTextColor(ColorUtils.getColor(R.color.color_B8C3D2))
            publishButton.setIconDrawableWithColors(R.drawable.icon_universal_publish, R.color.color_B8C3D2, 0)
            publishButton.setTextColor(ColorUtils.getColor(R.color.color_B8C3D2))
        }
    }

    // A title needs at least 5 characters before it can be saved or published
    private fun isInputValid(): Boolean {
        val input = viewModel?.title?.getValue()
        // For example, "abcd" (4 characters) disables both buttons and "abcde" enables them.
        return !(input == null || input.length < 5)
    }

    /**
     * Builds a file name from the title, picks a name that is not taken in the base directory,
     * copies the audio there, writes the skin id as JSON beside it in the skin directory, and
     * posts a draft-list event.
     */
    private fun exportRingtone(): File? {
        try {
            // The title gets a fixed prefix, newlines are removed, and then every match of the
            // illegal-character pattern is stripped.
            var title = ("66铃声_" + viewModel!!.title.getValue()!!)
                .replace("\n", "")
            title = getIllegalCharsPattern().matcher(title).replaceAll("")
            var file = File(StorageDirs.getBaseDir(), "${title}.aac")
            // If "X.aac" exists, the loop tries "X1.aac", then "X2.aac", and so on. The number is
            // appended with no separator.
            var index = 1
            while (file.exists()) {
                file = File(StorageDirs.getBaseDir(), "${title}${index}.aac")
                index += 1
            }
            FileUtils.copyFile(viewModel!!.audioFile, file)
            // The skin file shares the audio copy's base name, for example "X1.sk" for "X1.aac".
            val skinFile = File(StorageDirs.getSkinDir(), file.nameWithoutExtension + ".sk")
            val skin = RingtoneSkin()
            skin.feedSkin = viewModel!!.skinId
            val skinText = Gson().toJson(skin)
            skinFile.writeText(skinText)
            // The draft-list event is posted only after both files are written.
            RxEventBus.post(DraftListChangedEvent())
            return file
        } catch (ex: Throwable) {
            ex.printStackTrace()
            ToastUtils.showErrorToast(R.string.illegal_text_in_title)
            return null
        }
    }
}
