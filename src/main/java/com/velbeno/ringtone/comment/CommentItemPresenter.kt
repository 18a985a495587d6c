/*
 * Binds one top-level comment row: it fills avatar, name, time, content and an author badge from
 * the view model's item, and wires taps to profile opening, reply input and a long-press options
 * sheet. Sub-comments and likes go to two child presenters registered in init. The show-more
 * button stays visible only while the sub-comment source can load more; this is checked at bind
 * time and again by a LiveData observer that moves to the current source on each rebind. Replies
 * go through an input fragment whose listener checks login, sends through the view model and posts
 * events on RxEventBus.
 */
package com.velbeno.ringtone.comment

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.kt.extensions.findView as find
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.middleware.imp.model.Comment
import com.kwai.middleware.imp.model.SubComment
import com.kwai.widget.common.AnimIconTextButton
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.gifshow.fragment.dialog.BottomOptionFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.rxbus.event.CommentTextEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.ringtone.CommentInputFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils
import io.reactivex.functions.Consumer

/**
 * parent serves only as the inflation parent for the row layout in createRootView.
 */
class CommentItemPresenter(private val parent: ViewGroup) : BaseControlView<CommentListItemControlViewModel, View>() {
    private val avatarView = find<KwaiImageView>(R.id.avatarView)
    private val authorView = find<TextView>(R.id.isAuthorView)
    private val userNameView = find<TextView>(R.id.userNameView)
    private val sexAgeView = find<TextView>(R.id.sexAgeTextView)
    private val timeView = find<TextView>(R.id.commentTimeView)
    private val likeButton = find<AnimIconTextButton>(R.id.likeStateView)
    private val contentView = find<FastTextView>(R.id.commentContentView)
    /**
     * Its visibility is set in three places: onBindViewModel, bindSubComments and
     * subCommentsObserver.
     */
    val showMoreButton = find<IconTextButton>(R.id.showMoreSubComments)
    private val subCommentsList = find<LinearListView>(R.id.subCommentsListView)
    private val subCommentsPresenter = SubCommentAdapter(subCommentsList)
    /**
     * Remembers which LiveData the observer is attached to, so a rebind can detach it before
     * attaching to the new source; it stays null until the first bindSubComments.
     */
    private var observedSubComments: LiveData<List<SubComment>>? = null
    /**
     * Runs on each update of the observed list and can only hide the button, never show it again.
     */
    private val subCommentsObserver = Observer<List<SubComment>> {
        val model = subCommentsPresenter.viewModel
        if (model != null && !model.hasMore2()) {
            showMoreButton.visibility = View.GONE
        }
    }

    /**
     * Registers the two child presenters, keyed by their view ids converted to Long.
     */
    init {
        addChild(R.id.subCommentsListView.toLong(), subCommentsPresenter)
        addChild(R.id.likeStateView.toLong(), CommentLikePresenter(likeButton))
    }

    override fun createRootView(): View {
        return ScreenUtils.inflate(parent, R.layout.slide_feeds_list_item_comment)
    }

