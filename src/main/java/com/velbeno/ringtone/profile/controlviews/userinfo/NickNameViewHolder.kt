/*
 * Drives the nickname step of profile editing. An edit field copies its text into the view model's
 * nickName, and a complete button is greyed or highlighted depending on whether that text is
 * empty. The right-hand text action leaves without saving when the name is empty, while the
 * complete button refuses with a toast. With a non-empty name, both call updateProfile and close
 * the screen only once the save completes.
 */
package com.velbeno.ringtone.profile.controlviews.userinfo

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.kt.extensions.bindTextToLiveData
import com.kwai.kt.extensions.findView
import com.lsjwzh.app.fragment.FrameFragment
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.profile.controlviews.editinfo.UserInfoEditControlViewModel
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.TextUtils
import io.reactivex.functions.Action
import io.reactivex.internal.functions.Functions

class NickNameViewHolder(rootView: View) : ViewControlView<UserInfoEditControlViewModel, View>(rootView) {
  private val rightTextView = findView<TextView>(R.id.rightTextView)
  private val nickNameEditView = findView<EditText>(R.id.nickNameEditView)
  private val completeView = findView<TextView>(R.id.completeView)

  /** The bound model under the name this view reads. */
  private val vm get() = viewModel

  override fun onBindViewModel(vm: UserInfoEditControlViewModel) {
    super.onBindViewModel(vm)
    // The watcher is registered before the text is filled in, so the setText call below also runs
    // onTextChanged. That copies the profile's nickname into the model and styles the complete
    // button to match it.
    nickNameEditView.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {}
      override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
      ) {
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int,
      ) {
        this@NickNameViewHolder.vm?.nickName?.value = s.toString()
        if (s.toString().isEmpty()) {
          completeView.isClickable = false
          completeView.setTextColor(ColorUtils.getColor(R.color.color_B8C3D2))
          completeView.background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5,
              1000)
        } else {
          completeView.isClickable = true
          completeView.setTextColor(ColorUtils.getColor(R.color.color_FFFFFF))
          completeView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF,
              1000)
        }
      }
    })
    nickNameEditView.bindTextToLiveData(this.vm?.nickName)
    nickNameEditView.setText(this.vm?.profile?.value?.safeNickName())
    rightTextView.setOnClickListener {
      if (TextUtils.isEmpty(this.vm?.nickName?.value)) {
        (lifecycleOwner as FrameFragment).finish()
      } else {
        // Errors go to ErrorConsumer and only the completion action finishes, so a failed save
        // leaves the screen open. The lifecycle owner must be a FrameFragment, or the cast throws.
        this.vm?.updateProfile()?.subscribe(Functions.emptyConsumer(), ErrorConsumer(fragmentActivity), Action {
          (lifecycleOwner as FrameFragment).finish()
        })
      }
    }
    completeView.setOnClickListener {
      // Re-checks the model value at click time rather than relying on the clickable flag set by
      // the watcher.
      if (TextUtils.isEmpty(this.vm?.nickName?.value)) {
        ToastUtils.show(R.string.new_user_must_set_name)
      } else {
        this.vm?.updateProfile()?.subscribe(Functions.emptyConsumer(), ErrorConsumer(fragmentActivity), Action {
          ToastUtils.show("更新成功")
          (lifecycleOwner as FrameFragment).finish()
        })
      }
    }
  }
}
