/*
 * Shows and edits the user's birthday in the profile edit form. onBindView copies the profile's
 * birthTs into the view model's birthday, renders it, and makes the whole row open a date picker
 * seeded with that value. An accepted date is written back to the model and the label is redrawn.
 * updateBirthdayText builds the label off the main thread.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.hideSoftInput
import com.kwai.app.toast.Toaster as ToastFacade
import com.kwai.kt.extensions.findView
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.SingleViewBinder
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.util.TimeUtil
import com.velbeno.ringtone.widget.DatePickerHelper as DatePicker
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

class BirthdayViewHolder(val rootView: View) : SingleViewBinder<UserInfoEditControlViewModel, View>(rootView) {

  private val birthdayTextView: TextView = findView(R.id.birthdayTextView)

  override fun onBindView() {
    // Without a profile, the row is left blank and gets no click listener.
    val userProfile: UserProfile = model?.userProfile?.value ?: return
    val birthTs: Long = userProfile.birthTs

    // A birthTs of 0 counts as unset and becomes TimeUtil.DEFAULT_BIRTHDAY, so birthday is
    // non-null before the picker reads it with !!.
    model!!.birthday =
        if (birthTs == 0L) TimeUtil.DEFAULT_BIRTHDAY else birthTs

    updateBirthdayText()

    rootView.setOnClickListener({
      rootView.hideSoftInput()
      if (model == null) return@setOnClickListener
      val datePicker: DatePicker = DatePicker.DatePickerBuilder()
          .setTime(model!!.birthday!!)
          .setListener(object : DatePicker.DateSelectListener {
            override fun onDateSelected(date: Date) {
              // Any instant up to now is accepted, including the current moment; a later date
              // keeps the old birthday and shows a toast.
              if (date.getTime() <= System.currentTimeMillis()) {
                model!!.birthday = date.getTime()
                updateBirthdayText()
              } else {
                ToastFacade.showShort(R.string.not_valid_birthday)
              }
            }
          })
          .build(hostActivity as Activity)
      datePicker.show()
    })
  }

  /**
   * The Disposable returned by subscribe is not kept, which the CheckResult suppression covers.
   */
  @SuppressLint("CheckResult", "DefaultLocale")
  protected fun updateBirthdayText() {
    // Formats on the Schedulers.io() scheduler and sets the label on the main thread, as date,
    // three spaces, then constellation.
    Observable.create(ObservableOnSubscribe<String> {
      // A null birthday is formatted as timestamp 0 for both the date and the constellation.
      it.onNext(TimeUtil.formatDate(model?.birthday ?: 0L) + "   " + TimeUtil.getConstellation(model?.birthday ?: 0L))
      it.onComplete()
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          birthdayTextView.setText(it)
        })
  }
}
