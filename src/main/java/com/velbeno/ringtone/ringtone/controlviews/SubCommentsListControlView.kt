/*
 * Shows the replies under one comment as a vertical list whose rows get their views and row models
 * from this class, with each row model tied to the list's model. Tapping a row checks login, then
 * opens a comment input sheet filled with the saved draft. Its callback sends the reply through
 * the list model, clears the draft and redraws the list. Long-pressing a row asks the parent
 * holder for an options menu, whose callback copies the comment or deletes it and drops it from
 * the model's items. The draft lives under the preference key "commentContent" and is also sent
 * out as an EventBus ContentHolder on every change.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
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
import com.velbeno.ringtone.ringtone.CommentInputFragment
import com.velbeno.ringtone.ringtone.data.ContentHolder
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import org.greenrobot.eventbus.EventBus

class SubCommentsListControlView(inputRecyclerView: RecyclerView) :
    ListControlView<RingtoneComment, SubCommentsListControlViewModel>(inputRecyclerView) {

    init {
        // Turning nested scrolling off keeps this list from taking part in its container's nested
        // scrolling.
        view.isNestedScrollingEnabled = false
        view.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
    }

    override fun createItemView(parent: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<RingtoneComment>, out View> {
        return SubCommentItemView(parent)
    }

    override fun createItemViewModel(parent: ViewGroup, viewType: Int): ListItemViewModel<RingtoneComment> {
        // The cast throws if the bound model is not a SubCommentsListControlViewModel; each row
        // model is built with that list model.
        val model = this.model as SubCommentsListControlViewModel
        return SubCommentListItemControlViewModel(model)
    }

    override fun bindItem(
        itemCV: ViewPresenter<out ListItemViewModel<RingtoneComment>, out View>,
        itemVM: ListItemViewModel<RingtoneComment>
    ) {
        // Base binding runs first; the listeners set below then replace any click handlers on the
        // row view.
        super.bindItem(itemCV, itemVM)
        itemCV.view.setOnClickListener {
            //评论回复事件
            BizLog.instance.logAction("DETAIL_REPLY")
            // The comment is read when the tap happens, not at bind time, so a reused row acts on
            // the item it shows now.
            val comment = itemVM.item?.value
            // When the user is not logged in, only the login dialog appears, and the user has to
            // tap again after logging in.
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
            } else {
                // A row with no comment does nothing on tap.
                if (comment != null) {
                    // The input is capped at 255 characters and 1000 lines. It starts with the
                    // draft stored under "commentContent", or "" when none is saved, and its hint
                    // ends with the replied-to user's nickname.
                    val commentInputFragmentArguments = CommentInputFragment.Arguments()
                        .setMaxLength(255) //输入内容的最大长度
                        .setMaxLines(1000) //输入内容的最大行数限制
                        .setHintText("回复给: " + comment.commentUser.safeNickName())
                        .setText(
                            AppPreferences.getInstance().get(
                                "commentContent", String::class.java,
                                ""
                            )
                        ) //初始化评论输入内容, 或回复内容
                        .setCancelWhileKeyboardHidden(true) //键盘隐藏时取消输入
                    val commentInputFragment = CommentInputFragment()
                    commentInputFragment.arguments = commentInputFragmentArguments.build()
                    // The callback keeps the sheet so it can dismiss the sheet after sending.
                    commentInputFragment.callback = CommentInputCallback(this, comment, commentInputFragment)
                    // This throws if lifecycleOwner is not a Fragment; the class name is used as
                    // the fragment tag.
                    commentInputFragment.show((lifecycleOwner as Fragment).fragmentManager, this@SubCommentsListControlView.javaClass.name)
                }
            }
        }
        itemCV.view.setOnLongClickListener(View.OnLongClickListener {
            val comment = itemVM.item?.value
            if (activity != null && comment != null) {
                // When parent is null, no menu is shown.
                val commentViewHolder = parent as CommentViewHolder?
                commentViewHolder?.let {
                    val fragment = it
                        .buildCommentMenu(comment)
                        .setOptionClickListener(CommentActionCallback(this, comment))
                        .build()
                    fragment.show(activity!!)
                }
            }
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        })
    }

    class CommentInputCallback(
        private val owner: SubCommentsListControlView,
        private val comment: RingtoneComment,
        private val fragment: CommentInputFragment
    ) : CommentInputFragment.CommentInputCallback {

        override fun onSend(inputContent: String) {
            //评论发送事件
            BizLog.instance.logAction("COMMENT_SEND")
            // Login is checked again at send time because the sheet can stay open while the
            // session changes.
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
            } else {
                // Empty input sends nothing, but the code below still dismisses the sheet and
                // clears the draft.
                if (!inputContent.isNullOrEmpty()) {
                    owner.model?.postReply(inputContent, comment)
                        ?.compose(owner.rxProvider.lifecycleTransformer())
                        ?.subscribe(
                            {
                                Toaster.showShort("发送成功")
                                owner.adapter.notifyDataSetChanged()
                            },
                            ErrorToastConsumer(owner.activity)
                        )
                }
                // The sheet closes right away, before the reply request finishes.
                fragment.dismiss()

                // The draft is cleared both in preferences and for EventBus listeners, which
                // receive an empty ContentHolder.
                AppPreferences.getInstance().put("commentContent", "")
                EventBus.getDefault().post(ContentHolder(""))
            }
        }

        override fun onTextChange(inputContent: String) {
            // Every text change saves the draft and broadcasts it, so the next sheet reopens with
            // it.
            AppPreferences.getInstance().put("commentContent", inputContent)
            EventBus.getDefault().post(ContentHolder(inputContent))
        }
    }

    class CommentActionCallback(
        private val owner: SubCommentsListControlView,
        private val comment: RingtoneComment
    ) : BottomOptionFragment.OnOptionClickListener {

        /**
         * type is the string resource id of the chosen option; ids other than copy and delete are
         * ignored.
         */
        override fun onOptionClick(type: Int) {
            when (type) {
                R.string.comment_action_copy -> {
                    ClipboardHelper.getInstance().copyText(comment.content.toString())
                }
                R.string.comment_action_delete -> {
                    owner.model?.deleteComment(comment)
                        ?.subscribe(
                            { deletedComment ->
                                Toaster.showShort(R.string.delete_success)
                                // The comment returned by the server is removed from the items
                                // list by equality, and notifyItemsChanged then tells observers
                                // that the list changed.
                                owner.model?.items?.value!!.remove(deletedComment)
                                owner.model?.notifyItemsChanged()
                            },
                            ErrorToastConsumer(owner.activity)
                        )
                }
            }
        }
    }
}
