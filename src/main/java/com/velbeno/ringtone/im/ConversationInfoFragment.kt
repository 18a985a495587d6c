/*
 * Shows the info screen for one conversation. When the view is created, it rebuilds the
 * conversation from the type and id arguments and wraps it in a ConversationInfoVM. It then binds
 * that model to the layout container and binds a titled title-bar model to the title bar.
 * onCreateView has to run first, because onViewCreated finds both views through rootView.
 */
package com.velbeno.ringtone.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.imsdk.ConversationInfo
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setPageName
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.im.controlviews.ConversationInfoVM
import com.velbeno.ringtone.im.controlviews.ConversationInfoViewHolder

class ConversationInfoFragment : RightInFrameFragment() {

    lateinit var rootView: View

    lateinit var conversationInfoVM: ConversationInfoVM

    lateinit var kwaiConversation: ConversationInfo

    init {
        // The page name is set in the constructor, so it is already in place before any lifecycle
        // callback runs.
        setPageName("MESSAGE_INFO")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with attachToParent false leaves adding the view to the container to the
        // fragment framework. The stored root is what onViewCreated searches for its child views.
        rootView = inflater.inflate(R.layout.frag_conversation_info, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument keys come from PrivateMessageListFragment, so whoever opens this screen
        // must store an Int type and a String id under those same keys.
        val targetType = FragmentArgs.from(this).getIntArgument(PrivateMessageListFragment.targetTypeKey)
        val targetId = FragmentArgs.from(this).getStringArgument(PrivateMessageListFragment.targetIdKey)
        kwaiConversation = ConversationInfo(targetType, targetId)
        conversationInfoVM = ConversationInfoVM(kwaiConversation)

        controlViewProvider(this)
                .bindWithModel(ConversationInfoViewHolder(rootView.findViewById(R.id.layoutContainer)), conversationInfoVM)
                .bindWithModel(TitleBarPresenter(rootView.findViewById(R.id.titleBarView)),
                        SimpleTitleBarControlViewModel(getString(R.string.conversation_info)).attachToFragment(this))
    }
}
