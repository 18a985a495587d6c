/*
 * Shows a comment bar whose tips text mirrors a draft saved under the "commentContent" preference
 * key, and opens a comment input dialog on tap for logged-in users, or the login dialog otherwise.
 * Draft text flows from the dialog's text callback into preferences and back to the tips view
 * through onEvent, which EventBus ContentHolder events also drive. Sending posts the trimmed text
 * through an Rx chain bound to the presenter lifecycle, then dismisses the dialog and clears the
 * draft.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.kwai.app.toast.Toaster
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.registerEventBus
import com.kwai.retrofit.response.ResponseMapper
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.api.ApiServices
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.CommentInputFragment
import com.velbeno.ringtone.ringtone.data.ContentHolder
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailCommentBarView(view: View) : SimpleViewPresenter<RingtoneDetailViewModel, View>(view) {
    private val sendCommentTipsView = findView<TextView>(R.id.sendCommentTipsView)

    /**
     * Registers for EventBus events and restores the saved draft, falling back to an empty string
     * when none exists, before installing the click handler.
     */
    override fun reload() {
        registerEventBus()
        sendCommentTipsView.text = AppPreferences.getInstance().get("commentContent", String::class.java, "")
        getView().setOnClickListener {
            BizLog.logAction("DETAIL_COMMENT")
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
            } else {
                // The dialog is seeded with the stored draft so editing resumes where it stopped,
                // and it is cancelled when the keyboard hides.
                val arguments = CommentInputFragment.Arguments()
                    .setMaxLength(255)
                    .setMaxLines(1000)
                    .setText(AppPreferences.getInstance().get("commentContent", String::class.java, ""))
                    .setCancelWhileKeyboardHidden(true)
                val fragment = CommentInputFragment().apply {
                    this.arguments = arguments.build()
                }
                fragment.setCallback(CommentInputListener(this, fragment))
                // Casts lifecycleOwner to a support Fragment, so an owner of any other type throws
                // ClassCastException here; the class name is used as the fragment tag.
                fragment.show((lifecycleOwner as Fragment).fragmentManager, javaClass.name)
            }
        }
    }

    /**
     * Runs on the main thread because it writes a TextView; CommentInputListener also calls it
     * directly to keep the bar in sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ContentHolder) {
        sendCommentTipsView.text = event.content
    }

    internal class CommentInputListener(
        private val barView: DetailCommentBarView,
        private val fragment: CommentInputFragment
    ) :
        CommentInputFragment.CommentInputCallback {

        /**
         * Login is checked again at send time; when logged out, only the login dialog appears and
         * both the dialog and the draft stay as they are.
         */
        override fun onSend(text: String) {
            BizLog.logAction("COMMENT_SEND")
            if (!AccountManager.getInstance().hasLogin()) {
                AccountManager.showLoginDialog()
            } else {
                // Empty text or a missing view model skips the request, but the dialog is still
                // dismissed and the draft cleared below; sending "  hi " posts "hi" while
                // NewCommentMapper gets "  hi ".
                if (!TextUtils.isEmpty(text)) {
                    barView.getModel<RingtoneDetailViewModel>()?.let { viewModel ->
                        val comment = RingtoneComment()
                        // One RingtoneComment instance is shared by CommentIdMapper and
                        // NewCommentMapper; after ResponseMapper, UserInfoMapper runs through
                        // concatMap, success shows a toast and errors go to ErrorToastConsumer.
                        ApiServices.getApiService()
                            .addComment(viewModel.ringtone.id, null, text.trim())
                            .map(ResponseMapper())
                            .map(RingtoneDetailViewModel.CommentIdMapper(comment = comment))
                            .concatMap(RingtoneDetailViewModel.UserInfoMapper)
                            .map(
                                RingtoneDetailViewModel.NewCommentMapper(
                                    viewModel = viewModel,
                                    model = comment,
                                    content = text
                                )
                            )
                            ?.compose(barView.rxProvider.bindLifecycle())
                            ?.subscribe(SendSuccessConsumer, ErrorToastConsumer(barView.activity))
                    }
                }
                // Dismissal and clearing run right after subscribing, not after the request
                // completes.
                fragment.dismiss()
                AppPreferences.getInstance().put("commentContent", "")
                barView.onEvent(ContentHolder(""))
            }
        }

        /**
         * Each text change persists the draft and mirrors it on the bar, so closing the dialog
         * without sending keeps the text.
         */
        override fun onTextChanged(text: String) {
            AppPreferences.getInstance().put("commentContent", text)
            barView.onEvent(ContentHolder(text))
        }

        /**
         * Stateless singleton that ignores the emitted value and only shows a short toast.
         */
        private object SendSuccessConsumer : Consumer<Any?> {
            override fun accept(t: Any?) {
                Toaster.showShort("发送成功")
            }
        }
    }


}
