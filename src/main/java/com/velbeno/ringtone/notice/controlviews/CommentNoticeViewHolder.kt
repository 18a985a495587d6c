/*
 * Renders one comment-notification row and wires up its taps. onPostBind takes the bound item and
 * fills in the avatar, the name, the comment text, the time and a ringtone chip, using placeholder
 * text when the comment or ringtone is gone. Tapping the row fetches the ringtone with a loading
 * dialog and shows its detail fragment on the row's activity. Tapping the avatar or the name opens
 * the sender's profile.
 */
package com.velbeno.ringtone.notice.controlviews

import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.kwai.app.toast.ToastHelper
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.retrofit.response.ResponseMapper
import com.kwai.widget.common.IconTextButton
import com.kwai.kt.extensions.putSerializableArg as withArgument
import com.velbeno.app.common.DefaultErrorConsumer
import com.velbeno.app.common.getBaseActivity
import com.velbeno.app.rx.dialog.composeWithLoading
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.RetrofitServices
import com.velbeno.ringtone.entity.CommentNotifyItem
import com.velbeno.ringtone.entity.SingleFeedResponse
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ViewUtils

class CommentNoticeViewHolder(private val parent: ViewGroup) : BaseControlView<SimpleItemViewModel<CommentNotifyItem>, View>() {
    /**
     * Internal rather than private; nameView's listener triggers this view's click.
     */
    internal val avatarView: KwaiImageView = findView(R.id.userAvatarView)
    private val nameView: TextView = findView(R.id.userNameView)
    private val contentView: TextView = findView(R.id.noticeContentView)
    private val timeView: TextView = findView(R.id.timeDescView)
    private val feedButton: IconTextButton = findView(R.id.feedSimpleView)

    override fun createView(): View {
        return ViewUtils.inflate(parent, R.layout.list_item_notice_comment)
    }

    override fun onPostBind() {
        //copy variables
        val notifyItem: CommentNotifyItem = viewModel.item

        // If there is no sender or no head URL, an empty string is parsed, giving an empty Uri.
        // Width and height both use the BIG avatar size.
        avatarView.setUriSized(Uri.parse(notifyItem.fromUser?.headUrl() ?: ""),
                AvatarSize.BIG.size, AvatarSize.BIG.size)
        nameView.text = notifyItem.fromUser?.safeNickName()

        val desc = notifyItem.comment?.content
        // A null or empty content falls back to the placeholder, so the non-null assertion only
        // runs once desc has been checked.
        val content = (if (desc.isNullOrEmpty()) "该评论已删除" else desc!!)
        contentView.text = content
        timeView.text = notifyItem.timestamp.let { TimeFormatter.format(it) }

        feedButton.background = FeedSimpleBackground.feedSimpleBackground
        // If the ringtone is missing, the chip shows placeholder text, and a row tap only shows a
        // toast.
        feedButton.text = notifyItem.ringtone?.title ?: "已删除"

        // Listeners are set again on every bind, so each one captures this bind's notifyItem in
        // place of any earlier item.
        getRootView2().setOnClickListener {
            if (notifyItem.ringtone == null) {
                ToastHelper.show("该作品已被删除")
            } else {
                val apiService = RetrofitServices.getApiService()
                // The request shows a loading dialog tied to hostActivity, and ResponseMapper
                // turns the result into a SingleFeedResponse. On success the feed goes to the
                // detail fragment under the key "feed". Errors go to DefaultErrorConsumer.
                apiService.getSingleRingtone(notifyItem.ringtone?.id).composeWithLoading(hostActivity)
                        .map(ResponseMapper())
                        .subscribe(
                                { response: SingleFeedResponse -> RingtoneDetailFragment().withArgument("feed", response.feed)
                                        .show(getBaseActivity(getRootView2()) as FragmentActivity) },
                                DefaultErrorConsumer(hostActivity))
            }
        }
        avatarView.setOnClickListener {
            // With no host activity there is nowhere to show the profile, so the tap does nothing.
            if (null == hostActivity) {
                return@setOnClickListener
            }
            // Without a sender user there is no profile to show, so the tap is ignored.
            val fromUser = notifyItem.fromUser ?: return@setOnClickListener
            // The event is logged only after both guards pass, so ignored taps log nothing.
            BizLogProxy.logEvent("PROFILE")
            UserProfileFragment().withArgument("user", fromUser)
                    .show(hostActivity!!)
        }

        nameView.setOnClickListener {
            // Delegating to the avatar keeps both guards and the logging in one place.
            avatarView.performClick()
        }
    }
}
