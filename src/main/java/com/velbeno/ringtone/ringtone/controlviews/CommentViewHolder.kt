/*
 * Binds one row of a ringtone's comment list. reload fills the name, sex and age, time, content
 * and avatar from the row's view model, shows an author badge, and wires the row's clicks. A tap
 * on the row opens a reply input whose draft is saved to preferences as it changes and cleared
 * after sending. A long press opens a copy and delete menu that CommentMenuListener handles. The
 * nested reply list and the like button are child presenters registered in init, and the
 * more-replies button pages replies through the child's view model.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.net.Uri
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.bizlog.BizLog
import com.kwai.widget.common.AnimIconTextButton
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.widget.text.FastTextView
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.getUserId
import com.velbeno.ringtone.home.UserProfileViews
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.ringtone.CommentInputFragment
import com.velbeno.ringtone.ringtone.data.ContentHolder
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.Observable
import io.reactivex.internal.functions.Functions
import org.greenrobot.eventbus.EventBus

class CommentViewHolder(val parent: ViewGroup) : ViewPresenter<CommentListItemControlViewModel, View>() {

    private val avatarView: KwaiImageView = findView<View>(R.id.avatarView) as KwaiImageView
    private val isAuthorView: TextView = findView<View>(R.id.isAuthorView) as TextView
    private val userNameView: TextView = findView<View>(R.id.userNameView) as TextView
    private val sexAgeTextView: TextView = findView<View>(R.id.sexAgeTextView) as TextView

    private val likeStateView: AnimIconTextButton = findView<View>(R.id.likeStateView) as AnimIconTextButton

    private val commentTimeView: TextView = findView<View>(R.id.commentTimeView) as TextView
    private val commentContentView: FastTextView = findView<View>(R.id.commentContentView) as FastTextView
    private val showMoreSubCommentsButton: IconTextButton = findView<View>(R.id.showMoreSubComments) as IconTextButton
    private val subCommentsListView: RecyclerView = findView<View>(R.id.subCommentsListView) as RecyclerView
    /**
     * Child presenter for the nested reply list; bindSubComments and the send callback read its
     * model to decide whether the more-replies button stays visible.
     */
    val subCommentsControl: SubCommentsListControlView = SubCommentsListControlView(subCommentsListView);
    init {
        // Children are registered by view id so they bind together with this row; the like control
        // starts from the shared not-liked icon.
        addChild(R.id.subCommentsListView, subCommentsControl)
        addChild(R.id.likeStateView, CommentLikeControl(notLikeDrawable, likeStateView))
    }



    override fun createView(): View {
        return ViewUtils.inflate(parent, R.layout.list_item_comment)
    }

    override fun reload() {
        // Both the model and its current comment must be set before reload; the !! operators throw
        // if either is null.
        val data: CommentListItemControlViewModel = model!!
        val comment = data.item.value!!
        commentContentView.setText(comment.content)
        userNameView.setText(comment.commentUser.safeNickName())
        UserProfileViews.bindSexAge(sexAgeTextView, comment.commentUser)
        commentTimeView.setText(TimeFormatter.format(comment.timestamp))

        isAuthorView.background = is_author_bg
        // The badge marks comments written by the ringtone's owner, e.g. a comment by user 42 on a
        // ringtone owned by 42 shows it; INVISIBLE rather than GONE keeps its space in the layout.
        if (comment.commentUser.userId == model?.parentViewModel?.ringtone?.userInfo?.userId) {
            isAuthorView.visibility = View.VISIBLE
        } else {
            isAuthorView.visibility = View.INVISIBLE
        }


        val safeUserName = comment.commentUser.headUrl()
        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        avatarView.setUri(Uri.parse(safeUserName))
        // Avatar, name and sex/age views all open the same author profile.
        avatarView.setOnClickListener { view -> openUserProfile(this, comment) }
        userNameView.setOnClickListener { view -> openUserProfile(this, comment) }
        sexAgeTextView.setOnClickListener { view -> openUserProfile(this, comment) }


        // Tapping the row starts a reply to this comment; the model is read again at click time
        // because the holder may have been rebound or cleared since the listener was set.
        view.setOnClickListener {view ->
            BizLog.instance.logAction("DETAIL_REPLY")

            val model = model
            if (model == null) {
                return@setOnClickListener
            }
            // Users who are not logged in get the login dialog instead of the input.
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
                return@setOnClickListener
            }

            // The input is prefilled with the draft that onTextChanged stores under
            // commentContent, so text typed before the input was closed comes back on the next
            // reply.
            val args = CommentInputFragment.Arguments().setMaxLength(255)
                    .setMaxLines(1000)
                    .setHintText("回复给: " + model.item.value!!.commentUser.safeNickName())
                    .setText(AppPreferences.getInstance().get("commentContent", String::class.java, ""))
                    .setCancelWhileKeyboardHidden(true)


            val commentInputFragment = CommentInputFragment()
            commentInputFragment.setArguments(args.build())
            commentInputFragment.setCallback(CommentSendListener(this, commentInputFragment));
            // lifecycleOwner must be a Fragment here; the cast throws otherwise.
            commentInputFragment.show((this.lifecycleOwner as Fragment).fragmentManager, javaClass.name)

        }

        // Returning true consumes the long press so the row's click listener does not also open
        // the reply input; with no activity no menu is shown, but the press is still consumed.
        view.setOnLongClickListener { view ->
            if (activity2 != null) {
                buildCommentMenu(comment)
                        .setListener(CommentMenuListener(this, comment))
                        .build().show(activity2!!);
            }
            true
        }

        // 如果comment没有子评论，则不用显示更多子评论
        val itemData = data.item.value!!
        // The button is hidden only when no replies are loaded and no more can be fetched; e.g.
        // zero loaded replies with more on the server still shows it.
        if ((itemData.subComments.isEmpty() && !data.subCommentsViewModel.hasMoreSubComments())) {
            showMoreSubCommentsButton.setVisibility(View.GONE)
        } else {
            showMoreSubCommentsButton.setVisibility(View.VISIBLE)
            bindSubComments()
        }


    }

    /**
     * Sets the more-replies click handler and hides the button at once if the child view model
     * already has nothing more; runs from reload and, after a successful reply, from
     * CommentSendListener.
     */
    private fun bindSubComments() {
        showMoreSubCommentsButton.setOnClickListener({ view ->
            val subCommentsViewModel = subCommentsControl.model as SubCommentsListControlViewModel?
            if (subCommentsViewModel != null) {
                // Each emission from LoginWaiter re-checks the child model and hides the button
                // once it reports no more replies; errors go to an empty consumer and are dropped.
                Observable.create(SubCommentsListControlViewModel.LoginWaiter(subCommentsViewModel))?.subscribe({
                    val vm = subCommentsControl.model as SubCommentsListControlViewModel?
                    if (vm != null && !vm.hasMoreSubComments()) {
                        showMoreSubCommentsButton.visibility = View.GONE
                    }
                }, Functions.emptyConsumer())
            }
        })

        val subCommentsViewModel = subCommentsControl.model as SubCommentsListControlViewModel?
        if (subCommentsViewModel != null) {
            if (!subCommentsViewModel.hasMoreSubComments()) {
                showMoreSubCommentsButton.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the long-press menu; each option's id is a string resource id, which
     * CommentMenuListener switches on.
     */
    fun buildCommentMenu(comment: RingtoneComment): BottomOptionFragment.Builder {
        val builder = BottomOptionFragment.Builder()
        builder.addOption(BottomOptionFragment.OptionItem(R.string.comment_action_copy))
        var ssb: SpannableString? = null

        // Only the comment's author or the ringtone's owner may delete the comment
        if (comment.commentUser.userId == AccountManager.getInstance().userId || model?.parentViewModel?.ringtone?.getUserId() == AccountManager.getInstance().userId) {
            // The delete label is tinted over its whole length, from 0 to ssb.length.
            ssb = SpannableString(ResourceUtils.getString(R.string.comment_action_delete))
            ssb.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.color_FF2D55)),
                    0,
                    ssb.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.addOption(BottomOptionFragment.OptionItem(R.string.comment_action_delete, ssb))
        }


        return builder

    }

    /**
     * Reply input callback for one row; it keeps the holder and the input so it can update the
     * lists and dismiss the input after sending.
     */
    class CommentSendListener(private val holder: CommentViewHolder,
                              private val fragment: CommentInputFragment) : CommentInputFragment.CommentInputCallback {
        override fun onSend(text: String) {
            BizLog.instance.logAction("COMMENT_SEND")

            // Without login the input stays open and the draft is kept.
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
                return
            }
            // Empty text sends nothing but still falls through to the dismiss and draft clearing
            // below.
            if (!TextUtils.isEmpty(text)) {
                if (holder.model != null) {
                    val holderModel = holder.model
                    if (holderModel != null) {
                        val rtComment = holder.model!!.item.value!!
                        // The reply request is bound to the holder's lifecycle by the transformer;
                        // success and error are both reported as toasts.
                        holderModel.subCommentsViewModel.postReply(text, rtComment)?.
                                compose(holder.rxProvider.lifecycleTransformer())
                                ?.subscribe({

                                    Toaster.showShort("发送成功")
                                    // With no layout manager on the reply list, bindSubComments
                                    // runs to set up the more-replies button.
                                    if (holder.subCommentsListView.layoutManager == null) {
                                        holder.bindSubComments()
                                    }

                                    // Only when the row sits in a RecyclerView: the reply adapter
                                    // is refreshed, the reply list scrolls to its first entry and
                                    // the outer list scrolls back to this row's position.
                                    if (holder.parent is RecyclerView) {
                                        val adapter = holder.subCommentsListView.adapter
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged()
                                        }
                                        holder.subCommentsListView.scrollToPosition(0)

                                        holder.parent.scrollToPosition(holder.model!!.position.value!!)

                                    }
                                }, ErrorToastConsumer(holder.activity2))
                    }
                }
            }

            // Dismissing and clearing happen for every logged-in send, empty or not, and before
            // the request completes.
            fragment.dismiss()


            // The saved draft and the EventBus broadcast are reset so the next input starts empty.
            AppPreferences.getInstance().put("commentContent", "")

            EventBus.getDefault().post(ContentHolder(""))

        }

        /**
         * Every text change is saved as the draft and broadcast; the row click later prefills from
         * this saved value.
         */
        override fun onTextChanged(text: String) {
            AppPreferences.getInstance().put("commentContent", text)
            EventBus.getDefault().post(ContentHolder(text))
        }
    }
    /**
     * Handles the long-press menu options for one comment.
     */
    class CommentMenuListener(private val holder: CommentViewHolder, private val comment: RingtoneComment) : BottomOptionFragment.OnOptionClickListener {
        override fun onOptionClick(action: Int) {
            when (action) {
                R.string.comment_action_copy -> {
                    // Copies the comment's content as a plain string via toString.
                    ClipboardHelper.getInstance().copyText(comment.content.toString())
                }
                R.string.comment_action_delete -> {
                    val holderModel = holder.model
                    if (holderModel != null) {
                        // On success the comment is removed from the parent list's items and the
                        // parent is told to refresh; the model is checked again because the row
                        // may have been unbound by then.
                        holder.model!!.subCommentsViewModel.deleteComment(comment)?.subscribe({
                            Toaster.showShort(R.string.delete_success)
                            if (holder.model != null) {
                                holder.model!!.parentViewModel.items.value!!.remove(comment)
                                holder.model!!.parentViewModel.notifyItemsChanged()
                            }
                        }, ErrorToastConsumer(holder.activity2))
                    }
                }
            }
        }
    }
    companion object {
        /**
         * Shows the comment author's profile fragment over the holder's activity; does nothing,
         * and logs nothing, when the holder has no activity.
         */
        fun openUserProfile(holder: CommentViewHolder, comment: RingtoneComment) {
            if (holder.activity2 == null) {
                return
            }
            BizLog.instance.logAction("COMMENT_PROFILE")
            val userInfoFragment = UserProfileFragment()
            // The author is passed under the argument key user.
            fragmentArguments(userInfoFragment)
                    .setArgument("user", comment.commentUser)
            userInfoFragment.show(holder.activity2!!)

        }

    }
}
