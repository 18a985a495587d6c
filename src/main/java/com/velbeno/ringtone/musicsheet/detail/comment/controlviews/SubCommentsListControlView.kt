/*
 * Shows the replies under one comment as a vertical list and wires each row for replying and for a
 * long-press action menu. Each row gets a SubCommentItemControlView and a
 * MusicSheetSubCommentListItemControlViewModel that shares this list's model. Tapping a row opens
 * CommentInputFragment filled from a draft stored in preferences under
 * "musicsheet_commentContent". SubCommentSendCallback keeps that draft and an EventBus
 * CommentContent event in step with typing and clears both on send. A long press builds its menu
 * through the parent MusicSheetCommentItemControl, and SubCommentActionListener either copies the
 * comment or deletes it.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.kwai.app.ringtone.controlviews.common.ListControlView
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.toast.Toaster
import com.kwai.bizlog.BizLog
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.musicsheet.detail.comment.CommentContent
import com.velbeno.ringtone.ringtone.CommentInputFragment
import org.greenrobot.eventbus.EventBus

class SubCommentsListControlView(
    inputRecyclerView: RecyclerView
) :
    ListControlView<RingtoneComment, MusicSheetSubCommentsListControlViewModel>(inputRecyclerView) {
    init {
        rootView.apply {
            // With nested scrolling off, the list takes no part in nested scrolling, and its
            // scrolling parent handles the gestures.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    override fun createItemView(
        vg: ViewGroup,
        viewType: Int
    ): ViewPresenter<out ListItemViewModel<RingtoneComment>, out View> {
        return SubCommentItemControlView(vg)
    }

    override fun createItemViewModel(
        vg: ViewGroup,
        viewType: Int
    ): ListItemViewModel<RingtoneComment> {
        // viewType is ignored, so every row is the same kind. The cast throws if the list model is
        // any other type.
        return MusicSheetSubCommentListItemControlViewModel(model as MusicSheetSubCommentsListControlViewModel)
    }

    override fun bindItem(
        itemCV: ViewPresenter<out ListItemViewModel<RingtoneComment>, out View>,
        itemVM: ListItemViewModel<RingtoneComment>
    ) {
        // Row listeners are attached only after super.bindItem has bound the row.
        super.bindItem(itemCV, itemVM)
        itemCV.rootView.setOnClickListener {
            BizLog.logAction("DETAIL_REPLY")
            // The item is read when the click happens, not at bind time, so a rebound row replies
            // to its current comment.
            val comment = itemVM.item.value!!
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
            } else {
                // The input is capped at 255 characters and 1000 lines. Any saved draft is
                // restored, with "" as the default, and the hint names the comment's author.
                val arguments = CommentInputFragment.Arguments()
                    .setMaxLength(255)
                    .setMaxLines(1000)
                    .setHintText("回复给: ${comment.commentUser.safeNickName()}")
                    .setText(
                        AppPreferences.getInstance().get(
                            "musicsheet_commentContent",
                            String::class.java,
                            ""
                        )
                    )
                    .setCancelWhileKeyboardHidden(true)
                val fragment = CommentInputFragment()
                fragment.arguments = arguments.build()
                fragment.setCallback(
                    SubCommentSendCallback(
                        this,
                        comment,
                        fragment
                    )
                )
                // This throws if lifecycleOwner is not a support Fragment. The class name is used
                // as the fragment tag.
                fragment.show(
                    (lifecycleOwner as Fragment).fragmentManager,
                    this::class.java.name
                )
            }
        }
        // Returning true consumes the long press, so the tap listener above does not also fire.
        itemCV.rootView.setOnLongClickListener {
            val comment = itemVM.item.value!!
            if (activity2 != null) {
                // A null parent skips the menu. A non-null parent of any other type makes the cast
                // throw.
                val hostControl = parentPresenter as MusicSheetCommentItemControl?
                if (hostControl != null) {
                    val menu = hostControl.buildActionMenu(comment)
                        .setOptionClickListener(SubCommentActionListener(this, comment))
                        .build()
                    menu.show(activity2!!)
                }
            }
            true
        }
    }

    /**
     * Login is checked both before the input opens and again here on send.
     */
    class SubCommentSendCallback(
        private val owner: SubCommentsListControlView,
        private val comment: RingtoneComment,
        private val fragment: CommentInputFragment
    ) : CommentInputFragment.CommentInputCallback {
        override fun onSendText(text: String) {
            BizLog.logAction("COMMENT_SEND")
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
            } else {
                // Empty text skips the request, but the dismiss and the draft clearing below still
                // run.
                if (!TextUtils.isEmpty(text)) {
                    owner.model?.apply {
                        // On success, a toast is shown and the whole adapter is redrawn. Errors go
                        // to ErrorToastConsumer.
                        postReply(text, comment)
                            ?.compose(owner.rxProvider.transformer())
                            ?.subscribe(
                                {
                                    Toaster.showShort("发送成功")
                                    owner.adapter.notifyDataSetChanged()
                                },
                                ErrorToastConsumer(owner.activity2)
                            )
                    }
                }
                // These run right after subscribing, so the input closes and the draft is cleared
                // whatever the request's outcome.
                fragment.dismiss()
                AppPreferences.getInstance().put("musicsheet_commentContent", "")
                EventBus.getDefault().post(CommentContent(""))
            }
        }

        /**
         * Every change saves the draft and posts it, so a later input opens with the same text.
         */
        override fun onTextChanged(text: String) {
            AppPreferences.getInstance().put("musicsheet_commentContent", text)
            EventBus.getDefault().post(CommentContent(text))
        }
    }

    class SubCommentActionListener(private val owner: SubCommentsListControlView, private val comment: RingtoneComment) :
        BottomOptionFragment.OnOptionClickListener {
        /**
         * which is the string resource id of the chosen option. Any other id does nothing.
         */
        override fun onOptionClick(which: Int) {
            when (which) {
                R.string.comment_action_copy -> {
                    ClipboardHelper.getInstance().copyText(comment.content.toString())
                }
                R.string.comment_action_delete -> {
                    owner.model?.deleteComment(comment)
                        ?.subscribe(
                            {
                                Toaster.showShort(R.string.delete_success)
                                // This removes the value that deleteComment emitted, not
                                // necessarily the comment object, and the !! throws if items has
                                // no value.
                                owner.model?.items?.value!!.remove(it)
                                owner.model?.notifyItemsChanged()
                            },
                            ErrorToastConsumer(owner.activity2)
                        )
                }
            }
        }
    }
}
