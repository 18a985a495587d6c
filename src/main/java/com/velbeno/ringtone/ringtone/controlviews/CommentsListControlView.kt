/*
 * Shows a paged, vertical list of ringtone comments inside a tips container and lets the user
 * reply to a comment by tapping its row. The tap opens a comment input dialog that starts with the
 * draft saved in preferences. Each keystroke saves the draft and posts it on the event bus.
 * Sending posts the reply through the item's view model, refreshes that row's sub-comment list and
 * scrolls the outer list back to the comment. An adapter observer scrolls the list, and any
 * PowerfulScrollView around it, to the top when exactly one item is inserted at position 0.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.PageListControlView
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.lsjwzh.widget.powerfulscrollview.PowerfulScrollView
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.CommentTextEvent
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.CommentInputFragment

class CommentsListControlView(private val container: AppTipsRecyclerViewContainer) : PageListControlView<RingtoneComment, CommentListItemControlViewModel, CommentListItemControl, CommentsListControlViewModel>() {
    /**
     * Read from the container on every access, so the same container supplies the root view, the
     * tips view and the list.
     */
    override val recyclerView: RecyclerView get() = container.recyclerView

    override fun createRootView(): View = container

    override fun createTipsContainer(): TipsRecyclerViewContainer = container

    override fun createControlView(parent: ViewGroup, viewType: Int): CommentListItemControl =
            CommentListItemControl(parent)

    override fun onBindItem(itemCV: CommentListItemControl, itemVM: CommentListItemControlViewModel, position: Int) {
        super.onBindItem(itemCV, itemVM, position)
        // The listener is set again on every bind and replaces the one from the row's previous
        // item, so a recycled row always replies to the item it now shows.
        itemCV.rootView.setOnClickListener {
            BizLogProxy.logEvent("DETAIL_REPLY")
            showReplyInput(itemCV, itemVM)
        }
    }

    init {
        // Vertical and not reversed, so position 0 is the top of the list that the insert observer
        // scrolls to.
        recyclerView.layoutManager = SafeLinearLayoutManager(rootView.context, LinearLayoutManager.VERTICAL, false)
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                // A single item added at the head: bring the list back to the top
                if (positionStart == 0 && itemCount == 1) {
                    recyclerView.scrollToPosition(0)

                    // The list may sit inside a scroll view, where scrolling the RecyclerView
                    // alone would not bring its top into view, so the outer view is also reset
                    // when one is found.
                    findScrollView(recyclerView)?.scrollTo(0, 0)
                }
            }
        })
    }

    // Walks up the view hierarchy to the enclosing PowerfulScrollView, if any
    private fun findScrollView(v: RecyclerView): PowerfulScrollView? {
        var parent = v.parent
        // Returns the nearest match going upward, or null once the chain of parents runs out.
        while (parent != null) {
            if (parent is PowerfulScrollView) {
                return parent
            }
            parent = parent.parent
        }
        return null
    }

    private fun showReplyInput(itemCV: CommentListItemControl, itemVM: CommentListItemControlViewModel) {
        // For a logged-out user this tap only starts the login flow and shows no input dialog.
        if (!AccountManager.getInstance().hasLogin()) {
            AccountManager.runWhenLoggedIn()
            return
        }
        // The hint names the user being replied to. The text starts from the draft stored under
        // "commentContent", or empty by default, so an unsent reply comes back the next time the
        // dialog opens.
        val arguments = CommentInputFragment.Arguments()
                .setMaxLength(255)
                .setMaxLines(1000)
                .setHintText("回复给: ${itemVM.item!!.commentUser.safeNickName()}")
                .setText(PreferenceStore.instance.getValueWithDefault("commentContent", String::class.java, ""))
                .setCancelWhileKeyboardHidden(true)
        val commentInputFragment = CommentInputFragment()
        commentInputFragment.setArguments(arguments.build())
        commentInputFragment.setListener(object : CommentInputFragment.CommentListener {
            override fun onTextChanged2(content: String) {
                // Each change is saved as the draft and broadcast, so other listeners can show the
                // same text.
                PreferenceStore.instance.putValue("commentContent", content)
                RxEventBus.RxBusHolder.post(CommentTextEvent(content))
            }

            override fun onSend(content: String) {
                BizLogProxy.logEvent("COMMENT_SEND")
                // Login is checked again at send time. If the user is not logged in, the method
                // returns before dismissing, so the dialog and the draft stay.
                if (!AccountManager.getInstance().hasLogin()) {
                    AccountManager.runWhenLoggedIn()
                    return
                }
                // Empty content sends nothing, but the code still goes on to dismiss the dialog
                // and clear the draft.
                if (!TextUtils.isEmpty(content)) {
                    val comment = itemVM.item!!
                    itemVM.replyToComment(content, comment).compose(ownerRxLifecycleProvider.bindToLifecycle())
                            ?.subscribe({
                                ToastUtils.shortToast("发送成功")
                                // The sub-comment list gets its layout manager from
                                // bindSubComments only when it has none. This way the first reply
                                // on a comment with no replies sets the list up before it is
                                // notified.
                                if (itemCV.subCommentsListView.layoutManager == null) {
                                    itemCV.bindSubComments()
                                }
                                itemCV.subCommentsListView.adapter?.notifyDataSetChanged()
                                itemCV.subCommentsListView.scrollToPosition(0)

                                // The view model reports where the parent comment sits in the
                                // outer list.
                                recyclerView.scrollToPosition(viewModel!!.getCommentPosition(itemVM.item))
                            }, ErrorConsumer(fragmentActivity))?.run {
                                RxDisposables.add(this)
                            }
                }
                // Dismissing and clearing the draft happen as soon as the request starts, without
                // waiting for its result.
                commentInputFragment.dismiss()
                PreferenceStore.instance.putValue("commentContent", "")
                RxEventBus.RxBusHolder.post(CommentTextEvent(""))
            }
        })
        // The dialog is shown through the owning fragment's manager and tagged with this class's
        // name.
        commentInputFragment.show((lifecycleOwner as Fragment).fragmentManager, javaClass.name)
    }
}
