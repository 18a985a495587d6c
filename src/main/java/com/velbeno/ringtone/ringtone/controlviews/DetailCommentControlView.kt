/*
 * Shows the saved comment draft in a tips view and opens a comment input dialog when the root view
 * is tapped. The draft is stored in PreferenceStore under "commentContent". Each edit saves it and
 * refreshes the tips view. Sending posts it through the view model and then clears it.
 * CommentTextEvent bus events, such as those SubCommentListControlView posts, also refresh the
 * tips view, so both inputs share one draft.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.CommentTextEvent
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.CommentInputFragment

class DetailCommentControlView(view: View) : ViewControlView<RingtoneDetailViewModel, View>(view) {

    private val commentTipsView = this.findView<TextView>(R.id.sendCommentTipsView)

    /**
     * Guards against stacking duplicate bus subscriptions when the view model is bound more than
     * once.
     */
    private var commentTextSubscribed = false

    protected override fun onBindViewModel(model: RingtoneDetailViewModel) {
        // Restores the stored draft, or an empty string when none exists, each time a model is
        // bound.
        this.commentTipsView.text = PreferenceStore.getValueWithDefault<String>(
            "commentContent",
            String::class.java,
            ""
        )
        this.rootView.setOnClickListener {
            BizLogProxy.logEvent("DETAIL_COMMENT")
            this.showCommentInput()
        }

        if (!this.commentTextSubscribed) {
            this.commentTextSubscribed = true
            // The stream is bound to the owner's lifecycle. doFinally clears the flag when that
            // lifecycle ends the stream, so a later bind subscribes again.
            RxRequests.subscribe(
                RxEventBus.toObservable(
                    CommentTextEvent::class.java
                ).compose<CommentTextEvent>(ownerRxLifecycleProvider.bindToLifecycle<CommentTextEvent>())
                    .doFinally { this.commentTextSubscribed = false }
            ) { event ->
                this.updateCommentText(
                    event
                )
            }
        }
    }

    /**
     * 显示快速留言编辑框
     */
    private fun showCommentInput() {
        // A logged-out user triggers AccountManager.runWhenLoggedIn instead, and the dialog is not
        // opened.
        if (!AccountManager.getInstance().hasLogin()) {
            AccountManager.runWhenLoggedIn()
            return
        }

        // Input is capped at 255 characters and 1000 lines, prefilled with the current draft, and
        // cancelled when the keyboard hides.
        val args = CommentInputFragment.Arguments()
            .setMaxLength(255)
            .setMaxLines(1000)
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
                // Login is checked again at send time. If the user is logged out, this returns
                // before dismiss, so the dialog stays open and the draft is kept.
                if (!AccountManager.getInstance().hasLogin()) {
                    AccountManager.runWhenLoggedIn()
                    return
                }
                // Empty text posts nothing, yet the dialog still closes and the draft is cleared.
                // With a null viewModel the call chain also yields nothing. The post is bound to
                // the lifecycle, success goes to SendSuccessConsumer and errors go to
                // ErrorConsumer.
                if (!TextUtils.isEmpty(str)) {
                    viewModel?.postComment(str)
                        ?.compose<RingtoneComment>(ownerRxLifecycleProvider.bindToLifecycle<RingtoneComment>())
                        ?.subscribe(SendSuccessConsumer, ErrorConsumer(fragmentActivity))
                }
                f.dismiss()
                PreferenceStore.putValue("commentContent", "")
                // Updates this view directly rather than posting on the bus.
                updateCommentText(CommentTextEvent(""))
            }

            override fun onTextChanged2(str: String) {
                PreferenceStore.putValue("commentContent", str)
                updateCommentText(CommentTextEvent(str))
            }
        })
        // Throws ClassCastException unless the lifecycle owner is a Fragment. The class name is
        // the fragment tag.
        f.show((lifecycleOwner as Fragment).fragmentManager, javaClass.name)
    }

    fun updateCommentText(event: CommentTextEvent) {
        commentTipsView.setText(event.text)
    }
}
