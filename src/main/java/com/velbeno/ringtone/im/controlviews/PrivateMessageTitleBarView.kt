/*
 * Title bar for a private chat. The back button closes the hosting fragment, the title follows the
 * view model's nickname, and the right button opens conversation info. That button is made visible
 * only once a nickname arrives.
 */
package com.velbeno.ringtone.im.controlviews

import android.arch.lifecycle.Observer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.DesignStateImageView
import com.lsjwzh.app.fragment.FrameFragment
import com.kwai.kt.extensions.putSerializableArg as withArgument
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.im.ConversationInfoFragment
import com.velbeno.ringtone.im.PrivateMessageListFragment

class PrivateMessageTitleBarView(rootView: View)
    : ViewControlView<PrivateMessageTitleBarCVM, View>(rootView) {

    private val leftButton: ImageView = findView(R.id.leftBtnView)
    val titleView: TextView? = findView(R.id.titleTextView)

    val rightButton: DesignStateImageView? = findView(R.id.rightBtnView)

    override fun onBindViewModel(vm: PrivateMessageTitleBarCVM) {
        // Assumes the lifecycle owner is a FrameFragment; any other owner fails the cast.
        leftButton.setOnClickListener {
            (lifecycleOwner as FrameFragment).finish()
        }

        // The observer is bound to the lifecycle owner, so updates stop once it is destroyed.
        vm.nicknameLiveData.observe(lifecycleOwner, Observer {
            titleView?.text = it
            rightButton?.visibility = View.VISIBLE
        })

        rightButton?.setOnClickListener {
            // Logs the click with the view model's bundle. It then passes target type and id under
            // the keys the list fragment defines.
            BizLogProxy.logEventWithParams("CLICK_HEAD", vm.toBundle())

            ConversationInfoFragment()
                    .withArgument(PrivateMessageListFragment.targetTypeKey, vm.kwaiConversation.targetType)
                    .withArgument(PrivateMessageListFragment.targetIdKey, vm.kwaiConversation.target)
                    .show(fragmentActivity!!)
        }
    }
}
