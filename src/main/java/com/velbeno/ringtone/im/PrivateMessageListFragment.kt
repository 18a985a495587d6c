/*
 * Shows one conversation's message list and the input used to send text to it. onViewCreated
 * rebuilds the conversation from its type and id arguments, then binds a list model and a
 * title-bar model to their views. Tapping the send row opens a floating comment input. Typed text
 * is saved as a draft in the preference store and mirrored in the tips view. Sent text goes
 * through the list model, which calls back onListChanged. Keyboard moves change the list's bottom
 * margin so that the last item is not covered.
 */
package com.velbeno.ringtone.im

import android.os.Bundle
import android.support.v4.app.FloatWithKeyboardFragment
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.kwai.app.common.utils.bindView
import com.kwai.imsdk.ConversationInfo
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycleProvider
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.setPageName
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.im.controlviews.PrivateMessageListAdapter
import com.velbeno.ringtone.im.controlviews.PrivateMessageListCVM
import com.velbeno.ringtone.im.controlviews.PrivateMessageTitleBarCVM
import com.velbeno.ringtone.im.controlviews.PrivateMessageTitleBarView
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.ringtone.CommentInputFragment
import com.velbeno.utility.DisplayUtils
import io.reactivex.internal.functions.Functions

class PrivateMessageListFragment : RightInFrameFragment(), PrivateMessageListCVM.MessageListListener {


    lateinit var kwaiConversation: ConversationInfo

    lateinit var privateMessageListCVM: PrivateMessageListCVM

    lateinit var titleBarViewModel: PrivateMessageTitleBarCVM

    val refreshScrollView: SwipeRefreshLayout by bindView(R.id.refreshScrollView)

    private val refreshTargetView by bindView<AppTipsRecyclerViewContainer>(R.id.ptr_refreshTargetView)

    val sendMessageView by bindView<View>(R.id.sendMessageView)

    val sendMessageTipsView by bindView<TextView>(R.id.sendMessageTipsView)

    val titleBarView by bindView<View>(R.id.titleBarView)

