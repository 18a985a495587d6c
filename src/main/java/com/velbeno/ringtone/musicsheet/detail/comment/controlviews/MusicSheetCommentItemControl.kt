/*
 * Binds one row of a music sheet's comment list. reload() fills the row from the item view model's
 * current comment and wires its gestures: avatar and name open a profile sheet, a tap opens a
 * reply input, and a long press opens a copy/delete menu. The nested listeners reach back through
 * their owner to the shared model, its sub-comment view model and the enclosing comments view
 * model to post, delete and refresh. A child control shows the sub-comments, and the "show more"
 * button hides once nothing more is left to load. Reply drafts are kept in preferences under one
 * key and posted on the event bus as they change.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import com.velbeno.gifshow.design.drawable.DesignDrawables2

import android.net.Uri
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
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.kt.extensions.toPixels
import com.kwai.widget.common.AnimIconTextButton
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.widget.text.FastTextView
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.ringtone.CommentInputFragment
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.home.UserProfileViews
import com.velbeno.ringtone.musicsheet.detail.comment.CommentContent
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.Observable
import io.reactivex.internal.functions.Functions
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/**
 * parentView is the list the row is inflated into; when it is a RecyclerView it is also scrolled
 * to this row after a reply is posted.
 */
class MusicSheetCommentItemControl(internal val parentView: ViewGroup) : ViewPresenter<MusicSheetCommentListItemControlViewModel, View>() {

    override fun createView(): View {
        return ViewUtils.inflate(parentView, R.layout.list_item_comment)
    }

    private val avatarView: KwaiImageView = findView(R.id.avatarView)
    private val authorBadgeView: TextView = findView(R.id.isAuthorView)
    private val userNameView: TextView = findView(R.id.userNameView)
    private val sexAgeView: TextView = findView(R.id.sexAgeTextView)
    private val likeStateView: AnimIconTextButton = findView(R.id.likeStateView)
    private val commentTimeView: TextView = findView(R.id.commentTimeView)
    internal val showMoreButton: IconTextButton = findView(R.id.showMoreSubComments)
    private val commentContentView: FastTextView = findView(R.id.commentContentView)

    /**
     * Internal so CommentSendListener can check its layout manager and refresh and scroll it after
     * a reply.
     */
    internal val subCommentsListView: RecyclerView = findView(R.id.subCommentsListView)
    internal val subCommentsControl = SubCommentsListControlView(subCommentsListView)

