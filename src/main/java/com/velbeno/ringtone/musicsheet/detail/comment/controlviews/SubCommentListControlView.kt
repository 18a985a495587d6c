/*
 * Shows the replies under one top-level comment as a vertical list inside a RecyclerView supplied
 * by the caller, with one SubCommentItemViewHolder per reply. Tapping a row opens a
 * CommentInputFragment to reply to that row's author. Long-pressing opens copy and delete options
 * built by the enclosing CommentItemControlView. The reply draft shares its PreferenceStore key
 * with SendCommentControlView and is published as CommentTextEvent on RxEventBus, so the send bar
 * mirrors it. Replies and deletions go through the list view model, and a deletion replaces
 * dataSource with a copy that lacks the deleted comment.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import android.support.v4.app.FloatWithKeyboardFragment
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListControlView
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.app.toast.ToastUtils
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.gifshow.rxbus.event.CommentTextEvent
import com.kwai.kt.extensions.copyToClipboard
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.CommentInputFragment
import com.velbeno.ringtone.PreferenceStore
import io.reactivex.functions.Consumer

class SubCommentListControlView(
    inputRecyclerView: RecyclerView
) : ListControlView<RingtoneComment, MusicSheetSubCommentListItemControlViewModel, SubCommentItemViewHolder, MusicSheetSubCommentsListControlViewModel>() {
    /**
     * Supplied by the caller and also returned as the root view, so this control view inflates no
     * layout of its own.
     */
    override val recyclerView: RecyclerView = inputRecyclerView

    init {
        // Nested scrolling is off so the list moves with its scrolling container; the layout is
        // vertical and not reversed.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager =
            SafeLinearLayoutManager(rootView.context, RecyclerView.VERTICAL, false)
    }

    fun getRecyclerView2(): RecyclerView {
        return recyclerView
    }

    override fun createRootView(): View {
        return recyclerView
    }

    override fun createControlView(vg: ViewGroup, viewType: Int): SubCommentItemViewHolder {
        return SubCommentItemViewHolder(vg)
    }

    /**
     * Listeners are set anew on each bind, so a recycled row acts on its current item; !! requires
     * every row view model to hold an item. The long press returns true to consume the event.
     */
    override fun onBindItem(
        itemCV: SubCommentItemViewHolder,
        itemVM: MusicSheetSubCommentListItemControlViewModel,
        position: Int
    ) {
        super.onBindItem(itemCV, itemVM, position)
        itemCV.rootView.setOnClickListener {
            BizLogProxy.logEvent("DETAIL_REPLY")
            showReplyInput(itemVM.item!!)
        }
        itemCV.rootView.setOnLongClickListener {
            showCommentOptions(itemVM.item!!)
            true
        }
    }

    /**
     * Returns quietly without an activity or an enclosing CommentItemControlView, whose
     * buildCommentOptions supplies the option list.
     */
    private fun showCommentOptions(comment: RingtoneComment) {
        if (fragmentActivity == null) {
            return
        }
        val parentItemView = getParentView<CommentItemControlView>() ?: return
        val fragment = parentItemView.buildCommentOptions(comment)
            .setOnOptionClickListener(object : BottomOptionFragment.OnOptionClickListener {
                override fun onOptionClick(option: Int) {
                    when (option) {
                        R.string.comment_action_copy -> {
                            copyToClipboard(comment.content.toString())
                        }
                        R.string.comment_action_delete -> {
                            // The delete request is bound until the owner is destroyed; errors go
                            // to ErrorConsumer.
                            viewModel?.deleteComment(
                                comment
                            )?.compose(ownerRxLifecycleProvider.bindUntilDestroy())
                                ?.subscribe(Consumer<RingtoneComment> { deletedComment ->
                                ToastUtils.show(R.string.delete_success)
                                // A fresh list is assigned so dataSource observers receive a new
                                // value. remove() drops the first element equal to the returned
                                // comment, and the !! requires dataSource to hold a list.
                                val comments =
                                    viewModel?.dataSource?.value!!
                                val newComments = mutableListOf<RingtoneComment>()
                                newComments.addAll(comments)
                                newComments.remove(deletedComment)
                                viewModel?.dataSource?.value =
                                    newComments
                            }, ErrorConsumer(fragmentActivity))
                        }
                    }
                }
            }).build()
        // fragmentActivity was checked for null at the top of this method.
        fragment.show(fragmentActivity!!)

    }

    /**
     * Logged-out users only trigger AccountManager. The hint names the row's author, and the text
     * starts from the same draft the send bar shows.
     */
    private fun showReplyInput(comment: RingtoneComment) {
        if (!AccountManager.getInstance().hasLogin()) {
            AccountManager.runWhenLoggedIn()
            return
        }
        val args: FloatWithKeyboardFragment.Arguments = CommentInputFragment.Arguments()
            .setMaxLength(255)
            .setMaxLines(1000)
            .setHintText("回复给: ${comment.commentUser.safeNickName()}")
            .setText(PreferenceStore.getValueWithDefault("musicsheet_commentContent",
                    String::class.java,
                    ""))
            .setCancelWhileKeyboardHidden(true)
        val replyInputFragment = CommentInputFragment().apply {
            arguments = args.build()
        }
        replyInputFragment.setListener(object : CommentInputFragment.CommentListener {
            override fun onSend(text: String) {
                BizLogProxy.logEvent("COMMENT_SEND")
                // Rechecked at send time; returning here keeps the input open and the draft saved.
                if (!AccountManager.getInstance().hasLogin()) {
                    AccountManager.runWhenLoggedIn()
                    return
                }
                if (!TextUtils.isEmpty(text)) {
                    viewModel?.publishReply(
                        text,
                        comment
                    )
                        ?.compose(ownerRxLifecycleProvider.bindToLifecycle())?.subscribe(
                            Consumer {
                                // On success it redraws all rows; the subscription is tracked
                                // through RxDisposables.
                                ToastUtils.show("发送成功")
                                adapter.notifyDataSetChanged()
                            },
                            ErrorConsumer(fragmentActivity)
                        ).let {
                            if (it != null) {
                                RxDisposables.track(it)
                            }
                        }
                }
                // Runs even for empty text: it closes the input, clears the draft and posts an
                // empty event so the send bar clears too.
                replyInputFragment.dismiss()
                PreferenceStore.putValue("musicsheet_commentContent", "")
                RxEventBus.RxBusHolder.post(CommentTextEvent(""))
            }

            override fun onTextChanged2(text: String) {
                PreferenceStore.putValue("musicsheet_commentContent", text)
                // Posting, rather than setting a view, is what lets the bus subscription in
                // SendCommentControlView mirror the draft.
                RxEventBus.RxBusHolder.post(CommentTextEvent(text))
            }
        })
        // lifecycleOwner must be a Fragment, since its fragmentManager hosts the input.
        replyInputFragment.show((lifecycleOwner as Fragment).fragmentManager, javaClass.name)
    }

}
