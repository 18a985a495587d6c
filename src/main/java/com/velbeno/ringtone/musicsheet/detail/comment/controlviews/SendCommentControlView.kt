/*
 * Drives the tap-to-comment bar of a music sheet's comment list, whose text mirrors a draft kept
 * in PreferenceStore under musicsheet_commentContent. Tapping the bar opens a CommentInputFragment
 * seeded with that draft. Each edit is saved back and shown on the bar, and sending posts through
 * the view model and then clears both. The bar also follows CommentTextEvent posts on RxEventBus,
 * which is how draft edits made in other views, such as reply inputs, reach it.
 */
package com.velbeno.ringtone.musicsheet.detail.comment.controlviews

import android.support.v4.app.FloatWithKeyboardFragment
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.kt.extensions.findView as id
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.rxbus.event.CommentTextEvent
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.ringtone.CommentInputFragment
import com.velbeno.ringtone.PreferenceStore
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 歌单评论发布的ControlView
 */
class SendCommentControlView(view: View) :
    ViewControlView<MusicSheetCommentsListControlViewModel, View>(view) {

    private val sendCommentTipsView: TextView = id(R.id.sendCommentTipsView)

    /**
     * Set by doOnSubscribe below, so a later bindViewModel can dispose the previous bus
     * subscription.
     */
    private var commentEventDisposable: Disposable? = null

    override fun bindViewModel(vm: MusicSheetCommentsListControlViewModel) {
        sendCommentTipsView.text =
            PreferenceStore.getValueWithDefault("musicsheet_commentContent",
                    String::class.java,
                    "")
        rootView.setOnClickListener {
            BizLogProxy.logEvent("DETAIL_COMMENT")
            traceNameProvider()
        }
        // Without this, each rebind would leave one more bus listener writing to the bar.
        commentEventDisposable?.dispose()
        RxRequests.subscribe(
            RxEventBus.RxBusHolder.observe(CommentTextEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle())
                .doOnSubscribe { commentEventDisposable = it },
            Consumer {
                onCommentEvent(it)
            }
        )
    }

    /**
     * Without login it only calls AccountManager and returns, so no input opens. The input allows
     * 255 characters and 1000 lines and starts from the saved draft.
     */
    private fun traceNameProvider() {
        if (!AccountManager.getInstance().hasLogin()) {
            AccountManager.runWhenLoggedIn()
            return
        }

        val args: FloatWithKeyboardFragment.Arguments = CommentInputFragment.Arguments()
            .setMaxLength(255)
            .setMaxLines(1000)
            .setText(PreferenceStore.getValueWithDefault("musicsheet_commentContent",
                    String::class.java,
                    ""))
            .setCancelWhileKeyboardHidden(true)
        val inputFragment = CommentInputFragment().apply {
            arguments = args.build()
        }
        inputFragment.setListener(object : CommentInputFragment.CommentListener {
            override fun onSend(text: String) {
                BizLogProxy.logEvent("COMMENT_SEND")
                // Checked again at send time; when logged out it returns early, so the input stays
                // open and the draft is kept.
                if (!AccountManager.getInstance().hasLogin()) {
                    AccountManager.runWhenLoggedIn()
                    return
                }
                // Empty text posts nothing but still falls through to dismiss and clear the draft;
                // on a post, CommentSentToastConsumer shows a toast on success and ErrorConsumer
                // handles errors.
                if (!TextUtils.isEmpty(text)) {
                    viewModel?.postComment(text)?.compose(ownerRxLifecycleProvider.bindToLifecycle())?.subscribe(
                        CommentSentToastConsumer,
                        ErrorConsumer(fragmentActivity)
                    )

                }
                inputFragment.dismiss()
                PreferenceStore.putValue("musicsheet_commentContent", "")
                // Updates the bar directly; this view posts no bus event.
                onCommentEvent(CommentTextEvent(""))

            }

            override fun onTextChanged2(text: String) {
                // Saving on every change keeps the draft after the input closes without sending.
                PreferenceStore.putValue("musicsheet_commentContent", text)
                onCommentEvent(CommentTextEvent(text))
            }
        })
        // lifecycleOwner must be a Fragment here, since its fragmentManager hosts the input.
        inputFragment.show((lifecycleOwner as Fragment).fragmentManager, javaClass.name)

    }

    fun onCommentEvent(event: CommentTextEvent) {
        sendCommentTipsView.text = event.text
    }

}
