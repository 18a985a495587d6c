/*
 * Modal dialog with two buttons; both close it and send the user to the device home screen. They
 * differ only in the AudioFocusManager state they set first: the left button clears suspension and
 * the right button sets it.
 */
package com.velbeno.ringtone.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.utils.bindView
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.meida.control.AudioFocusManager
import com.velbeno.ringtone.R

class GameModeDialogFragment : DialogFrameFragment() {

    private val leftBtnView by bindView<TextView>(R.id.leftBtnView)
    private val rightBtnView by bindView<TextView>(R.id.rightBtnView)

    override fun isModal() = true

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?,
                                     savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.game_mode_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        leftBtnView.setOnClickListener {
            // The suspension flag is set before the dialog closes and the home screen opens.
            AudioFocusManager.setSuspended(false)
            closeDialog()
            goToHome()
        }
        rightBtnView.setOnClickListener {
            AudioFocusManager.setSuspended(true)
            closeDialog()
            goToHome()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * ACTION_MAIN with CATEGORY_HOME opens the home screen. FLAG_ACTIVITY_NEW_TASK launches it in
     * its own task.
     */
    private fun goToHome() {
        val homeIntent = Intent(Intent.ACTION_MAIN)
        homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        homeIntent.addCategory(Intent.CATEGORY_HOME)
        startActivity(homeIntent)
    }

}
