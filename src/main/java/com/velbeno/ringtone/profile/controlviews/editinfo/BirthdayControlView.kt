/*
 * Shows and edits the user's birthday in a profile edit row. On binding, it copies the loaded
 * profile's timestamp into the view model and renders it. Tapping the row opens a date picker
 * preset to that value. A valid pick is written back to the view model and the label is rendered
 * again.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxThrottle
import com.kwai.kt.extensions.findView
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.util.BirthFormatter
import com.velbeno.ringtone.widget.DatePickerHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date

class BirthdayControlView(rootView: View) :
        ViewControlView<UserInfoEditControlViewModel, android.view.View>(rootView) {
    private val birthdayRow: android.view.View = rootView
    private val birthdayTextView: TextView = findView(R.id.birthdayTextView)

    override fun onBindViewModel(vm: UserInfoEditControlViewModel) {
        val birthTs: Long? = viewModel?.profile?.value?.birthTs
        // A zero timestamp is treated like null, so a profile with birthTs = 0 shows
        // BirthFormatter.DEFAULT_BIRTHDAY instead of the epoch date.
        viewModel?.birthday = if (birthTs == null || birthTs == 0L) BirthFormatter.DEFAULT_BIRTHDAY else birthTs
        bindBirthdayText()
        birthdayRow.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                RxThrottle.click(birthdayRow)
                // This check runs before the picker is built, so no dialog appears while there is
                // no view model.
                if (viewModel == null) return
                DatePickerHelper.DatePickerBuilder()
                                .setTime(viewModel?.birthday?:0)
                                .setListener(object : DatePickerHelper.DateSelectListener {
                                    override fun onDateSelected(date: Date) {
                                        // Dates later than the current time are rejected with a
                                        // toast, and the stored birthday stays unchanged.
                                        if (date.time > System.currentTimeMillis()) {
                                            ToastUtils.show(R.string.not_valid_birthday)
                                        } else {
                                            viewModel?.birthday = date.time
                                            bindBirthdayText()
                                        }
                                    }
                                })
                                .build(fragmentActivity as Activity)
                        .show()
            }

        })
    }

    private fun bindBirthdayText() {
        Observable.create(object : ObservableOnSubscribe<String> {
            override fun subscribe(it: ObservableEmitter<String>) {
                var birthday: Long? = viewModel?.birthday
                if (birthday == null) birthday = 0L
                // The label joins formatDate and formatDetail with three spaces; a null birthday
                // is formatted as 0.
                it.onNext("${BirthFormatter.formatDate(birthday)}   ${BirthFormatter.formatDetail(birthday)}")
                it.onComplete()
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<String> {
            override fun accept(text: String) {
                birthdayTextView.text = text
            }
        })
    }
}