    override fun onBindViewModel(vm: CommentListItemControlViewModel) {
        // Reads the item through the viewModel property rather than the vm parameter; either !!
        // throws if nothing is bound.
        val b = viewModel!!.item!!
        timeView.text = TimeFormatter.formatTime(b.mTimestamp)
        contentView.text = b.mContent
        userNameView.text = b.mCommentUser.mUserName
        authorView.background = is_author_bg
        // If parentViewModel or objectAuthor is null, the right side is null. INVISIBLE keeps the
        // badge's layout space, unlike GONE.
        if (b.mCommentUser.mUserId == viewModel?.parentViewModel?.objectAuthor?.userId) {
            authorView.visibility = View.VISIBLE
        } else {
            authorView.visibility = View.INVISIBLE
        }
        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        // A null avatar becomes an empty string, which parses to an empty Uri instead of throwing;
        // the placeholder set just above is already in place.
        avatarView.setUri(android.net.Uri.parse(b.mCommentUser.mAvatar ?: ""))
        // The avatar, name and sex/age views share one profile handler. Listeners are replaced on
        // every bind, so a reused row always points at its current comment.
        avatarView.setOnClickListener {
            openUserProfile(b)
        }
        userNameView.setOnClickListener {
            openUserProfile(b)
        }
        sexAgeView.setOnClickListener {
            openUserProfile(b)
        }

        // A tap logs a reply event carrying the comment id, then opens the reply input.
        rootView.setOnClickListener {
            BizLogProxy.logEventWithParams("REPLAY_COMMENT", Bundle().apply {
                putString("comment_id", b.mCommentId)
                putString("type", "2")
            })
            showReplyInput()
        }
        // Returning true consumes the long press, so the click listener does not also fire.
        rootView.setOnLongClickListener {
            BizLogProxy.logEventWithParams("LONG_PRESS_COMMENT", Bundle().apply {
                putString("comment_id", b.mCommentId)
            })
            showCommentOptions(b)
            true
        }

        // The button shows when sub-comments already exist or more can be loaded. For example,
        // zero sub-comments with hasMore2 true still shows it and binds the source, and
        // bindSubComments may hide it again straight away.
        if (b.mSubComments.isEmpty() && !viewModel!!.subCommentsViewModel.hasMore2()) {
            showMoreButton.visibility = View.GONE
        } else {
            showMoreButton.visibility = View.VISIBLE
            bindSubComments()
        }
    }

    private fun openUserProfile(b: Comment) {
        // Skips both logging and navigation when fragmentActivity is null.
        if (fragmentActivity != null) {
            BizLogProxy.logEventWithParams("OPEN_COMMENT_PROFILE", Bundle().apply {
                putString("target_user_id", b.mCommentUser.mUserId)
            })
            showProfileOf(b.mCommentUser.mUserId)
        }
    }

    private fun bindSubComments() {
        // Detaching first stops the previous source from toggling this row's button after the
        // presenter is rebound.
        observedSubComments?.removeObserver(subCommentsObserver)
        observedSubComments = subCommentsPresenter.viewModel?.dataSource
        // Observation is tied to lifecycleOwner, so updates stop once that owner is destroyed.
        observedSubComments?.observe(lifecycleOwner, subCommentsObserver)
        // Each tap asks the sub-comment view model for the next page; the observer hides the
        // button once hasMore2 turns false.
        showMoreButton.setOnClickListener {
            subCommentsPresenter.viewModel?.requestPage()
        }
        // Covers the state at bind time as well as the observer's later updates.
        val model = subCommentsPresenter.viewModel
        if (model != null && !model.hasMore2()) {
            showMoreButton.visibility = View.GONE
        }
    }

    private fun showCommentOptions(b: Comment) {
        if (fragmentActivity != null) {
            // The menu is built per comment, so its items depend on who wrote the comment and who
            // owns the object.
            buildOptionsMenu(b)
                    .setListener(object : BottomOptionFragment.OptionSelectListener {
                        override fun onOptionSelected(i: Int) {
                            when (i) {
                                R.string.comment_action_copy -> {
                                    ClipboardHelper.getInstance().copyText(b.mContent.toString())
                                }
                                R.string.comment_action_delete -> {
                                    // Delete runs the view model's sendComment with this comment.
                                    // Only on success does it show a toast and drop the comment
                                    // from the parent list; errors go to ErrorConsumer.
                                    viewModel?.sendComment(b)?.subscribe(Consumer {
                                        ToastUtils.show(R.string.delete_success)
                                        removeComment(b)
                                    }, ErrorConsumer(fragmentActivity))

                                }
                            }
                        }

                    })
                    .build()
                    .show(fragmentActivity!!)
        }
    }

    /**
     * Copies the parent's items, removes the first element equal to the comment and assigns the
     * new list to dataSource, so observers of the parent list see the change. If nothing matches,
     * the same contents are reassigned.
     */
    fun removeComment(comment: Comment) {
        if (viewModel != null) {
            val list = viewModel!!.parentViewModel.getItems2().toMutableList()
            list.remove(comment)
            viewModel!!.parentViewModel.dataSource.value = list
        }
    }

