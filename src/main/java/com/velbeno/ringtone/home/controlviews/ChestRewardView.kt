/*
 * Shows the result of opening a chest. onBindViewModel passes the item string to PromotionApi's
 * getChest as the chest URL, and the response is unwrapped through ModelUnwrapper. On success, the
 * congratulation text and two action buttons are filled in from the response; on failure, the
 * error is only printed. The subscription is registered through addDisposable. The close button
 * and both action buttons dismiss the hosting DialogFrameFragment.
 */
package com.velbeno.ringtone.home.controlviews

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.kt.extensions.findView
import com.kwai.retrofit.response.ModelUnwrapper
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.promotion.PromotionApi
import com.velbeno.ringtone.entity.CheckInBean

class ChestRewardView(private val parentViewGroup: ViewGroup) :
    BaseControlView<SimpleItemViewModel<String>, View>() {
    private val firstButton: TextView = findView(R.id.task_one)
    private val secondButton: TextView = findView(R.id.task_two)
    private val congratulationView: TextView = findView(R.id.congratulationView)
    private val closeView: View = findView(R.id.closeView)

    override fun createRootView(): View = parentViewGroup

    override fun onBindViewModel(vm: SimpleItemViewModel<String>) {
        loadChest(vm.item)
        closeView.setOnClickListener { (fragment as DialogFrameFragment).dismiss() }
    }

    private fun loadChest(chestUrl: String?) {
        addDisposable(PromotionApi.service.getChest(chestUrl)
            .map(ModelUnwrapper())
            .subscribe({ response ->
                congratulationView.text = "恭喜你获得${response.reward?.rewardCount}" +
                        response.reward?.rewardName
                showButtons(response.buttons)
            }, { error -> error.printStackTrace() }))
    }

    /**
     * Entries may be null. A null entry leaves its button with null text, and its click parses a
     * null actionUrl.
     */
    private fun showButtons(list: List<CheckInBean.ButtonBean?>?) {
        list?.let {
            firstButton.visibility = View.VISIBLE
            secondButton.visibility = View.VISIBLE
            firstButton.text = it[0]?.text
            secondButton.text = it[1]?.text
            // The click handlers capture the list itself, so they read the URLs when tapped, then
            // open them with ACTION_VIEW and close the dialog.
            firstButton.setOnClickListener { _ ->
                fragmentActivity!!.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(it[0]?.actionUrl)
                    )
                )
                (fragment as DialogFrameFragment).dismiss()
            }
            secondButton.setOnClickListener { _ ->
                fragmentActivity!!.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(it[1]?.actionUrl)
                    )
                )
                (fragment as DialogFrameFragment).dismiss()
            }
        }
    }
}