    /**
     * Registering the sub-comment list and the like button as children under their view ids lets
     * them be bound together with this row.
     */
    init {
        addChild(R.id.subCommentsListView, subCommentsControl)
        addChild(R.id.likeStateView, CommentLikeItemPresenter(DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_like_light, R.color.color_B8C3D2, 0, true), likeStateView))
    }

    override fun reload() {
        // Both the model and its current item are force-unwrapped, so reload must only run once an
        // item is bound.
        val comment = model!!.item.value!!
        commentContentView.text = comment.content
        userNameView.text = comment.commentUser.safeNickName()
        UserProfileViews.bindSexAge(sexAgeView, comment.commentUser)
        commentTimeView.text = TimeFormatter.format(comment.timestamp)
        authorBadgeView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, toPixels(2f))
        // The badge marks a commenter who owns the music sheet. If the sheet or its user info is
        // missing, the comparison is against null, so a commenter with a real id gets no badge.
        // INVISIBLE keeps the badge's space in the layout.
        authorBadgeView.visibility = if (comment.commentUser.userId == model?.commentsViewModel?.musicSheet?.getUserInfo()?.userId) View.VISIBLE else View.INVISIBLE
        val avatarUri = comment.commentUser.headUrl()
        // The placeholder is set before the URI, so it shows until the avatar loads.
        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        avatarView.setUri(Uri.parse(avatarUri))
        avatarView.setOnClickListener {
            BizLog.logAction("COMMENT_PROFILE")
            openProfile(this, comment)
        }
        userNameView.setOnClickListener {
            BizLog.logAction("COMMENT_PROFILE")
            openProfile(this, comment)
        }
        // The action is logged before the checks, so taps by users who are not logged in are
        // counted too.
        view.setOnClickListener {
            BizLog.logAction("DETAIL_REPLY")
            if (model == null) {
                return@setOnClickListener
            }
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
                return@setOnClickListener
            }
            val fragment = CommentInputFragment()
            val args = CommentInputFragment.Arguments()
                    .setMaxLength(255)
                    .setMaxLines(1000)
                    .setHintText("回复给: " + model!!.item.value!!.commentUser.safeNickName())
                    .setText(AppPreferences.instance().get("musicsheet_commentContent", String::class.java, ""))
                    .setCancelWhileKeyboardHidden(true)
                    .build()
            fragment.arguments = args
            // The callback holds the fragment so it can dismiss it after sending.
            fragment.callback = CommentSendListener(this, fragment)
            // The cast requires the lifecycle owner to be a support Fragment, and it throws
            // otherwise. This class's name is the fragment tag.
            fragment.show((lifecycleOwner as android.support.v4.app.Fragment).fragmentManager, javaClass.name)
        }
        // Returning true consumes the long press, so the tap listener above does not also fire.
        view.setOnLongClickListener {
            if (activity != null) {
                val actionMenuBuilder = buildActionMenu(comment)
                        .setListener(CommentActionListener(this, comment))
                        .build()
                actionMenuBuilder.show(activity!!)
            }
            true
        }
        // The button hides only if no sub-comments are loaded and no more can be fetched. For
        // example, with 0 loaded but more available, it stays visible and its click handler is
        // bound.
        if (comment.subComments.isEmpty() && !model!!.subCommentsViewModel.hasMoreSubComments()) {
            showMoreButton.visibility = View.GONE
        } else {
            showMoreButton.visibility = View.VISIBLE
            bindSubComments()
        }
    }

    /**
     * Called from reload and, when the sub list has no layout manager yet, from
     * CommentSendListener after a reply.
     */
    internal fun bindSubComments() {
        showMoreButton.setOnClickListener {
            val subViewModel = subCommentsControl.model as MusicSheetSubCommentsListControlViewModel?
            subViewModel?.let { it ->
                Observable.create(MusicSheetSubCommentsListControlViewModel.RefreshWaitEmitter(it))
                        .subscribe({
                            // The model is read again when the emission arrives, rather than
                            // reusing the one captured at click time.
                            val subViewModel = subCommentsControl.model as MusicSheetSubCommentsListControlViewModel?
                            if (subViewModel != null && !subViewModel.hasMoreSubComments()) {
                                showMoreButton.visibility = View.GONE
                            }
                        }, Functions.emptyConsumer())
            }
        }
        // This hides the button at bind time if the sub-comment model already has nothing more to
        // load.
        val subViewModel = subCommentsControl.model as MusicSheetSubCommentsListControlViewModel?
        if (subViewModel != null && !subViewModel.hasMoreSubComments()) {
            showMoreButton.visibility = View.GONE
        }
    }

    /**
     * Option ids are string resource ids, and CommentActionListener switches on them. Copy is
     * always offered. Delete, tinted across its whole label, is offered only to the commenter or
     * to the sheet's owner.
     */
    fun buildActionMenu(comment: RingtoneComment): BottomOptionFragment.Builder {
        val deleteString = SpannableString(ResourceUtils.getString(R.string.comment_action_delete))
        deleteString.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.color_FF2D55)), 0, deleteString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val builder = BottomOptionFragment.Builder().addOption(BottomOptionFragment.OptionItem(R.string.comment_action_copy))
        if (comment.commentUser.userId == AccountManager.getInstance().userId || model?.commentsViewModel?.musicSheet?.getUserInfo()?.userId == AccountManager.getInstance().userId) {
            builder.addOption(BottomOptionFragment.OptionItem(R.string.comment_action_delete, deleteString))
        }
        return builder
    }

    /**
     * Receives the string resource id of the chosen option and acts on the comment captured when
     * the menu was built.
     */
    class CommentActionListener(private val owner: MusicSheetCommentItemControl, private val comment: RingtoneComment) : BottomOptionFragment.OnOptionClickListener {
        override fun onOptionClick(option: Int) {
            when (option) {
                R.string.comment_action_copy -> ClipboardHelper.getInstance().copyText(comment.content.toString())
                R.string.comment_action_delete -> {
                    owner.model?.let { it ->
                        it.subCommentsViewModel.deleteComment(comment)?.subscribe({
                            Toaster.showShort(R.string.delete_success)
                            owner.model?.let {
                                (it.commentsViewModel.items.value!! as MutableList<RingtoneComment>).remove(comment)
                                it.commentsViewModel.notifyItemsChanged()
                            }
                        }, ErrorToastConsumer(owner.activity))
                    }
                }
            }
        }

    }

    /**
     * Persists drafts as they are typed and posts the reply as a sub-comment of this row's
     * comment.
     */
    class CommentSendListener(val owner: MusicSheetCommentItemControl, val fragment: CommentInputFragment) : CommentInputFragment.CommentInputCallback {
        override fun onDraftChanged(text: String) {
            // Every change overwrites the saved draft and posts a CommentContent event on the
            // default EventBus.
            AppPreferences.instance().put("musicsheet_commentContent", text)
            EventBus.getDefault().post(CommentContent(text))
        }

        override fun onSendText(text: String) {
            BizLog.logAction("COMMENT_SEND")
            // Login is checked again at send time. If the user is not logged in, the input stays
            // open and the draft is kept.
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
                return
            }
            // Empty text skips the request but still falls through to the dismiss and the draft
            // reset below.
            if (!TextUtils.isEmpty(text)) {
                owner.model?.let { it ->
                    val comment = it.item.value!!
                    // postReply may return null, in which case nothing is sent. bindToLifecycle
                    // ends the stream with the owner's lifecycle, so the success handler cannot
                    // run after that.
                    it.subCommentsViewModel.postReply(text, comment)?.compose(owner.rxProvider.bindToLifecycle())?.subscribe({
                        Toaster.showShort("发送成功")
                        // A missing layout manager means the sub list was never bound, so it is
                        // bound before being refreshed.
                        if (owner.subCommentsListView.layoutManager == null) {
                            owner.bindSubComments()
                        }
                        // The sub list is refreshed and scrolled to its first item, and the outer
                        // list is scrolled to this row's position.
                        if (owner.parentView is RecyclerView) {
                            owner.subCommentsListView.adapter?.notifyDataSetChanged()
                            owner.subCommentsListView.scrollToPosition(0)
                            owner.parentView.scrollToPosition(owner.model!!.position.value!!)
                        }
                    }, ErrorToastConsumer(owner.activity))
                }

            }
            // The dismiss and the draft reset run right away, without waiting for the request, so
            // a failed send leaves no saved draft.
            fragment.dismiss()
            AppPreferences.instance().put("musicsheet_commentContent", "")
            EventBus.getDefault().post(CommentContent(""))
        }
    }

    companion object {
        /**
         * This does nothing when the row has no activity. The commenter is passed to the profile
         * fragment as a Serializable under the "user" argument.
         */
        private fun openProfile(owner: MusicSheetCommentItemControl, comment: RingtoneComment) {
            val activity = owner.activity
            if (activity != null) {
                val profileFragment: UserProfileFragment = UserProfileFragment()
                val arguments = profileFragment.fragmentArguments()
                arguments.setArgument("user", comment.commentUser as Serializable)
                profileFragment.show(activity)
            }
        }
    }

}
