/*
 * Shows a paged list of comments inside an AppTipsRecyclerViewContainer, which also serves as the
 * tips/empty view. Each row is a CommentItemControlView. Tapping a row opens a reply input, which
 * requires login. The draft reply is saved to PreferenceStore on each change and broadcast as a
 * CommentTextEvent. After a reply is published, the row's nested list is refreshed and both lists
 * scroll, and sending clears the draft. init sets a vertical layout manager and scrolls to the top
 * whenever items are inserted at position 0.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AppTipsRecyclerViewContainer
import com.lsjwzh.widget.TipsRecyclerViewContainer
import com.lsjwzh.widget.powerfulscrollview.PowerfulScrollView
import com.kwai.app.controlviews.v2.PageListControlView
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.CommentTextEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.CommentInputFragment

class CommentListControlView(private val container: AppTipsRecyclerViewContainer) : PageListControlView<RingtoneComment, MusicSheetCommentListItemControlViewModel, CommentItemControlView, MusicSheetCommentsListControlViewModel>() {

    fun updateEmptyView(): AppTipsRecyclerViewContainer? {
        return container
    }

    /**
     * Always delegates to the container's RecyclerView, so the paging base class and this class
     * share one list.
     */
    override val recyclerView: RecyclerView get() = getRecyclerView2()

    fun getRecyclerView2(): RecyclerView {
        return container.getRecyclerView()
    }

    override fun createRootView(): View {
        return container
    }

    // Walks up the view hierarchy to the enclosing PowerfulScrollView, if any.
    private fun findPowerfulScrollView(view: RecyclerView): PowerfulScrollView? {
        // Returns the nearest matching ancestor, not the outermost one.
        var p = view.parent
        while (p != null) {
            if (p is PowerfulScrollView) {
                return p
            }
            p = p.parent
        }
        return null
    }

    fun createItemControlView(vg: ViewGroup, viewType: Int) = CommentItemControlView(vg)

    /**
     * Calls super.onBindItem, because this class's own onBindItem routes back here and calling it
     * would recurse. The click listener is set on every bind and replaces the previous one.
     */
    fun bindItemControlView(itemCV: CommentItemControlView, itemVM: MusicSheetCommentListItemControlViewModel, position: Int) {
        super.onBindItem(itemCV, itemVM, position)


        itemCV.rootView.setOnClickListener {
            BizLogProxy.logEvent("DETAIL_REPLY")
            showCommentInput(itemCV, itemVM)
        }
    }

    /**
     * A guest is sent to the login page and no input opens. The input is pre-filled with the saved
     * draft, or an empty string when none is stored.
     */
    private fun showCommentInput(itemCV: CommentItemControlView, itemVM: MusicSheetCommentListItemControlViewModel) {
        if (!AccountManager.getInstance().hasLogin()) {
            AccountManager.showLoginPage()
            return
        }

        val builder = CommentInputFragment.Arguments()
                .setMaxLength(255)
                .setMaxLines(1000)
                .setHintText("回复给: " + itemVM.item!!.commentUser.safeNickName())
                .setText(PreferenceStore.getValueWithDefault("musicsheet_commentContent", String::class.java, ""))
                .setCancelWhileKeyboardHidden(true)
        val inputFragment = CommentInputFragment()
        inputFragment.arguments = builder.build()
        inputFragment.setListener(object : CommentInputFragment.CommentListener {
            override fun onSend(text: String) {
                BizLogProxy.logEvent("COMMENT_SEND")
                // Login is checked again at send time. If it fails, the input stays open and the
                // draft is kept.
                if (!AccountManager.getInstance().hasLogin()) {
                    AccountManager.showLoginPage()
                } else {
                    // Empty text publishes nothing, but the input is still dismissed and the draft
                    // cleared below.
                    if (!text.isEmpty()) {
                        val reply = itemVM.item!!
                        // The publish is bound to the lifecycle and its disposable is added to
                        // RxDisposables.
                        itemVM.publishReply(text, reply)
                                .compose(rxLifecycleProvider.bindToLifecycle())
                                .subscribe({
                                    ToastUtils.show("发送成功")
                                    // When the nested RecyclerView has no layout manager, the
                                    // show-more button is bound here before the nested adapter is
                                    // refreshed.
                                    if (itemCV.getSubCommentsList().layoutManager == null) {
                                        itemCV.bindShowMoreButton()
                                    }
                                    itemCV.getSubCommentsList().adapter?.notifyDataSetChanged()
                                    itemCV.getSubCommentsList().scrollToPosition(0)
                                    // Scrolls the outer list to the replied comment's index, or to
                                    // 0 if the view model is null.
                                    getRecyclerView2().scrollToPosition(
                                            viewModel?.indexOf2(itemVM.item!!) ?: 0)
                                }, ErrorConsumer(fragmentActivity))
                                ?.also { RxDisposables.add(it) }
                    }
                    inputFragment.dismiss()
                    PreferenceStore.putValue("musicsheet_commentContent", "")
                    // Broadcasting an empty CommentTextEvent tells listeners the draft is now
                    // cleared.
                    RxEventBus.instance.post(CommentTextEvent(""))
                }
            }

            // Runs on every edit, so the stored draft and subscribers always match the current
            // input text.
            override fun onTextChanged2(text: String) {
                PreferenceStore.putValue("musicsheet_commentContent", text)
                RxEventBus.instance.post(CommentTextEvent(text))
            }
        })
        // lifecycleOwner must be a Fragment, or the cast throws. The class name serves as the
        // fragment tag.
        inputFragment.show((lifecycleOwner as Fragment).fragmentManager, javaClass.name)
    }

    override fun onBindItem(itemCV: CommentItemControlView, itemVM: MusicSheetCommentListItemControlViewModel, position: Int) {
        this.bindItemControlView(itemCV, itemVM, position)
    }

    init {
        // A vertical, non-reversed layout, so position 0 is the top of the list.
        getRecyclerView2().layoutManager = SafeLinearLayoutManager(rootView.context, LinearLayout.VERTICAL, false)
        // An insertion at the head of the list scrolls both this list and any enclosing
        // PowerfulScrollView back to the top.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                if (positionStart == 0) {
                    getRecyclerView2().scrollToPosition(0)
                    findPowerfulScrollView(getRecyclerView2())?.also { it.scrollTo(0, 0) }
                }
            }
        })
    }

    override fun createControlView(group: ViewGroup, viewType: Int): CommentItemControlView {
        return this.createItemControlView(group, viewType)
    }

    /**
     * Returns the same container that holds the list, so tips and comments share one view.
     */
    override fun createTipsContainer() = updateEmptyView()
}
