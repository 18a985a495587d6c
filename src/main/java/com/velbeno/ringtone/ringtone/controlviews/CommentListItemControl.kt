/*
 * Builds one row of the comment list from `list_item_comment` and fills it from a comment: text,
 * author info, time, author badge and avatar. A sub-comment list and a like button run as child
 * controls. Taps on the avatar, name or sex/age label open the author's profile. A long press
 * opens a bottom menu with a copy option and, for the comment's writer or the ringtone's owner, a
 * delete option. A deleted comment is taken out of the parent view model's data source, which
 * replaces the list with a copy.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.kt.extensions.bindView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AnimIconTextButton
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.fragment.dialog.BottomOptionFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.entity.getUserId
import com.velbeno.ringtone.home.ProfileStyles
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.ringtone.widget.KwaiIdSpan
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

class CommentListItemControl(
    private val parent: ViewGroup
) : BaseControlView<CommentListItemControlViewModel, View>() {

    override fun createRootView(): View {
        return ViewUtils.inflate(parent, R.layout.list_item_comment)
    }

    val avatarView:KwaiImageView by bindView(R.id.avatarView)
    val isAuthorView:TextView by bindView(R.id.isAuthorView)

    override fun onBindViewModel(vm: CommentListItemControlViewModel) {
        val comment = viewModel!!.item!!
        commentContentView.text = comment.content
        userNameView.text = comment.commentUser.safeNickName()
        ProfileStyles.showSexAge(sexAgeTextView,comment.commentUser)
        commentTimeView.text = TimeFormatter.format(comment.timestamp)
        comment.commentUser?.run {
            val commentUserKuaishouId = bindKuaishouId
            // The linked-account label is shown only when the bound id is non-empty. Otherwise the
            // label is cleared, so a reused row does not keep the previous user's label.
            val hasKuaishouId = commentUserKuaishouId.isNotEmpty()
            if (hasKuaishouId) {
                userExtInfoView.text = SpannableString(
                    "  ${bindKuaishouNickName
                        ?: bindKuaishouId}  ").apply {
                    // The span covers the whole padded string. For example, id "abc" with no
                    // nickname gives "  abc  ", so the span runs from 0 to 7 and the spaces are
                    // included.
                    setSpan(
                        KwaiIdSpan(userId, bindKuaishouId),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                }
            } else {
                userExtInfoView.text = ""
            }
        }
        isAuthorView.background = is_author_bg
        val isAuthor = comment.commentUser.userId==viewModel?.parentViewModel?.ringtone?.userInfo?.userId
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so rows with and
        // without the badge line up the same way.
        if (isAuthor) {
            isAuthorView.visibility = View.VISIBLE
        } else {
            isAuthorView.visibility = View.INVISIBLE
        }
        val avatarUrl = comment.commentUser.headUrl()
        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        avatarView.setUri(Uri.parse(avatarUrl))


        avatarView.setOnClickListener { showUserProfile(comment) }
        userNameView.setOnClickListener { showUserProfile(comment) }
        sexAgeTextView.setOnClickListener { showUserProfile(comment) }

        rootView.setOnLongClickListener {
            showCommentMenu(comment)
            true
        }

        // When no sub-comments are loaded and the sub-comment view model reports nothing more to
        // fetch, the "more" button is hidden. The method then returns before `bindSubComments`, so
        // the button gets no click listener in that case.
        if (comment.subComments.isEmpty() && viewModel!!.subCommentsViewModel.hasMore2().not()) {
            showMoreSubComments.visibility = View.GONE
            return
        } else {
            showMoreSubComments.visibility = View.VISIBLE
        }
        bindSubComments()
    }

    private fun showUserProfile(comment: RingtoneComment) {
        fragmentActivity?.let {  activity->
            BizLogProxy.logEvent("COMMENT_PROFILE")
            // The commenting user is passed to the profile fragment as the "user" argument before
            // it is shown.
            UserProfileFragment().apply {
                FragmentArgs.with(this)
                    .setArgument("user", comment.commentUser)
            }.show(activity)
        }
    }

    val subCommentsListView: RecyclerView by bindView(R.id.subCommentsListView)
    val showMoreSubComments by bindView<IconTextButton>(R.id.showMoreSubComments)
    val likeStateView by bindView<AnimIconTextButton>(R.id.likeStateView)
    val commentContentView by bindView<FastTextView>(R.id.commentContentView)
    val commentTimeView by bindView<TextView>(R.id.commentTimeView)
    val userNameView by bindView<TextView>(R.id.userNameView)
    val sexAgeTextView by bindView<TextView>(R.id.sexAgeTextView)
    val userExtInfoView by bindView<FastTextView>(R.id.userExtInfoView)
    private val subCommentsControl = SubCommentListControlView(subCommentsListView)

    /**
     * Runs after the property initializers above it. It registers the sub-comment list and the
     * like button as children of this control.
     */
    init {
        addChild(2131297750L, subCommentsControl)
        addChild(2131297042L, CommentLikeControl(notLikeDrawable, likeStateView))
    }



    fun bindSubComments() {
        // Each tap loads the next page of sub-comments. If `loadAsync` returns null, nothing is
        // loaded. On success, the button is hidden once nothing more remains. Errors go to an
        // empty consumer, so the button stays visible.
        showMoreSubComments.setOnClickListener {
            subCommentsControl.viewModel?.run {
                loadAsync()?.subscribe(Consumer<Boolean> {
                    hideMoreIfNoMore()
                }, Functions.emptyConsumer())
            }
        }
        hideMoreIfNoMore()
    }

    private fun hideMoreIfNoMore() {
        // Only an explicit false hides the button. A missing view model yields null, which is not
        // false, so the button stays visible.
        if (subCommentsControl.viewModel?.hasMore2() == false) {
            showMoreSubComments.visibility = View.GONE
        }
    }

    private fun showCommentMenu(comment: RingtoneComment) {
        fragmentActivity?.let { activity ->
            val fragment = buildCommentMenu(comment).setListener(object : BottomOptionFragment.OptionSelectListener {
              override fun onOptionSelected(id: Int) {
                when (id) {
                    R.string.comment_action_delete -> {
                        viewModel?.likeComment(comment)?.subscribe(Consumer<RingtoneComment> {
                            ToastUtils.show(R.string.delete_success)
                            removeComment(comment)
                        }, ErrorConsumer(fragmentActivity))
                    }
                    R.string.comment_action_copy->{
                        ClipboardHelper.getInstance().copyText(comment.content.toString()) // content only !
                    }
                }
              }
            }).build()
            fragment.show(activity)
        }
    }

    fun removeComment(comment: RingtoneComment) {
        if (viewModel != null) {
            // Copies the current list, removes the first element equal to the comment, and assigns
            // the copy back. Because a new list instance is set, observers of `dataSource` receive
            // a new value.
            val comments = ArrayList(viewModel!!.parentViewModel.dataSource.value)
            comments.remove(comment)
            viewModel!!.parentViewModel.dataSource.value = comments
        }
    }

    /**
     * Copy is always offered. Delete, drawn in the highlight colour, is added only when the
     * logged-in user wrote the comment or owns the ringtone.
     */
    fun buildCommentMenu(comment: RingtoneComment): BottomOptionFragment.Builder {
        val commentDeleteAction =
            SpannableString(ResourceUtils.getString(R.string.comment_action_delete)).apply {
                setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(R.color.color_FF2D55)),
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        return BottomOptionFragment.Builder().apply {
            addMenuItem(BottomOptionFragment.MenuItem(R.string.comment_action_copy))
            if ((comment.commentUser.userId == AccountManager.instance.userId)||viewModel?.parentViewModel?.ringtone?.getUserId() == AccountManager.instance.userId) {
                addMenuItem(BottomOptionFragment.MenuItem(R.string.comment_action_delete,
                    commentDeleteAction
                )
                )
            }
        }
    }
}