    /**
     * Report appears only for other users' comments, copy always appears, and delete appears only
     * when the viewer wrote the comment or owns the commented object. For example, an object owner
     * viewing someone else's comment gets all three.
     */
    fun buildOptionsMenu(comment: Comment): BottomOptionFragment.Builder {
        val redText = SpannableString(ColorUtils.getString(R.string.comment_action_delete))
        // The span runs from 0 to the label's length, so the whole delete label takes the color
        // resource.
        redText.setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.color_FF1655)), 0, redText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val optionsMenu = BottomOptionFragment.Builder()
        if (comment.mCommentUser.mUserId != AccountManager.getInstance().userId) {
            optionsMenu.addMenuItem(BottomOptionFragment.MenuItem(R.string.feed_comment_report))
        }
        optionsMenu.addMenuItem(BottomOptionFragment.MenuItem(R.string.comment_action_copy))
        if (comment.mCommentUser.mUserId == AccountManager.getInstance().userId
                || viewModel?.parentViewModel?.objectAuthor?.userId == AccountManager.getInstance().userId) {
            optionsMenu.addMenuItem(BottomOptionFragment.MenuItem(R.string.comment_action_delete, redText))
        }
        return optionsMenu
    }

    private fun showReplyInput() {
        // Needs a bound viewModel; the hint reads the item with !!, so the item must also be set.
        if (viewModel != null) {
            val fragment = CommentInputFragment()
            fragment.arguments = CommentInputFragment.Arguments().apply {
                // Limits the reply to 255 characters and 1000 lines; the hint is a fixed prefix
                // followed by the commenter's name.
                setMaxLength(255)
                setMaxLines(1000)
                setHintText("${"回复给: "}${viewModel!!.item!!.mCommentUser.mUserName}")
                setCancelWhileKeyboardHidden(true)
            }.build()
            fragment.setListener(CommentInputListener(fragment))
            // The cast assumes lifecycleOwner is a Fragment and throws otherwise; the class name
            // serves as the fragment tag.
            fragment.show((lifecycleOwner as Fragment).fragmentManager, this::class.java.name)
        }
    }

    /**
     * Declared inner so it can reach the presenter's viewModel, fragmentActivity and lifecycle
     * provider.
     */
    inner class CommentInputListener(val fragment: CommentInputFragment) : CommentInputFragment.CommentListener {
        override fun onSend(text: String) {
            if (fragmentActivity != null) {
                // When logged out, it dismisses the input and defers sending until the login flow
                // runs. The second hasLogin check drops the text if the user is still logged out.
                if (!AccountManager.getInstance().hasLogin()) {
                    fragment.dismiss();
                    AccountManager.runWhenLoggedIn {
                        if (AccountManager.getInstance().hasLogin()) {
                            sendComment2(text)
                        }
                    }
                } else {
                    fragment.dismiss()
                    sendComment2(text)
                }
            }
        }

        private fun sendComment2(text: String) {
            // Empty text sends nothing, but the reset event below is posted either way.
            if (!TextUtils.isEmpty(text) && viewModel != null) {
                // The request is bound to the lifecycle, shows a loading dialog on the base
                // activity, and its disposable is also registered with RxDisposables.
                viewModel?.replyComment(text, viewModel!!.item!!)
                        ?.compose(rxLifecycleProvider.bindToLifecycle())
                        ?.compose(RxLoadingTransformer(RxLoadingTransformer.Builder(ActivityLauncher.findBaseActivity(fragmentActivity!!))))
                        ?.subscribe(Consumer {
                            if (viewModel != null) {
                                ToastUtils.show("发送成功")
                                // Posts a CommentItem built from the replied-to comment, not from
                                // the reply text.
                                RxEventBus.post(CommentItem(viewModel!!.item as Comment))
                            }
                        }, ErrorConsumer(fragmentActivity))
                        ?.let { RxDisposables.add(it) }
            }
            // Posts empty text after every send attempt, the same event type that onTextChanged2
            // posts while the user types.
            RxEventBus.post(CommentTextEvent(""))
        }

        override fun onTextChanged2(text: String) {
            // Mirrors every edit onto the bus.
            RxEventBus.post(CommentTextEvent(text))
        }
    }
}
