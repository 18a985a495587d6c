/*
 * Shows and edits the user's sex in the profile edit form. onBindView copies the profile's sex
 * into the view model and renders it. Tapping the row opens a bottom sheet with two options. The
 * chosen option is stored in the model as a code and shown again through updateSexText.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.hideSoftInput
import com.kwai.kt.extensions.findView
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.SingleViewBinder
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.utility.ResourceUtil

class SexViewHolder(val rootView: View) : SingleViewBinder<UserInfoEditControlViewModel, View>(rootView) {

  /** 性别 TextView  */
  private val sexTextView: TextView = findView(R.id.sexTextView)

  override fun onBindView() {
    // Returns before the listener is set when the profile or its sex is null, so the row then does
    // nothing on tap.
    model!!.sex = model?.userProfile?.value?.sex ?: return
    updateSexText()

    rootView.setOnClickListener({
      rootView.hideSoftInput()
      if (hostActivity == null) return@setOnClickListener
      val bottomOptionFragment: BottomOptionFragment = BottomOptionFragment.Builder()
          .addItem(BottomOptionFragment.OptionItem(R.string.boy))
          .addItem(BottomOptionFragment.OptionItem(R.string.girl))
          .setListener(object : BottomOptionFragment.OnOptionClickListener {
              override fun onOptionClick(option: Int) {
                  // The option received is the tapped item's string resource id, so it is matched
                  // against R.string.boy and R.string.girl; any other id leaves sex unchanged.
                  when (option) {
                      R.string.boy -> model?.sex = 1
                      R.string.girl -> model?.sex = 2
                  }

                  // The label is redrawn even when sex did not change.
                  updateSexText()
              }
          })
          .build()
      bottomOptionFragment.show(hostActivity!!)
    })
  }

  fun updateSexText() {
    // 性别取值: 1 男, 2 女, 0 保密
    when (model?.sex) {
      1 -> {
        sexTextView.setText(ResourceUtil.getText(R.string.boy))
      }
      2 -> {
        sexTextView.setText(ResourceUtil.getText(R.string.girl))
      }
      0 -> {
        sexTextView.setText(ResourceUtil.getText(R.string.secret))
      }
    }
  }
}
