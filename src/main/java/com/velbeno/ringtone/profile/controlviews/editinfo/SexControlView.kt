/*
 * Shows and edits the user's gender in a profile edit row. Binding copies the profile's sex into
 * the view model's gender and renders it. Tapping the row opens a bottom option sheet, and the
 * chosen option updates gender and re-renders the label.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.view.View
import android.widget.TextView
import com.kwai.common.rx.utils.RxThrottle
import com.kwai.kt.extensions.findView
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.utility.ColorUtils

class SexControlView(rootView: View) : ViewControlView<UserInfoEditControlViewModel, android.view.View>(rootView) {
    private val sexRow: View = rootView
    private val sexTextView: TextView = findView(R.id.sexTextView)

    override fun onBindViewModel(vm: UserInfoEditControlViewModel) {
        super.onBindViewModel(vm)
        if (viewModel != null) {
            // If the profile has no sex, gender becomes null and the label keeps whatever text the
            // layout gave it.
            viewModel!!.gender = viewModel!!.profile.value?.sex
            bindGenderText()
        }
        sexRow.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                RxThrottle.click(sexRow)
                showGenderPicker()
            }

        })
    }

    // 0: secret, 1: boy, 2: girl
    private fun bindGenderText() {
        // Only 0, 1 and 2 map to labels; any other value, including null, leaves the current text
        // untouched.
        val gender: Int? = viewModel?.gender
        if (gender != null && gender == 0) {
            sexTextView.text = ColorUtils.getText(R.string.secret)
        } else if (gender != null && gender == 1) {
            sexTextView.text = ColorUtils.getText(R.string.boy)
        } else if (gender != null && gender == 2) {
            sexTextView.text = ColorUtils.getText(R.string.girl)
        }
    }

    private fun showGenderPicker() {
        // Without an activity to host it, no sheet is shown and a tap does nothing.
        if (fragmentActivity != null) {
            // The sheet offers only the boy and girl options, so 0 can come from the profile but
            // cannot be picked here.
            val fragment: BottomOptionFragment = BottomOptionFragment.Builder().addOption(BottomOptionFragment.OptionItem(R.string.boy)).addOption(BottomOptionFragment.OptionItem(R.string.girl)).setOnOptionClickListener(object : BottomOptionFragment.OnOptionClickListener {
                override fun onOptionClick(i: Int) {
                    // The clicked id is matched against the same string resource ids used to build
                    // the options. Any other id leaves gender unchanged, but the label is still
                    // refreshed.
                    when (i) {
                        R.string.boy -> {
                            viewModel?.gender = 1
                        }
                        R.string.girl -> {
                            viewModel?.gender = 2
                        }
                    }
                    bindGenderText()
                }
            }).build()
            fragment.show(fragmentActivity!!)
        }
    }
}
