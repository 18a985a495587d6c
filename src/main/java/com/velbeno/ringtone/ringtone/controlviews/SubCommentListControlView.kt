/*
 * Shows the replies under one comment as a non-nested vertical list of SubCommentItemControlView
 * rows. A tap on a row opens a reply dialog aimed at that row's author. A long press opens the
 * enclosing CommentListItemControl's option menu, which offers copy and delete. The reply draft
 * uses the same "commentContent" preference as DetailCommentControlView. Draft changes are
 * broadcast as CommentTextEvent, so that view's tips text follows edits made here.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SafeLinearLayoutManager
import com.kwai.app.controlviews.v2.ListControlView
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.fragment.dialog.BottomOptionFragment
import com.velbeno.gifshow.rxbus.event.CommentTextEvent
import com.velbeno.ringtone.ClipboardHelper
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.CommentInputFragment
import io.reactivex.functions.Consumer

class SubCommentListControlView(override val recyclerView: RecyclerView) :
    ListControlView<RingtoneComment, SubCommentListItemControlViewModel, SubCommentItemControlView, SubCommentsListControlViewModel>() {
    init {
        // Turns off nested scrolling so this inner list does not dispatch nested scroll events to
        // the scrolling parent it sits in.
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.layoutManager =
            SafeLinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
    }

    override fun createRootView(): View = recyclerView

    /**
     * Ignores the view type: every row is a new item view inflated into vg.
     */
    override fun createControlView(vg: ViewGroup, i: Int): SubCommentItemControlView {
        return SubCommentItemControlView(vg)
    }

    override fun onBindItem(
        itemCV: SubCommentItemControlView,
        model: SubCommentListItemControlViewModel,
        position: Int
    ) {
        // Runs the base binding first, then attaches listeners that capture this row's model.
        super.onBindItem(itemCV, model, position)

        itemCV.rootView.setOnClickListener {
            BizLogProxy.logEvent("DETAIL_REPLY")
            this.showReplyInput(model.item)
        }

        itemCV.rootView.setOnLongClickListener{
            this.showCommentOptions(model.item)
            // Returning true consumes the long press, so the tap listener does not also fire.
            return@setOnLongClickListener true
        }
    }

    /**
     * With no activity, a null comment or no CommentListItemControl ancestor, the safe-call chain
     * stops and no menu is shown.
     */
    private fun showCommentOptions(comment: RingtoneComment?) {
        if (fragmentActivity != null) {
            comment ?: return
            this.getParentView<CommentListItemControl>()
                ?.buildCommentMenu(comment)
                ?.setListener(object : BottomOptionFragment.OptionSelectListener {
                  override fun onOptionSelected(option: Int) {
                    when (option) {
                        R.string.comment_action_copy -> ClipboardHelper.getInstance().copyText(comment.content.toString())
                        // On success, the emitted comment is removed by equals from a copy of the
                        // current list. The copy is then set as the new data source value, so
                        // observers receive a new list instance.
                        R.string.comment_action_delete ->
                            viewModel
                                ?.likeComment(comment)
                                ?.subscribe(
                                    Consumer{ deleted ->
                                        ToastUtils.show(R.string.delete_success)
                                        val list = ArrayList(
                                            viewModel
                                                ?.dataSource
                                                ?.value
                                        )
                                        list.remove(deleted)
                                        viewModel
                                            ?.dataSource
                                            ?.setValue(list)
                                    },
                                    ErrorConsumer( fragmentActivity )
                                )
                    }
                  }
                })
                ?.build()
                ?.show(fragmentActivity!!)
        }
    }

    /**
     * 显示快速留言输入框
     */
    private fun showReplyInput(comment: RingtoneComment?) {
        // Login is checked before the null check, so logged-out users are sent to login even for a
        // null comment.
        if (!AccountManager.getInstance().hasLogin()) {
            AccountManager.runWhenLoggedIn()
            return
        }

        comment ?: return

        // The hint names the author being replied to. The text is prefilled with the shared draft,
        // so a draft typed on the detail view appears here too.
        val args = CommentInputFragment.Arguments()
            .setMaxLength(255)
            .setMaxLines(1000)
            .setHintText("回复给: " + comment.commentUser.safeNickName())
            .setText(
                PreferenceStore.getValueWithDefault<String>(
                    "commentContent",
                    String::class.java,
                    ""
                )
            )
            .setCancelWhileKeyboardHidden(true)

        val f = CommentInputFragment()
        f.arguments = args.build()
        f.setListener(object : CommentInputFragment.CommentListener {
            override fun onSend(str: String) {
                BizLogProxy.logEvent("COMMENT_SEND")

                if (!AccountManager.getInstance().hasLogin()) {
                    AccountManager.runWhenLoggedIn()
                    return
                }

                // Empty text sends nothing, but the dialog still closes and the draft is cleared.
                // On success a toast shows and every row is redrawn.
                if (!TextUtils.isEmpty(str)) {
                    viewModel
                        ?.replyToComment(str, comment)
                         ?.compose( ownerRxLifecycleProvider.bindToLifecycle<RingtoneComment>() )
                          ?.subscribe(
                        Consumer {
                            ToastUtils.show("发送成功")
                            adapter.notifyDataSetChanged()
                        },
                        ErrorConsumer( fragmentActivity )
                    )
                }
                f.dismiss()
                PreferenceStore.putValue("commentContent", "")
                // Posts on the bus instead of touching views here. DetailCommentControlView
                // subscribes to CommentTextEvent and shows the cleared or changed draft.
                RxEventBus.post(CommentTextEvent(""))
            }

            override fun onTextChanged2(str: String) {
                PreferenceStore.putValue("commentContent", str)
                RxEventBus.post(CommentTextEvent(str))
            }
        })
        // Requires the lifecycle owner to be a Fragment, and the cast throws otherwise. The class
        // name is the fragment tag.
        f.show((lifecycleOwner as Fragment).fragmentManager, javaClass.name)
    }
}
