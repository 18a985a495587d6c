/*
 * Renders a parent comment's sub comments in a LinearListView and wires up what the user can do
 * with them. A tap logs an event and opens a reply input, whose ReplyInputListener posts through
 * this adapter's view model. A long press logs an event and opens an options menu built by the
 * parent CommentItemPresenter. When a sub comment whose id matches the parent list's
 * targetCommentId is bound, its background flashes through one shared alpha animator. Deleting
 * from the menu removes the comment from the view model's items and republishes the list through
 * dataSource.
 */
package com.velbeno.ringtone.comment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup

import com.kwai.app.toast.ToastUtils
import com.kwai.kt.extensions.getColor2
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.middleware.imp.model.Comment
import com.kwai.middleware.imp.model.SubComment
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.fragment.dialog.BottomOptionFragment
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.R
import com.velbeno.ringtone.ringtone.CommentInputFragment

import io.reactivex.functions.Consumer

class SubCommentAdapter(override val listView: LinearListView) :
    LinearListControlView<SubComment, SubCommentListItemControlViewModel, SubCommentPresenter, SubCommentsListControlViewModel>() {
    override fun createItemView(parent: ViewGroup, viewType: Int): SubCommentPresenter {
        return newViewHolder(parent, viewType)
    }

    override fun bindItem(itemCV: SubCommentPresenter, itemVM: SubCommentListItemControlViewModel, position: Int) {
        bindSubComment(itemCV, itemVM, position)
    }

    override fun createRootView(): View {
        return listView
    }

    /**
     * Shared by all bound rows. Starting a new highlight cancels the previous one, and that cancel
     * callback clears the previous row's background.
     */
    private var alphaAnimator: ObjectAnimator? = null

    fun newViewHolder(vg: ViewGroup, viewType: Int): SubCommentPresenter {
        return SubCommentPresenter(vg)
    }

    fun bindSubComment(itemCV: SubCommentPresenter, itemVM: SubCommentListItemControlViewModel, position: Int) {
        // The bound item is cast both to SubComment (for the logged id) and to Comment (for the
        // reply), so it must be of both types.
        itemCV.rootView.setOnClickListener { v ->
            val params = Bundle()
            params.putString("comment_id", (itemVM.item as SubComment).mCommentId)
            params.putString("type", "2")
            BizLogProxy.logEventWithParams("REPLAY_COMMENT", params)
            showReplyInput(itemVM.item as Comment)
        }

        itemCV.rootView.setOnLongClickListener {
            val params = Bundle()
            params.putString("comment_id", (itemVM.item as SubComment).mCommentId)
            BizLogProxy.logEventWithParams("LONG_PRESS_COMMENT", params)
            showCommentMenu(itemVM.item as Comment)
            true
        }

        // Flash the background of the sub comment that the parent item asks to highlight
        viewModel?.parent?.let { viewModel ->
            val targetId = (viewModel as CommentListItemControlViewModel).parentViewModel.targetCommentId
            // The match is checked on every bind, so rebinding the target row restarts the flash.
            if (itemVM.item.mCommentId == targetId) {
                alphaAnimator?.cancel()
                itemCV.rootView.setBackgroundColor(getColor2(R.color.color_2A2A2A))
                run {
                    // Animates the background drawable's alpha 0 → 255 → 0 over 2000 ms, so the
                    // row fades into the highlight colour and back out.
                    alphaAnimator = ObjectAnimator.ofInt(itemCV.rootView.getBackground(), "alpha", 0, 255, 0)
                    alphaAnimator!!.duration = 2000
                    alphaAnimator!!.start()
                    // The listener is added after start(), and it still receives the end or cancel
                    // callback.
                    alphaAnimator!!.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator?) {}

                        // Both end and cancel reset the background to transparent, so the highlight
                        // does not stay once the animation stops.
                        override fun onAnimationEnd(animation: Animator?) {
                            itemCV.rootView.setBackgroundColor(Color.TRANSPARENT)
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            itemCV.rootView.setBackgroundColor(Color.TRANSPARENT)
                        }

                        override fun onAnimationRepeat(animation: Animator?) {}
                    })
                }
            }
        }
    }

    private fun showCommentMenu(comment: Comment?) {
        if (fragmentActivity == null || comment == null) {
            return
        }
        // If there is no parent CommentItemPresenter, no menu is shown; the parent builds the
        // option list for this comment.
        val p = getParentView<CommentItemPresenter>() ?: return
        val bottomMenu = p.buildOptionsMenu(comment)
                .setListener(object : BottomOptionFragment.OptionSelectListener {
                    override fun onOptionSelected(optionId: Int) {
                        // Options are identified by their string resource ids.
                        when (optionId) {
                            R.string.comment_action_copy -> ClipboardHelper.getInstance().copyText(comment.mContent.toString())
                            R.string.comment_action_delete -> viewModel?.apply {
                                this.deleteComment(comment).subscribe(Consumer<Comment> { deleted ->
                                    ToastUtils.show(R.string.delete_success)
                                    // On success, a copy of the current items without the deleted
                                    // comment is assigned to dataSource. Finding the item relies
                                    // on Comment equality, since remove matches with equals.
                                    val list = this@SubCommentAdapter.viewModel!!.getItems2().toMutableList()
                                    list.remove(deleted)
                                    this@SubCommentAdapter.viewModel!!.dataSource.value = list
                                }, ErrorConsumer(fragmentActivity))
                            }
                            R.string.feed_comment_report -> {
                                // TODO 评论长按举报
                                handleCommentLongPress(comment)
                            }
                            else -> {
                            }
                        }
                    }
                }).build()
        bottomMenu.show(fragmentActivity!!)
    }

    private fun handleCommentLongPress(comment: Comment?) {
    }

    private fun showReplyInput(comment: Comment?) {
        if (comment == null) {
            return
        }
        val inputFragment = CommentInputFragment()
        val args = CommentInputFragment.Arguments()
        // The reply input allows up to 255 characters and 1000 lines, and its hint includes the
        // replied-to user's name.
        args.setMaxLength(255)
        args.setMaxLines(1000)
        args.setHintText("回复给: " + comment.mCommentUser.mUserName)
        args.setCancelWhileKeyboardHidden(true)
        inputFragment.setArguments(args.build())
        // The listener keeps this adapter and the comment, so the reply is posted through this
        // adapter's view model and lifecycle.
        inputFragment.setListener(ReplyInputListener(this, inputFragment, comment))
        // lifecycleOwner must be a Fragment. Its fragment manager hosts the dialog, tagged with
        // this adapter's class name.
        inputFragment.show((lifecycleOwner as Fragment).fragmentManager, javaClass.name)
    }
}
