/*
 * Opens a comment-input dialog when the root view is tapped, and posts the entered text through
 * the bound view model. While the dialog is open, each text change is copied into the tips view.
 * After any send attempt, the tips view is reset to empty. The tips view also follows
 * CommentTextEvent posts on the RxEventBus for the presenter's lifecycle. If the user is not
 * logged in, the dialog is closed and posting is deferred until a login completes.
 */
package com.velbeno.ringtone.comment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.subscribeBy
import com.kwai.common.rx.utils.track
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.middleware.imp.model.Comment
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.common.toBaseActivity
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.gifshow.rxbus.event.CommentTextEvent
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.ringtone.CommentInputFragment
import com.velbeno.utility.GlobalConfig
import io.reactivex.functions.Consumer

class SendCommentPresenter(view: View) : ViewControlView<SendCommentControlViewModel, View>(view) {
    private val sendCommentTipsView by lazy { findView<TextView>(R.id.sendCommentTipsView) }

    override fun onBindViewModel(vm: SendCommentControlViewModel) {
        rootView.setOnClickListener {
            showCommentInputDialog()
        }
        // Bound to the presenter's lifecycle, so the tips view stops following bus events once
        // that lifecycle ends.
        RxEventBus.observe(CommentTextEvent::class.java)
            .compose(rxLifecycleProvider.bindToLifecycle())
            .subscribeBy(Consumer<CommentTextEvent> {
                updateTipText(it)
            })
    }

    fun updateTipText(event: CommentTextEvent) {
        sendCommentTipsView?.text = event.text
    }

    private fun showCommentInputDialog() {
        val source: Bundle = Bundle()
        // The logged "type" is "2" when hosted in a CommentsListFragment and "1" everywhere else.
        if (fragment is CommentsListFragment) {
            source.putString("type", "2")
        } else {
            source.putString("type", "1")
        }
        BizLogProxy.logEventWithParams("CLICK_COMMENT_INPUT", source)
        val commentInputDialog = CommentInputFragment()
        val arguments = CommentInputFragment.Arguments()
        // Input is capped at 255 characters and 1000 lines, and the dialog cancels itself when the
        // keyboard hides.
        arguments.setMaxLength(255)
        arguments.setMaxLines(1000)
        arguments.setHintText(GlobalConfig.CONTEXT.getString(R.string.hint_say_something))
        arguments.setCancelWhileKeyboardHidden(true)
        commentInputDialog.arguments = arguments.build()
        // The callback keeps a reference to the dialog so it can dismiss it from onSend.
        commentInputDialog.setListener(CommentInputCallback(this, commentInputDialog))

        // Assumes the lifecycle owner is a support Fragment; any other owner makes this cast
        // throw. The presenter's class name is used as the fragment tag.
        commentInputDialog.show(
                (lifecycleOwner as Fragment).fragmentManager, javaClass.name)
    }

    class CommentInputCallback(val presenter: SendCommentPresenter, val inputFragment: CommentInputFragment) : CommentInputFragment.CommentListener {

        override fun onSend(text: String) {
            // 登录检查
            if (!AccountManager.getInstance().hasLogin()) {
                inputFragment.dismiss()
                AccountManager.runWhenLoggedIn({
                    if (AccountManager.getInstance().hasLogin()) {
                        postComment(text)
                    }
                })
            }else{
                // Logged in: the post starts first, then the dialog is dismissed.
                postComment(text)
                inputFragment.dismiss()
            }

        }

        /**
         * Blank text skips the request entirely, but the tips are still cleared below.
         */
        private fun postComment(text: String) {
            if (!TextUtils.isEmpty(text)) {
                presenter.viewModel?.run {
                    // sendComment may return null, hence the safe-call chain. The request is tied
                    // to the lifecycle and shows a loading dialog on the host activity. The `!!`
                    // throws if the presenter has no activity.
                    sendComment(text)
                        ?.compose(presenter.rxLifecycleProvider.bindToLifecycle())
                        ?.compose(RxLoadingTransformer<Comment>(
                                RxLoadingTransformer.Builder(presenter.fragmentActivity!!.toBaseActivity())
                        ))
                        ?.subscribe(SendSuccessConsumer, ErrorConsumer(presenter.fragmentActivity))
                        ?.track()
                }
            }

            // Runs whether or not a request was made, so the tips never keep text that was already
            // sent or dropped.
            presenter.updateTipText(CommentTextEvent(""))
        }

        override fun onTextChanged2(text: String) {
            // Mirrors the live input text into the tips view on every change.
            presenter.updateTipText(CommentTextEvent(text))
        }

        /**
         * Stateless singleton shared by every send; it only shows a success toast.
         */
        private object SendSuccessConsumer : Consumer<Comment> {
            override fun accept(comment: Comment) {
                ToastUtils.show("发送成功")
            }
        }

    }
}
