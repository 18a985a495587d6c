/*
 * Drives the area field of the profile edit screen. On binding it copies the profile's city code
 * into the view model's area, and each click then opens an area picker seeded with that code. A
 * selection writes the city and province names into the text view and stores the chosen area code
 * back on the view model, so the next picker opens at the last choice.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.view.View
import android.widget.TextView
import com.kwai.common.rx.utils.RxViews
import com.kwai.kt.extensions.findView
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.widget.AreaPicker

class AreaPickerHolder(rootView: View)
    : ViewControlView<UserInfoEditControlViewModel, View>(rootView) {

    private val areaView = findView<TextView>(R.id.areaTextView)
    private val view = rootView

    override fun onBindViewModel(vm: UserInfoEditControlViewModel) {
        // The area comes from the loaded profile; if the profile is not loaded yet it is null, and
        // the picker gets a null default.
        viewModel!!.area = viewModel!!.profile.value?.cityCode
        val areaPickerView = AreaPicker.AreaPickerBuilder()
                .setDefaultCode(viewModel?.area)
                .build(fragmentActivity)
        areaPickerView.observeSelection().subscribe {
            areaView.text = it
        }


        view.setOnClickListener {
            fragmentActivity?.let {
                RxViews.debounceClick(view)
                val addressPickerView = AreaPicker.AreaPickerBuilder()
                        .setDefaultCode(viewModel!!.area)
                        .setListener(object : AreaPicker.AreaSelectListener {
                            override fun onAreaSelected(area: String?, province: String?, city: String?) {
                                viewModel?.let {
                                    // Only when both names are empty is the field blanked;
                                    // otherwise city and province are shown, separated by two
                                    // spaces.
                                    if (city.isNullOrEmpty() && province.isNullOrEmpty()) {
                                        areaView.text = ""
                                    } else {
                                        areaView.text = "$city  $province"
                                    }
                                    // The code is stored after the text update, so the next click
                                    // opens the picker at this area.
                                    viewModel!!.area = area!!
                                }
                            }
                        })
                        .build(it)
                addressPickerView.show()
            }
        }
    }
}
