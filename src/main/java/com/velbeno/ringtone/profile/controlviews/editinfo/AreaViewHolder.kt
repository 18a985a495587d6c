/*
 * Shows and edits the user's area in the profile edit form. reload copies the profile's cityCode
 * into the view model's area, then uses that code to fill the label and as the default of the
 * picker opened on each tap. A selection writes the label and the new code back into area, so
 * later taps start from it.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.hideSoftInput
import com.kwai.kt.extensions.findView
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.widget.AreaPicker as AddressPickerView
import io.reactivex.functions.Consumer

class AreaViewHolder(rootView: View) : SimpleViewPresenter<UserInfoEditControlViewModel, View>(rootView) {

    val itemView: View = rootView
    val areaTextView: TextView = findView(R.id.areaTextView) as TextView

    override fun reload() {
        // Needs a bound model, since !! throws otherwise, and must run before the pickers below
        // read area as their default.
        model!!.area = model!!.userProfile.value?.cityCode
        // This picker has no show() call; it only turns the default code into display text through
        // observeSelection.
        AddressPickerView.AreaPickerBuilder()
            .setDefaultCode(model?.area)
            .build(activity2)
            .observeSelection()
            .subscribe(object : Consumer<String> {
                override fun accept(t: String?) {
                    areaTextView.text = t
                }
            })

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity2?.let {
                    itemView.hideSoftInput()
                    AddressPickerView.AreaPickerBuilder()
                        .setDefaultCode(model!!.area)
                        .setListener(object : AddressPickerView.AreaSelectListener {
                            override fun onAreaSelected(code: String?, province: String?, city: String?) {
                                if (province.isNullOrEmpty() && city.isNullOrEmpty()) {
                                    areaTextView.text = ""
                                } else {
                                    // Province and city are joined with two spaces, so A and B
                                    // give "A  B".
                                    areaTextView.text = "$province  $city"
                                }
                                model!!.area = code!!
                            }
                        })
                        .build(activity2)
                        .show()
                }
            }
        })
    }
}
