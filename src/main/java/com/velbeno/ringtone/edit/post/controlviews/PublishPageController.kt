/*
 * Drives the publish page by binding a title editor, a save button and a publish button to a
 * PublishPageViewModel whose titleData holds the current title. Each edit is written into
 * titleData and the buttons are re-checked, so both are enabled only while the title has at least
 * five characters. Save copies the audio to a free local file with a skin file beside it, then
 * opens the share panel and the editor on that path. Publish uploads through publishFeed behind a
 * loading dialog, closes the page, and on success saves a local copy and shares the returned feed.
 * Both paths use saveAudio, and a null result from it skips their follow-up calls.
 */
package com.velbeno.ringtone.edit.post.controlviews

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.google.gson.Gson
import com.kwai.app.toast.ToastHelper
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FrameFragment
import com.lsjwzh.utils.io.FileUtils
import com.lsjwzh.widget.KeyboardAwareEditText
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.DefaultErrorConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewComponent
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.extract2.EditApiManager
import com.velbeno.ringtone.edit.utils.EditFileUtils
import com.velbeno.ringtone.entity.IllegalCharPattern
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.RingtoneSkin
import com.velbeno.utility.ColorUtils
import io.reactivex.functions.Consumer
import java.io.File

/**
 * extractType is only used as an analytics parameter: save always adds it, while publish adds it
 * only when it is non-empty.
 */
