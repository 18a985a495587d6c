/*
 * Shows one private-message conversation, with a message list, a title bar and a button that opens
 * a floating text input. onViewCreated builds a KwaiConversation from the fragment arguments and
 * binds the list and title-bar control view models to their views. The list model calls back
 * through onListChanged, which scrolls to the newest message. The text input gets two listeners.
 * One saves the draft under a single preference key and sends messages. The other moves the list
 * above the keyboard.
 */
package com.velbeno.ringtone.im

import android.os.Bundle
import android.support.v4.app.FloatWithKeyboardFragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.kwai.app.common.utils.bindView
import com.kwai.imsdk.KwaiConversation
import com.kwai.kt.extensions.argumentsUtil
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.rxLifecycle
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.log.biz.setLogPageName
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.velbeno.app.common.DefaultErrorConsumer
import com.velbeno.gifshow.fragment.swipe.BaseFragment
import com.velbeno.ringtone.PreferenceHelper
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.im.controlviews.PrivateMessageListAdapterView
import com.velbeno.ringtone.im.controlviews.PrivateMessageListCVM
import com.velbeno.ringtone.im.controlviews.PrivateMessageTitleBarCVM
import com.velbeno.ringtone.im.controlviews.PrivateMessageTitleBarViewHolder
import com.velbeno.ringtone.ringtone.CommentInputFragment
import com.velbeno.ringtone.widget.AppPullToRefreshScrollView
import com.velbeno.utility.ScreenUtil
import io.reactivex.Observable
import io.reactivex.internal.functions.Functions

class PrivateMessageFragment : BaseFragment(), PrivateMessageListCVM.OnListChangedListener
{
    init
    {
        // The page name is registered at construction, before any view exists.
        setLogPageName(this, "MESSAGE")
    }
    
    val refreshScrollView : AppPullToRefreshScrollView by bindView(R.id.refreshScrollView)
    private val refreshTargetView : AppTipsRecyclerViewContainer by bindView(R.id.ptr_refreshTargetView)
    private val sendMessageView : View by bindView(R.id.sendMessageView)
    val sendMessageTipsView : TextView by bindView(R.id.sendMessageTipsView)
    private val titleBarView : View by bindView(R.id.titleBarView)
    
    // These are assigned in onViewCreated, and reading them earlier throws.
    lateinit var kwaiConversation : KwaiConversation
    lateinit var privateMessageListCVM : PrivateMessageListCVM
    lateinit var titleBarViewModel : PrivateMessageTitleBarCVM
    
