/*
 * Backs the profile edit form for nickname, bio and user id. Typing into the nickname updates
 * model.nickName and enables or greys out the save button. The bio is edited in an
 * EditContentFragment opened with request code 100001, and its result comes back as a HomeItem on
 * EventBus, which onEvent stores in model.bio. Save calls updateProfile, and on completion shows a
 * toast and dismisses the hosting FrameFragment. reload registers for EventBus first, so onEvent
 * can receive results.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.bindTextToLiveData
import com.kwai.kt.extensions.copyToClipboard
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.kt.extensions.registerEventBus
import com.kwai.bizlog.BizLog
import com.lsjwzh.app.fragment.FrameFragment
import com.lsjwzh.widget.KeyboardAwareEditText
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.home.model.HomeItem
import com.velbeno.ringtone.profile.EditContentFragment
import com.velbeno.utility.ResourceUtils
import io.reactivex.functions.Action
import io.reactivex.internal.functions.Functions
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NicknameAndDescriptionControlView(rootView: View) : SimpleViewPresenter<UserInfoEditControlViewModel, View>(rootView) {
  private val saveTextView = findView(R.id.rightTextView) as TextView
  private val nickNameEditView = findView(R.id.nickNameEditView) as KeyboardAwareEditText
  private val userIdContainer = findView<View>(R.id.userIdView)
  private val idTextView = findView(R.id.idTextView) as TextView
  private val copy66IdView = findView(R.id.copy66IdView) as TextView
  private val descriptionContainer = findView<View>(R.id.descriptionView)
  private val descriptionTextView = findView(R.id.descriptionEditView) as TextView

  override fun reload() {
    registerEventBus()
    // The watcher is added before the setText call below, so the initial nickname also passes
    // through it and sets both nickName and the save button's state.
    nickNameEditView.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(editable: Editable?) {
      }

      override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        model?.nickName?.value = sequence.toString()
        var nick: String = sequence.toString()
        // Example: deleting the last character disables save and greys it out; typing one
        // character makes it clickable again and accent-coloured.
        if (nick.isEmpty()) {
          saveTextView.isClickable = false
          saveTextView.setTextColor(ResourceUtils.getColor(R.color.color_99A9BF))
        } else {
          saveTextView.isClickable = true
          saveTextView.setTextColor(ResourceUtils.getColor(R.color.color_5E2AFF))
        }
      }
    })

    // Besides the watcher, the field is also bound to the same nickName LiveData.
    nickNameEditView.bindTextToLiveData(model?.nickName)
    // Seeds bio from the profile's userText, so the description editor opens with the current
    // text.
    model?.bio?.value = model?.userProfile?.value?.userText
    nickNameEditView.setText(model?.userProfile?.value?.safeNickName())
    idTextView.text = model?.userProfile?.value?.userId
    copy66IdView.background = copy66Bg
    descriptionTextView.text = model?.userProfile?.value?.userText
    nickNameEditView.setSoftInputListener(object : KeyboardAwareEditText.SoftInputListener {
      override fun onSoftInputOpened(keyboardHeight: Int) {
      }

      override fun onSoftInputClosed(keyboardHeight: Int) {
        // Closing the keyboard drops focus from the nickname field.
        nickNameEditView.clearFocus()
      }
    })
    descriptionContainer.setOnClickListener {
      val editContentFragment = EditContentFragment()
      // request_code 100001 must match the case in onEvent, or the edited bio is never applied.
      editContentFragment
          .fragmentArguments()
          .setArgument("request_code", 100001)
          .setArgument("title", ResourceUtils.getString(R.string.edit_description))
          .setArgument("hint_text", ResourceUtils.getString(R.string.no_desc_hint))
          .setArgument("content", model?.bio?.value)
      // Requires an attached activity; the !! throws otherwise.
      editContentFragment.show(activity!!)
    }

    saveTextView.setOnClickListener {
      // Errors are toasted by ErrorToastConsumer. On completion, lifecycleOwner must be a
      // FrameFragment, or the cast throws.
      model?.updateProfile()?.subscribe(Functions.emptyConsumer(), ErrorToastConsumer(activity),
          object : Action {
            override fun run() {
              Toaster.showShort("更新成功")
              (lifecycleOwner as FrameFragment).dismiss()
            }
          })
    }
    // Sets clickability again from the current text; the colour is set only by the watcher.
    saveTextView.isClickable = !nickNameEditView.text.isNullOrEmpty()
    userIdContainer.setOnClickListener {
      BizLog.instance.logEvent("CLICK_COPY_66ID")
      // Copies an empty string when no profile is loaded.
      copyToClipboard(model?.userProfile?.value?.userId ?: "")
      Toaster.showShort(R.string.copy_success)
    }
  }

  /**
   * Delivered on the main thread. Only code 100001 is handled; any other HomeItem event is
   * ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: HomeItem) {
    when (event.code) {
      100001 -> {
        model?.bio?.value = event.content
        descriptionTextView.text = event.content
      }
    }
  }

  companion object
}