class PublishPageController(view: View,private val extractType:String?)
  : ViewComponent<PublishPageViewModel, View>(view) {
  private val publishButton = findView(R.id.publishActionView) as IconTextButton
  private val saveButton = findView(R.id.saveActionView) as IconTextButton
  private val inputEditView = findView(R.id.inputEditView) as KeyboardAwareEditText

  override fun onPostBind() {
    saveButton.setOnClickListener {
      val bundle = Bundle()
      bundle.putString("extractType",extractType)
      BizLogProxy.logEventWithParams("SAVE_LOCAL",bundle)

      // Without a bound view model there is no title or audio to save, so the click ends after
      // logging.
      viewModel?:return@setOnClickListener
      // The follow-up calls run only when saveAudio returned a file; a null result has already
      // shown its error toast.
      saveAudio()?.let {
        EditApiManager.api().showSharePanel(hostActivity as BaseActivity)
        (lifecycleOwner as FrameFragment).handleBackPress()
        EditApiManager.api().openEditor(hostActivity as BaseActivity,
                it.absolutePath)
      }

    }
    publishButton.setOnClickListener {
      // When no edit session is active, canEnter is called instead of publishing and nothing is
      // logged.
      if(!EditApiManager.api().isEditing()){
        EditApiManager.api().canEnter(hostActivity!!)
        return@setOnClickListener
      }
      val bundle = Bundle()
      if(!extractType.isNullOrEmpty()) {
        bundle.putString("extractType", extractType)
      }
      BizLogProxy.logEventWithParams("PUBLISH_RT",bundle)
      val fm = (lifecycleOwner as Fragment).fragmentManager!!
      viewModel?.let { pageViewModel ->
        if(!pageViewModel.title.isNullOrEmpty() && pageViewModel.title != pageViewModel.titleData.value){
          val pageMap = Bundle()
          pageMap.putString("old",pageViewModel.title)
          pageMap.putString("new",pageViewModel.titleData.value)
          BizLogProxy.logEventWithParams("PUBLISH_CHANGE_TITLE",pageMap)
        }
        val title = pageViewModel.titleData.value?.replace("\n", "")
        // Without song info the request gets an empty JSON object and source type 0, and with it
        // the serialized info and type 1.
        val songInfo = if(pageViewModel.audioParams.songInfo == null) "{}" else Gson().toJson(pageViewModel.audioParams.songInfo)
        val sourceType = if(pageViewModel.audioParams.songInfo == null) 0 else 1
        EditApiManager.api().publishFeed(pageViewModel.skinId,
                title,pageViewModel.audioFile,sourceType,songInfo)
            ?.compose(RxLoadingTransformer.Builder(fm).build())
            ?.compose(lifecycleProvider.bindToLifecycle())
            ?.subscribe(Consumer {
              val feed = it as RingtoneFeed
              (lifecycleOwner as FrameFragment).handleBackPress()
              // The feed is shared only if a local copy could also be saved.
              saveAudio()?.let {
                EditApiManager.api().shareFeed(hostActivity as BaseActivity,feed,it.absolutePath)
              }
            }, DefaultErrorConsumer(hostActivity))
      }
    }
    // The text is set before the watcher is attached, so it is not written back into titleData,
    // and refreshButtons is called directly to match the buttons to it.
    inputEditView.setText(viewModel?.titleData?.value)
    refreshButtons()
    inputEditView.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {

      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

      }

      // Every change copies the whole text into titleData, which refreshButtons and both click
      // handlers read.
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        viewModel?.let {
          it.titleData.value = s.toString()
        }
        refreshButtons()
      }

    })
  }


  private fun refreshButtons() {
    val text = viewModel?.titleData?.value
    // Length counts every character, newlines included, so "abcd" keeps both buttons disabled and
    // grey while "abcde" enables them in the accent colours.
    if (!text.isNullOrEmpty() && text!!.length>=5) {
      saveButton.isEnabled = true
      publishButton.isEnabled = true
      saveButton.background = DesignDrawables2.colorDrawable(
              R.color.color_5E2AFF_alpha8, 1000)
      publishButton.background = DesignDrawables2.colorDrawable(
              R.color.color_5E2AFF, 1000)
      saveButton.setLeftIcon(R.drawable.icon_universal_local, R.color.color_5E2AFF, 0)
      saveButton.setTextColor(ColorUtils.getColor(R.color.color_5E2AFF))
      publishButton.setLeftIcon(R.drawable.icon_universal_publish, R.color.color_FFFFFF, 0)
      publishButton.setTextColor(ColorUtils.getColor(R.color.color_FFFFFF))
    } else {
      saveButton.isEnabled = false
      publishButton.isEnabled = false
      saveButton.background = DesignDrawables2.colorDrawable(
              R.color.color_FAFAFA, 1000)
      publishButton.background = DesignDrawables2.colorDrawable(
              R.color.color_FAFAFA, 1000)
      saveButton.setLeftIcon(R.drawable.icon_universal_local, R.color.color_B8C3D2, 0)
      saveButton.setTextColor(ColorUtils.getColor(R.color.color_B8C3D2))
      publishButton.setLeftIcon(R.drawable.icon_universal_publish, R.color.color_B8C3D2, 0)
      publishButton.setTextColor(ColorUtils.getColor(R.color.color_B8C3D2))
    }
  }


  /**
   * Returns the saved .aac file, or null after an error toast if any step throws, including a null
   * view model or title.
   */
  private fun saveAudio(): File? {
    return try {
      // A fixed prefix is added and newlines are removed, then characters matched by
      // IllegalCharPattern are stripped to form the base name.
      val nameFile = ("66铃声_" + viewModel!!.titleData.value!!).replace("\n","")
      val sanitizeFileName = IllegalCharPattern.getPattern().matcher(nameFile).replaceAll("")
      var index = 1
      // Append a counter until the file name is not taken yet
      var aacFile = File(EditFileUtils.getAudioDir(), "$sanitizeFileName.aac")
      // If "X.aac" and "X1.aac" already exist, the loop tries "X1.aac" and then "X2.aac", stopping
      // at the first free name.
      while (aacFile.exists()) {
        aacFile = File(EditFileUtils.getAudioDir(), "$sanitizeFileName$index.aac")
        index++
      }
      FileUtils.copyFile(viewModel!!.audioFile, aacFile)
      // Store the chosen skin next to the saved audio
      val sk = File(EditFileUtils.getSkinDir(), "${aacFile.nameWithoutExtension}.sk")
      val skin =  RingtoneSkin()
      skin.feedSkin = viewModel!!.skinId
      val skPt = Gson().toJson(skin)
      sk.writeText(skPt)
      aacFile
    }catch (t:Throwable){
      t.printStackTrace()
      ToastHelper.showErrorToast(R.string.illegal_text_in_title)
      null
    }
  }
}
