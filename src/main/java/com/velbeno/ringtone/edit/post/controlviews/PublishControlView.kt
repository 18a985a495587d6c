/*
 * Presents the publish page's title input and its save and publish buttons, reading and writing a
 * PublishPageViewModel. Typing pushes the text into the model's inputText, and updateButtonState
 * enables both buttons only once that text reaches five characters. Save copies the model's audio
 * into the cache under a name built from the title and writes a skin metadata file beside it.
 * Publish first sends the audio and title through extractRingtone behind a loading dialog, then
 * saves the same local copy and hands its result to publishRingtone. Both paths close the hosting
 * fragment with dismissByTag.
 */
package com.velbeno.ringtone.edit.post.controlviews

import android.content.Context
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.gson.Gson
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.bindView
import com.kwai.bizlog.BizLog
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FrameFragment
import com.lsjwzh.utils.io.FileUtils as FileCopier
import com.lsjwzh.widget.KeyboardAwareEditText
import com.velbeno.app.RxLoadingTransformer
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.edit.AppResources
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.edit.utils.AppDirectories
import com.velbeno.ringtone.entity.RingtoneSkin
import com.velbeno.ringtone.entity.illegalCharPattern
import com.velbeno.utility.ResourceUtils
import java.io.File

class PublishControlView(view: View) : SimpleViewPresenter<PublishPageViewModel, View>(view) {

    private val publishButton = bindView(AppResources.id.publishActionView) as IconTextButton
    private val saveButton = bindView(AppResources.id.saveActionView) as IconTextButton
    private val inputEdit = bindView(AppResources.id.inputEditView) as KeyboardAwareEditText

    override fun reload() {
        saveButton.setOnClickListener {
            BizLog.logEvent("SAVE_LOCAL")
            with(model ?: return@setOnClickListener) {
                // A null file means saveRingtoneFile already showed a toast; returning from with
                // skips the dismiss, so the page stays open for the user to edit the title.
                val saveRingtoneFile = saveRingtoneFile() ?: return@with
                EditApiManager.api().saveRingtone(activity as BaseActivity, saveRingtoneFile.absolutePath)
                EditApiManager.api().setCallback(activity as BaseActivity)
                (lifecycleOwner as FrameFragment).dismissByTag()
            }

        }
        publishButton.setOnClickListener {
            BizLog.logEvent("PUBLISH_RT")
            // Taken before the request because the loading transformer needs a fragment manager;
            // the !! throws if the fragment is not attached.
            val fragmentManager = (lifecycleOwner as Fragment).fragmentManager!!
            with(model ?: return@setOnClickListener) {
                val text = inputText.value?.toString()?.replace("\n", "")
                // With no origin song the server gets "{}" and flag 0, otherwise the song as Gson
                // JSON and flag 1.
                val originSongInfo = audioParams.originSong?.let { Gson().toJson(audioParams.originSong) } ?: kotlin.run { "{}" }
                EditApiManager.api().extractRingtone(
                        skinId, text, audioFile, if (audioParams.originSong == null) 0 else 1, originSongInfo
                )
                        .compose(RxLoadingTransformer.Builder(fragmentManager).build())
                        .compose(rxProvider.bindToLifecycle())
                        .subscribe({
                            // Runs only after extractRingtone succeeds; if the local copy fails,
                            // publishing is skipped but the page is still dismissed.
                            val saveRingtoneFile = saveRingtoneFile()
                            if (saveRingtoneFile != null) {
                                EditApiManager.api().publishRingtone(activity as BaseActivity, it!!, saveRingtoneFile.absolutePath)
                            }
                            (lifecycleOwner as FrameFragment).dismissByTag()
                        }, ErrorToastConsumer(activity as Context))
            }

        }
        // The text is set before the watcher is attached, so restoring the model's value does not
        // trigger onTextChanged and write it back.
        inputEdit.setText(model?.inputText?.value)
        updateButtonState()
        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                model?.inputText?.value = s.toString()
                updateButtonState()
            }
        })
    }

    internal fun updateButtonState() {
        // A null title counts as length 0; "hello" (5) enables the buttons, "hi" (2) disables
        // them, and newlines count toward the length.
        if ((model?.inputText?.value?.length ?: 0) >= 5) {
            saveButton.isEnabled = true
            publishButton.isEnabled = true
            saveButton.background = DesignDrawables2.colorStateDrawable(AppResources.color.color_5E2AFF_alpha8, 1000)
            publishButton.background = DesignDrawables2.colorStateDrawable(AppResources.color.color_5E2AFF, 1000)
            saveButton.setIconDrawableWithColors(AppResources.drawable.icon_universal_local, AppResources.color.color_5E2AFF, 0)
            saveButton.setTextColor(ResourceUtils.getColor(AppResources.color.color_5E2AFF))
            publishButton.setIconDrawableWithColors(AppResources.drawable.icon_universal_publish, AppResources.color.color_FFFFFF, 0)
            publishButton.setTextColor(ResourceUtils.getColor(AppResources.color.color_FFFFFF))
        } else {
            saveButton.isEnabled = false
            publishButton.isEnabled = false
            saveButton.background = DesignDrawables2.colorStateDrawable(AppResources.color.color_FAFAFA, 1000)
            publishButton.background = DesignDrawables2.colorStateDrawable(AppResources.color.color_FAFAFA, 1000)
            saveButton.setIconDrawableWithColors(AppResources.drawable.icon_universal_local, AppResources.color.color_B8C3D2, 0)
            saveButton.setTextColor(ResourceUtils.getColor(AppResources.color.color_B8C3D2))
            publishButton.setIconDrawableWithColors(AppResources.drawable.icon_universal_publish, AppResources.color.color_B8C3D2, 0)
            publishButton.setTextColor(ResourceUtils.getColor(AppResources.color.color_B8C3D2))
        }
    }

    /**
     * Returns the copied audio file, or null after a toast when any step fails.
     */
    internal fun saveRingtoneFile(): File? {
        try {
            with(model!!) {
                // Newlines are stripped first, then every match of illegalCharPattern is removed;
                // a null title throws here and lands in the catch.
                val destFileName = "66铃声_${inputText.value!!}".replace("\n", "").let { illegalCharPattern.matcher(it).replaceAll("") }
                var tmpDestFile = File(AppDirectories.cacheRoot(), "$destFileName.aac")
                // Append a counter until the file name is free
                var postfix = 1
                // If "name.aac" exists the next try is "name1.aac", then "name2.aac", with no
                // separator between name and counter.
                while (tmpDestFile.exists()) {
                    tmpDestFile = File(AppDirectories.cacheRoot(), "$destFileName$postfix.aac")
                    postfix++
                }
                val destFile = tmpDestFile
                // The audio is copied before the metadata is written, so a metadata failure still
                // leaves the copied audio in the cache.
                FileCopier.copyFile(audioFile, destFile)

                // Skin metadata is stored as JSON in a ".sk" file named after the ringtone
                val skinMetaFile = File(AppDirectories.skinDir(), "${destFile.nameWithoutExtension}.sk")
                // Only feedSkin is set, and the .sk file shares the counter suffix, so "name1.aac"
                // pairs with "name1.sk".
                val skinModel = RingtoneSkin()
                skinModel.feedSkin = skinId
                val skinJson = Gson().toJson(skinModel)
                skinMetaFile.writeText(skinJson)

                return destFile
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Toaster.showLong(AppResources.string.illegal_text_in_title)
            return null
        }

    }
}
