/*
 * Renders one comment row and wires its interactions. onBindViewModel fills the author, avatar,
 * time, text and owner badge from the item view model, then sets up clicks that open the
 * commenter's profile and a long press that opens copy/delete options. A nested
 * SubCommentListControlView and a like binder are registered as children in init, and the
 * show-more button reloads that nested list until it reports no further pages. Deleting a comment
 * removes it from the parent view model's dataSource by replacing the whole list.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.app.toast.ToastUtils
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AnimIconTextButton
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.ringtone.edit.dialog.BottomOptionFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.kwai.kt.extensions.copyToClipboard
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.home.ProfileStyles
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.internal.functions.Functions
import java.util.ArrayList

class CommentItemControlView(private val parentView: ViewGroup) : BaseControlView<MusicSheetCommentListItemControlViewModel, View>() {

    private val avatarView = findView<KwaiImageView>(R.id.avatarView)
    private val isAuthorView = findView<TextView>(R.id.isAuthorView)
    private val userNameView = findView<TextView>(R.id.userNameView)
    private val sexAgeTextView = findView<TextView>(R.id.sexAgeTextView)
    private val likeStateView = findView<AnimIconTextButton>(R.id.likeStateView)
    private val commentTimeView = findView<TextView>(R.id.commentTimeView)
    private val commentContentView = findView<FastTextView>(R.id.commentContentView)
    private val showMoreSubComments: IconTextButton = findView(R.id.showMoreSubComments)
    private val subCommentsListView = findView<RecyclerView>(R.id.subCommentsListView)
    /**
     * Built from subCommentsListView above, so the declaration order of these properties matters.
     */
    private val subCommentsControlView: SubCommentListControlView = SubCommentListControlView(subCommentsListView)

    /**
     * Reads from viewModel rather than the model parameter; both viewModel and its item must be
     * non-null or the bind throws.
     */
    override fun onBindViewModel(model: MusicSheetCommentListItemControlViewModel) {
        val commentItem = viewModel!!.item!!
        commentContentView.text = commentItem.content
        userNameView.text = commentItem.commentUser.safeNickName()
        ProfileStyles.bindSexAge(sexAgeTextView, commentItem.commentUser)
        commentTimeView.text = TimeFormatter.formatTime(commentItem.timestamp)
        isAuthorView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF, DimensionUtils.dip2px(2f))
        // The badge shows when the commenter's userId matches the music sheet owner's. INVISIBLE
        // rather than GONE keeps its space in the layout.
        if (commentItem.commentUser.userId == viewModel?.parentViewModel?.musicSheet?.userInfo?.userId) {
            isAuthorView.visibility = View.VISIBLE
        } else {
            isAuthorView.visibility = View.INVISIBLE
        }
        val userAvatar = commentItem.commentUser.headUrl()
        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        avatarView.bindUri(Uri.parse(userAvatar))
        avatarView.setOnClickListener {
            BizLogProxy.logEvent("COMMENT_PROFILE")
            openUserProfile(commentItem)
        }
        userNameView.setOnClickListener {
            BizLogProxy.logEvent("COMMENT_PROFILE")
            openUserProfile(commentItem)
        }
        // Returning true consumes the long press, so it does not also fall through as a click.
        rootView.setOnLongClickListener {
            showCommentOptions(commentItem)
            true
        }

        // The button is hidden only when the comment has no loaded replies and the sub-comments
        // view model reports no more pages. If either condition fails, it is shown and its click
        // handler is bound.
        if (
                commentItem.subComments.isEmpty() &&
                !viewModel!!.subCommentsViewModel.hasMore2()
        ) {
            showMoreSubComments.visibility = View.GONE
        } else {
            showMoreSubComments.visibility = View.VISIBLE
            bindShowMoreButton()
        }
    }

    override fun createRootView(): View {
        return ViewUtils.inflate(parentView, R.layout.list_item_comment)
    }

    /**
     * Exposes the show-more button to callers outside this class.
     */
    fun traceNameProvider(): IconTextButton {
        return showMoreSubComments
    }

    /**
     * Lets the list control view refresh and scroll the nested replies after a reply is published.
     */
    fun getSubCommentsList(): RecyclerView {
        return subCommentsListView
    }

    /**
     * Does nothing when no activity is attached. The commenter is passed to the profile fragment
     * under the "user" argument.
     */
    private fun openUserProfile(comment: RingtoneComment) {
        fragmentActivity?.let { activity ->
            val fragment = UserProfileFragment()
            FragmentArgs.of(fragment).setArgument("user", comment.commentUser)
            fragment.show(activity)
        }
    }

    /**
     * A click reloads the nested list. On success, the button is hidden once hasMore2() is false,
     * and reload errors are dropped by the empty consumer. The check after the listener hides the
     * button at once if there is already nothing more to load. A null view model leaves it
     * visible, because null == false is false.
     */
    fun bindShowMoreButton() {
        showMoreSubComments.setOnClickListener {
            subCommentsControlView.viewModel?.reloadAndWait()
                    ?.subscribe({
                        if (subCommentsControlView.viewModel?.hasMore2() == false) {
                            showMoreSubComments.visibility = View.GONE
                        }
                    }, Functions.emptyConsumer()) }
        if (subCommentsControlView.viewModel?.hasMore2() == false) {
            showMoreSubComments.visibility = View.GONE
        }
    }

    private fun showCommentOptions(comment: RingtoneComment) {
        fragmentActivity?.let  { activity ->
            buildCommentOptions(comment).setOnOptionClickListener(object : BottomOptionFragment.OnOptionClickListener { override fun onOptionClick(optionId: Int) {
                // Copy puts the comment's plain text on the clipboard. Delete calls the view model
                // and, only on success, shows a toast and removes the row locally. Failures go to
                // ErrorConsumer.
                when (optionId) { R.string.comment_action_copy -> copyToClipboard(comment.content.toString())
                    R.string.comment_action_delete ->
                        viewModel?.deleteComment(comment)?.subscribe({
                            ToastUtils.show(R.string.delete_success)
                            removeComment(comment)
                        }, ErrorConsumer(fragmentActivity))

                    else -> Unit
                }
            } }).build().show(activity)
        }
    }

    /**
     * Copies the parent's current list, removes the first entry equal to the comment, and assigns
     * the copy back. Observers therefore receive a new list instance. The dataSource value must be
     * non-null.
     */
    fun removeComment(comment: RingtoneComment) {
        if (viewModel != null) {
            val comments = ArrayList(viewModel!!.parentViewModel.dataSource.value!!).apply {
                remove(comment)
            }
            viewModel!!.parentViewModel.dataSource.value = comments
        }
    }

    /**
     * Copy is always offered. Delete is added only when the logged-in account wrote the comment or
     * owns the music sheet, and its label is tinted across its whole length.
     */
    fun buildCommentOptions(comment: RingtoneComment) = BottomOptionFragment.Builder().apply {
        addOption(BottomOptionFragment.OptionItem(R.string.comment_action_copy))
        if (comment.commentUser.userId == AccountManager.getInstance().userId ||
            viewModel?.parentViewModel?.musicSheet?.userInfo?.userId == AccountManager.getInstance().userId) {
            addOption(BottomOptionFragment.OptionItem(R.string.comment_action_delete, SpannableString(ColorUtils.getString(R.string.comment_action_delete)).apply {
                setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.color_FF2D55)), 0, length, 33)
            }))
        }
    }

    /**
     * Runs after every property initializer above, so both child views already exist. The like
     * binder is keyed by the commentContentView id.
     */
    init {
        addChild(R.id.subCommentsListView.toLong(), subCommentsControlView)

        val likeIcon = DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_like_light, R.color.color_B8C3D2, 0, true)
        addChild(R.id.commentContentView.toLong(), CommentLikeBinder(likeIcon, likeStateView))
    }
}