    companion object
    {
        // targetTypeKey and targetIdKey are argument keys. draftContentKey is a preference key,
        // and it is the same for every conversation.
        val targetTypeKey : String = "TARGET_TYPE"
        val targetIdKey : String = "TARGET_ID"
        val draftContentKey : String = "DRAFT_CONTENT"
    }
    
    
    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View?
    {
        // Clears the saved draft each time the view is created, so a newly opened conversation
        // starts with empty input.
        PreferenceHelper.put(draftContentKey, "")
        return inflater.inflate(R.layout.frag_private_msg, container, false)
    }
    
    
    override fun onViewCreated(view : View, savedInstanceState : Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        val targetType = argumentsUtil.getIntArgument(targetTypeKey)
        val targetId = argumentsUtil.getStringArgument(targetIdKey)
        kwaiConversation = KwaiConversation(targetType, targetId)
        // Passing this registers the fragment as the listener for list changes.
        privateMessageListCVM = PrivateMessageListCVM(kwaiConversation, this)
        titleBarViewModel = PrivateMessageTitleBarCVM(kwaiConversation)
        
        controlViewProvider.bind(PrivateMessageListAdapterView(refreshScrollView), privateMessageListCVM)
                .bind(PrivateMessageTitleBarViewHolder(titleBarView), titleBarViewModel)
        sendMessageView.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view : View)
            {
                // Clicks that arrive after the fragment has left its activity are ignored.
                if (activity == null)
                {
                    return
                }
                showCommentInput()
            }
        })
    }
    
    
    private fun dp2px(dp : Int) : Int
    {
        // The result is truncated toward zero, so at density 2.0, 50 dp gives 100 px.
        return (resources.displayMetrics.density * dp).toInt()
    }
    
    
    private fun showCommentInput()
    {
        // Login is checked here before the input opens, and checked again in onSend.
        if (!AccountManager.getInstance()
                .hasLogin())
        {
            AccountManager.showLoginDialog()
            return
        }
        // The input is prefilled with the saved draft, or empty if none is saved, and is cancelled
        // when the keyboard hides.
        val arguments = CommentInputFragment.Arguments().setMaxLength(255).setMaxLines(5)
                .setText(PreferenceHelper.get(draftContentKey, String::class.java, ""))
                .setCancelWhileKeyboardHidden(true)
        val fragment = CommentInputFragment()
        fragment.arguments = arguments.build()
        fragment.setInputListener(CommentInputListener(this))
        fragment.setKeyboardListener(KeyboardStateListener(this))
        fragment.show(fragmentManager, javaClass.name)
    }
    
    
    override fun onListChanged()
    {
        refreshScrollView.fullScroll(View.FOCUS_DOWN)
        // This requires an adapter on the recycler view; otherwise the !! throws.
        refreshTargetView.recyclerView.scrollToPosition(refreshTargetView.recyclerView.adapter!!.itemCount - 1)
    }
    
    
    class CommentInputListener(private val fragment : PrivateMessageFragment) : CommentInputFragment.InputListener
    {
        override fun onSend(text : String)
        {
            // The event is logged before the login check, so attempts made while logged out are
            // counted too.
            BizLogProxy.logEvent("PRIVATE_MSG_SEND")
            if (!AccountManager.getInstance()
                    .hasLogin())
            {
                AccountManager.showLoginDialog()
                return
            }
            // Empty text sends nothing, but the draft is still cleared below.
            if (!TextUtils.isEmpty(text))
            {
                val textMessageSource = com.velbeno.ringtone.im.controlviews.TextMessageSource(text)
                // The send is bound to the fragment lifecycle. Success is ignored and errors go to
                // DefaultErrorConsumer.
                Observable.create(textMessageSource)
                        .compose(fragment.rxLifecycle().bindToLifecycle())
                        .subscribe(Functions.emptyConsumer(), DefaultErrorConsumer(fragment.activity))
            }
            PreferenceHelper.put(draftContentKey, "")
            fragment.sendMessageTipsView.text = ""
        }
        
        
        override fun onTextChanged(text : String)
        {
            // Every text change is saved as the draft and mirrored in the tips view.
            PreferenceHelper.put(draftContentKey, text)
            fragment.sendMessageTipsView.text = text
        }
    }
    
    private class KeyboardStateListener(private val fragment : PrivateMessageFragment) : FloatWithKeyboardFragment.OnKeyboardStateChangeListener
    {
        override fun onKeyboardStateChange(event : FloatWithKeyboardFragment.KeyboardStateChangeEvent)
        {
            // This cast throws unless the scroll view sits in a LinearLayout.
            val params = fragment.refreshScrollView.layoutParams as LinearLayout.LayoutParams
            //判断是否到底部
            val itemLocation = IntArray(2)
            // If the last item's view holder is not laid out, itemLocation stays at 0,0.
            fragment.refreshTargetView.recyclerView.findViewHolderForAdapterPosition(
                    fragment.refreshTargetView.recyclerView.adapter!!.itemCount - 1)?.itemView?.getLocationOnScreen(
                    itemLocation)
            // A keyboard top above zero means the keyboard is shown. The margin is raised when the
            // last item lies below the keyboard or was already raised. Example: screen height
            // 1920, top 1200 and density 2 give 1920 − 1200 − 100 = 620 px. A negative top resets
            // the margin to 10 dp. A top of exactly 0 leaves the margin unchanged.
            if ((event.top > 0 && itemLocation[1] > event.top) || (event.top > 0 && params.bottomMargin > 0))
            {
                params.bottomMargin = ScreenUtil.screenHeight - event.top - fragment.dp2px(50)
                fragment.refreshScrollView.layoutParams = params
            }
            else if (event.top < 0)
            {
                params.bottomMargin = fragment.dp2px(10)
                fragment.refreshScrollView.layoutParams = params
            }
            // The view scrolls to the newest message in every case, after any margin change.
            fragment.refreshScrollView.fullScroll(View.FOCUS_DOWN)
            fragment.refreshTargetView.recyclerView.scrollToPosition(fragment.refreshTargetView.recyclerView.adapter!!.itemCount - 1)
        }
    }
}
