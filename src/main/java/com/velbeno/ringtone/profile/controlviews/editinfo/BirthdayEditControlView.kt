/*
 * Shows the profile birthday as a date and time and opens a date picker when the row is tapped.
 * model.birthday is the shared state: reload seeds it, the picker writes it, and
 * refreshBirthdayText formats it. A picked time later than now is rejected with a toast and leaves
 * the stored value unchanged.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.hideSoftInput
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.findView
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.util.DateUtils2
import com.velbeno.ringtone.widget.DatePickerHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BirthdayEditControlView(rootView: View) : SimpleViewPresenter<UserInfoEditControlViewModel, View>(rootView) {
  val containerView: View = rootView
  val birthdayTextView = findView(R.id.birthdayTextView) as TextView

  override fun reload() {
    val birthTs = model?.userProfile?.value?.birthTs
    // A missing or zero birthTs falls back to DateUtils2.DEFAULT_BIRTHDAY, so the row and the
    // picker start from that value instead of epoch 0.
    model?.birthday = if (birthTs == null || birthTs == 0L) DateUtils2.DEFAULT_BIRTHDAY else birthTs
    refreshBirthdayText()
    containerView.setOnClickListener {
      containerView.hideSoftInput()
      // With no model bound, a tap only hides the keyboard.
      if (model != null) {
        DatePickerHelper.DatePickerBuilder()
            .setTime(model?.birthday ?: 0L)
            .setListener { date ->
              if (date.time <= System.currentTimeMillis()) {
                model?.birthday = date.time
                refreshBirthdayText()
              } else Toaster.showShort(R.string.not_valid_birthday)
            }
            .build(activity as Activity)
            .show()
      }
    }
  }

  fun refreshBirthdayText() {
    // Subscribed on Schedulers.io(); the text is applied on the main thread. Date and time are
    // joined by three spaces. Each call starts a new subscription that is not disposed here.
    Observable.create<String> {
      val birthday = model?.birthday ?: 0L
      it.onNext("${DateUtils2.formatDate(birthday)}   ${DateUtils2.formatTime(birthday)}")
      it.onComplete()
    }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          birthdayTextView.text = it
        }
  }
}
