/*
 * Shows the user's gender and changes it through a bottom option sheet. Setup happens in
 * onModelBound instead of reload. model.gender holds the state: 0 shows secret, 1 boy and 2 girl.
 * The click and selection listeners are nested classes that keep a reference to this view, so they
 * can reach its model and refresh its text.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.hideSoftInput
import com.kwai.kt.extensions.findView
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.utility.ResourceUtils

class SexEditControlView(rootView: View) : SimpleViewPresenter<UserInfoEditControlViewModel, View>(rootView) {
  val containerView: View = rootView
  private val sexTextView = findView(R.id.sexTextView) as TextView

  override fun onModelBound(vm: UserInfoEditControlViewModel) {
    super.onModelBound(vm)
    if (model != null) {
      // Copies the profile's sex into gender. With no profile, gender becomes null and the text
      // stays as it was.
      model!!.gender = model!!.userProfile.value?.sex
      refreshSexText()
    }

    // The listener is attached even when no model is bound; a selection then changes nothing.
    containerView.setOnClickListener(SexClickListener(this))
  }

  class SexClickListener(private val control: SexEditControlView) : View.OnClickListener {
    override fun onClick(view: View?) {
      control.containerView.hideSoftInput()
      // Without an activity, the tap only hides the keyboard.
      if (control.activity != null) {
        val bottomOptionFragment = BottomOptionFragment.Builder()
            .addOption(BottomOptionFragment.OptionItem(R.string.boy))
            .addOption(BottomOptionFragment.OptionItem(R.string.girl))
            .setListener(SexSelectListener(control))
            .build()
        bottomOptionFragment.show(control.activity!!)
      }
    }
  }

  class SexSelectListener(private val control: SexEditControlView) : BottomOptionFragment.OnOptionClickListener {
    override fun onOptionClick(optionName: Int) {
      // Any other option leaves gender unchanged, but the text is still refreshed.
      when (optionName) {
        R.string.boy -> control.model?.gender = 1
        R.string.girl -> control.model?.gender = 2
      }
      control.refreshSexText()
    }
  }

  fun refreshSexText() {
    val gender = model?.gender
    // Values other than 0, 1 or 2, including null, leave the current text untouched.
    when (gender) {
      0 -> {
        sexTextView.text = ResourceUtils.getText(R.string.secret)
      }
      1 -> {
        sexTextView.text = ResourceUtils.getText(R.string.boy)
      }
      2 -> {
        sexTextView.text = ResourceUtils.getText(R.string.girl)
      }
    }
  }
}
