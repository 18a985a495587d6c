/*
 * Binds the publish page's title input and its save and publish buttons to the view model. Both
 * buttons stay disabled until the title has at least five characters, and every edit writes the
 * text back into the model's title. Save copies the model's audio file to a free name in the edit
 * output folder, passes that path to saveToLocal, closes the editor and dismisses the fragments.
 * Publish uploads the source file with the title; on success it makes the same local copy,
 * publishes the returned feed and dismisses the fragments.
 */
package com.velbeno.ringtone.edit.post.controlviews

import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.kwai.app.toast.Toaster as ToastFacade
import com.kwai.kt.extensions.findView as findViewById2
import com.kwai.bizlog.BizLogFacade
import com.lsjwzh.app.fragment.FrameFragment
import com.lsjwzh.utils.io.FileUtils
import com.lsjwzh.widget.KeyboardAwareEditText
import com.velbeno.app.RxLoadingTransformer
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.mvvm.SingleViewBinder
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.edit.utils.EditFileUtils
import com.velbeno.ringtone.entity.FeedUtils
import com.velbeno.ringtone.entity.RingtoneFeed
import io.reactivex.functions.Consumer
import java.io.File

class PublishPageView(view: View) : SingleViewBinder<PublishPageViewModel, View>(view) {

    private val inputEdit = findViewById2<KeyboardAwareEditText>(R.id.inputEditView)
    val publishAction = findViewById2<View>(R.id.publishActionView)
    val saveAction = findViewById2<View>(R.id.saveActionView)


    override fun onBindView() {
        saveAction.setOnClickListener {
            // Save stops without a model. It also stops when building the copy fails, because
            // buildOutputFile then returns null after showing a toast.
            model?:return@setOnClickListener
            val outputFile = buildOutputFile() ?: return@setOnClickListener
            EditApiManager.api().saveToLocal(hostActivity as BaseActivity, outputFile.absolutePath)
            EditApiManager.api().closeEditor(hostActivity as BaseActivity)
            (lifecycleOwner as FrameFragment).dismissAllWithTag()
        }
        publishAction.setOnClickListener {
            BizLogFacade.logAction("PUBLISH_TO_REMOTE")
            val fragmentManager = (lifecycleOwner as Fragment).fragmentManager!!
            val vm = model ?: return@setOnClickListener
            // Newlines are removed from the title sent to the upload, and a null title is passed
            // on as null.
            val title = vm.title.value?.replace("\n", "")
            EditApiManager.api().apply {
                // The upload is composed with a loading transformer built from the fragment
                // manager and with lifecycleProvider.cancelByLifecycle. Failures go to
                // ErrorConsumer.
                uploadRingtone(title, vm.file,"{}")
                    .compose(RxLoadingTransformer.Builder(fragmentManager).build())
                    .compose(lifecycleProvider.cancelByLifecycle())
                    .subscribe(Consumer<RingtoneFeed> {
                        // keeps a local copy as well; the upload itself uses the source file
                        buildOutputFile()
                        // publish receives the model's original file path, not the copy; the File
                        // returned by buildOutputFile is discarded.
                        publish(hostActivity as BaseActivity,
                            it!!, model!!.file.absolutePath)
                        (lifecycleOwner as FrameFragment).dismissAllWithTag()
                    },ErrorConsumer(hostActivity))
            }
        }
        // The initial text is set before the watcher is added, so the buttons' enabled state is
        // computed here directly.
        inputEdit.setText(model?.title?.value)
        publishAction.isEnabled = isTitleValid()
        saveAction.isEnabled = isTitleValid()
        inputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                model?.title?.value = s.toString()
                publishAction.isEnabled = isTitleValid()
                saveAction.isEnabled = isTitleValid()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    fun isTitleValid(): Boolean {
        // A missing model or null title counts as empty, so the buttons stay disabled. For
        // example, "abcd" fails and "abcde" passes.
        return (model?.title?.value?:"").length >= 5
    }

    fun buildOutputFile() :File? {
        try {
           // The name is the fixed prefix plus the title, with newlines and anything matched by
           // FeedUtils.titlePattern removed.
           val title =  ("66\u94c3\u58f0_"+model!!.title.value!!).replace("\n", "").let {
                FeedUtils.titlePattern().matcher(it).replaceAll("")
            }
            // append a counter until the file name is free
            var outputFile = File(EditFileUtils.outputDir(), "$title.aac")
            var i = 1
            // For a title T the candidates are T.aac, T1.aac, T2.aac and so on, until one does not
            // yet exist.
            while (outputFile.exists()) {
                outputFile = File(EditFileUtils.outputDir(), "$title$i.aac")
                i ++
            }
            FileUtils.copyFile(model!!.file, outputFile)
            return outputFile
        } catch (e: Throwable) {
            e.printStackTrace()
            ToastFacade.showLong(R.string.illegal_text_in_title)
        }
        return null
    }


}
