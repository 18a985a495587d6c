/*
 * Shows a dialog fragment with one button that closes the dialog and starts a flash permission
 * request through FlashPermissionUtil. When the request reports back, the call show app is
 * initialized.
 */
package com.velbeno.ringtone.notice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.solmetix.ringtone.callshow.CallShowApp
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.R
import com.velbeno.ringtone.edit.flash.FlashPermissionUtil

class SetFlashOpenPermissionFragment: DialogFrameFragment() {

    override fun createContentView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.set_flash_open_permission_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val openFlashPermissionView = view.findViewById<View>(R.id.openFlashPermissionView);
        // The background comes from a drawable built from this color resource and the second
        // argument, and it replaces any background set in the layout.
        openFlashPermissionView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, 1000)
        openFlashPermissionView.findViewById<View>(R.id.openFlashPermissionView).setOnClickListener {
            dismiss()
            // The fragment's current activity is passed to the request.
            FlashPermissionUtil.getInstance().requestPermission(activity, object : FlashPermissionUtil.ResultCallback {
                override fun onResult(type: Int) {
                    // This runs whatever type the callback reports.
                    CallShowApp.init()
                }
            })
        }
    }

}