    init {
        setPageName("MESSAGE")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every new view starts with an empty draft, so a draft left from an earlier visit is
        // cleared before the input can read it.
        PreferenceStore.putValue(draftContentKey, "")
        return inflater.inflate(R.layout.frag_private_msg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Callers must put an Int type and a String id under the companion's keys.
        val targetType = FragmentArgs.from(this).getIntArgument(targetTypeKey)
        val targetId = FragmentArgs.from(this).getStringArgument(targetIdKey)
        kwaiConversation = ConversationInfo(targetType, targetId)

        // Passing this makes the fragment the list model's listener, which is how onListChanged
        // gets called.
        privateMessageListCVM = PrivateMessageListCVM(kwaiConversation, this)
        titleBarViewModel = PrivateMessageTitleBarCVM(kwaiConversation)

        controlViewProvider(this)
            .bindWithModel(PrivateMessageListAdapter(this.refreshScrollView), privateMessageListCVM)
            .bindWithModel(PrivateMessageTitleBarView(this.titleBarView), titleBarViewModel)

        sendMessageView.setOnClickListener {
            // If the fragment is no longer attached to an activity, the click is ignored.
            activity?.run {
                showCommentInput()
            }
        }
    }

    private fun showCommentInput() {
        // A user who is not logged in is sent into the login flow and no input is shown.
        if (!AccountManager.get().hasLogin()) {
            AccountManager.runWhenLoggedIn()
            return
        }
        // The input is capped at 255 in length and 5 lines. It is pre-filled with the saved draft
        // (empty if none) and cancels when the keyboard hides.
        val argsBuilder = CommentInputFragment.Arguments()
            .setMaxLength(255)
            .setMaxLines(5)
            .setText(PreferenceStore.getValueWithDefault(draftContentKey, String::class.java, ""))
            .setCancelWhileKeyboardHidden(true)
        val commentInputFragment = CommentInputFragment()
        commentInputFragment.arguments = argsBuilder.build()
        commentInputFragment.listener = object : CommentInputFragment.CommentListener {
            override fun onSend(text: String) {
                BizLogProxy.logEvent("PRIVATE_MSG_SEND")
                // Login is checked again at send time, so nothing is sent without it.
                if (!AccountManager.get().hasLogin()) {
                    AccountManager.runWhenLoggedIn()
                    return
                }
                // Empty text is not sent, but the draft and the tips below are still cleared. The
                // send is bound to this fragment's lifecycle, and its errors go to ErrorConsumer.
                if (!TextUtils.isEmpty(text)) {
                    privateMessageListCVM.sendTextMessage(text)
                        .compose(rxLifecycleProvider(this@PrivateMessageListFragment).bindToLifecycle())
                        .subscribe(Functions.emptyConsumer(), ErrorConsumer(activity))
                }
                PreferenceStore.putValue(draftContentKey, "")
                sendMessageTipsView.text = ""
            }

            override fun onTextChanged2(text: String) {
                // Each change overwrites the single draft key, so the next input opened restores
                // this text whichever conversation it is for.
                PreferenceStore.putValue(draftContentKey, text)
                sendMessageTipsView.text = text
            }
        }
        commentInputFragment.setKeyboardListener(
            object : FloatWithKeyboardFragment.OnKeyboardStateChangeListener {
                override fun onKeyboardStateChange(event: FloatWithKeyboardFragment.KeyboardStateChangeEvent) {
                    // The cast requires the refresh layout's parent to be a LinearLayout.
                    val params = refreshScrollView.layoutParams as LinearLayout.LayoutParams
                    // convert to screen coordinate
                    val recyclerViewLocation = IntArray(2)
                    // If the last adapter item has no laid-out view holder, the location stays {0,
                    // 0} and the first condition below cannot hold. A missing adapter throws here.
                    refreshTargetView.recyclerView
                        .findViewHolderForAdapterPosition(
                            refreshTargetView.recyclerView.adapter!!.itemCount - 1
                        )?.itemView?.getLocationOnScreen(
                            recyclerViewLocation
                        )
                    // The margin follows the keyboard when its top is positive and either the last
                    // item starts below it or the margin is already raised. A negative top resets
                    // the margin to 10dp, and a top of 0 leaves it unchanged.
                    if (event.top > 0 && recyclerViewLocation[1] > event.top
                        || event.top > 0 && params.bottomMargin > 0
                    ) {
                        // For example, a screen height of 1920, a keyboard top of 1200 and a
                        // density of 3 give 1920 − 1200 − 150 = 570 px.
                        params.bottomMargin = DisplayUtils.screenHeight - event.top - dpToPx(50)
                        refreshScrollView.layoutParams = params
                    } else if (event.top < 0) {
                        params.bottomMargin = dpToPx(10)
                        refreshScrollView.layoutParams = params
                    }
                    // The list scrolls to position 0 after every keyboard event, whether or not
                    // the margin changed.
                    refreshTargetView.recyclerView.scrollToPosition(0)
                }
            }
        )
        // The tag is this fragment's class name.
        commentInputFragment.show(fragmentManager, javaClass.name)
    }

    override fun onListChanged() {
        // Called by the list model whenever its list changes.
        refreshTargetView.recyclerView.scrollToPosition(0)
    }

    private fun dpToPx(dp: Int): Int {
        // The result is truncated, so 10dp at a density of 2.75 gives 27.5, which becomes 27.
        return (dp * resources.displayMetrics.density).toInt()
    }

    companion object {

        /**
         * The setters are private, so these keys stay fixed for outside readers such as
         * ConversationInfoFragment.
         */
        var targetTypeKey: String = "TARGET_TYPE"
            private set

        var targetIdKey: String = "TARGET_ID"
            private set

        /**
         * This is one key for every conversation, so all conversations share a single draft.
         */
        var draftContentKey: String = "DRAFT_CONTENT"
            private set
    }
}
