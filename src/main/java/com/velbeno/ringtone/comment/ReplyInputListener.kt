/*
 * Sends a reply to one comment from the comment input dialog. onSend checks login, then postReply
 * asks the adapter's view model to add the reply. The request is bound to the adapter's lifecycle
 * and shows a loading dialog, with a toast on success and errors passed to ErrorConsumer. Each
 * text edit, and each send attempt, is broadcast as a CommentTextEvent on the event bus, and a
 * send always clears it with an empty string.
 */
package com.velbeno.ringtone.comment

import android.text.TextUtils

import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.middleware.imp.model.Comment
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.gifshow.rxbus.event.CommentTextEvent
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.ringtone.CommentInputFragment

import io.reactivex.functions.Consumer

class ReplyInputListener constructor(private val adapter: SubCommentAdapter, private val fragment: CommentInputFragment, private val comment: Comment) : CommentInputFragment.CommentListener {

    override fun onSend(text: String) {
        if (!AccountManager.instance().hasLogin()) {
            fragment.dismiss()
            // When not logged in, the dialog is closed first. The deferred block checks login
            // again, so the reply is skipped if the user still has not logged in.
            AccountManager.runWhenLoggedIn {
                if (AccountManager.instance().hasLogin()) {
                    postReply(text)
                }
            }
        } else {
            postReply(text)
            fragment.dismiss()
        }
    }

    private fun postReply(text: String) {
        // Empty text sends nothing, but the empty CommentTextEvent below is still posted.
        if (!TextUtils.isEmpty(text)) {
            val observable = adapter.viewModel?.addReply(text, comment)
            // If the adapter has no view model, the whole chain is skipped. The resulting
            // subscription is kept in RxDisposables.
            observable?.compose(adapter.rxLifecycleProvider.bindToLifecycle<Comment>())
                    ?.compose(RxLoadingTransformer<Comment>(RxLoadingTransformer.Builder(ActivityLauncher.getBaseActivity(adapter.fragmentActivity!!))))
                    ?.subscribe(SendSuccessConsumer, ErrorConsumer(adapter.fragmentActivity))
                    ?.let { RxDisposables.add(it) }
        }
        RxEventBus.post(CommentTextEvent(""))
    }

    override fun onTextChanged2(text: String) {
        RxEventBus.post(CommentTextEvent(text))
    }

    /**
     * Shared success handler: it ignores the returned comment and only shows a toast.
     */
    object SendSuccessConsumer : Consumer<Comment> {
        override fun accept(t: Comment?) {
            showSendSuccess(t)
        }

        fun showSendSuccess(comment: Comment?) {
            ToastUtils.show("发送成功")
        }
    }
}
