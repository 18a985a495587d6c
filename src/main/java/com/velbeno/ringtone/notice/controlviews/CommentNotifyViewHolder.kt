/*
 * Shows one comment notification row with the sender's avatar and name, the comment text, the
 * time, and a button naming the ringtone that was commented on. reload fills every view from the
 * bound item and sets three click listeners. Tapping the row fetches the ringtone from the API
 * behind a loading indicator and opens its detail screen. Tapping the avatar or the name opens the
 * sender's profile. A deleted comment or ringtone gets fixed placeholder text instead.
 */
package com.velbeno.ringtone.notice.controlviews

import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.utils.getContextComponent
import com.kwai.app.common.utils.withLoading
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.app.toast.Toaster
import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.retrofit.response.ResponseMapper
import com.kwai.widget.common.IconTextButton
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.CommentNotifyItem
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment
import com.velbeno.ringtone.util.format
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ViewUtils

// Background of the ringtone button, created once on first use
private val feedSimpleBg by lazy {
    DesignDrawables2.colorDrawable(
        R.color.color_FAFAFA,
        DisplayUtils.dpToPx(Application.getAppContext(), 5f)
    )
}

class CommentNotifyViewHolder(private val container: ViewGroup) :
    ViewPresenter<ListItemViewModel<CommentNotifyItem>, View>() {

    private val avatarView: KwaiImageView = findView(R.id.userAvatarView)
    private val nameView: TextView = findView(R.id.userNameView)
    private val contentView: TextView = findView(R.id.noticeContentView)
    private val timeView: TextView = findView(R.id.timeDescView)
    private val feedButton: IconTextButton = findView(R.id.feedSimpleView)

    override fun createView(): View {
        return ViewUtils.inflate(container, R.layout.list_item_notice_comment)
    }

    override fun reload() {
        // Needs a bound model whose item is set; if either is null, this line throws.
        val item = model!!.item.value!!

        avatarView.setUriSized(
            Uri.parse(item.fromUser?.headUrl() ?: ""),
            AvatarSize.BIG.size,
            AvatarSize.BIG.size
        )

        nameView.text = item.fromUser?.safeNickName()
        // Null content and empty content both show the deleted-comment placeholder.
        contentView.text = if (item.comment?.content.isNullOrEmpty()) {
            "该评论已删除"
        } else {
            item.comment?.content
        }
        timeView.text = item.timestamp.format()

        // Every row's button gets the same lazily built drawable instance.
        feedButton.background = feedSimpleBg
        feedButton.text = item.ringtone?.title ?: "已删除"

        // The listeners are set again on each reload, so they capture the item from the latest
        // reload.
        view.setOnClickListener {
            if (item.ringtone == null) {
                Toaster.showLong("该作品已被删除")
                return@setOnClickListener
            }

            // Fetches the ringtone again by id instead of using the embedded object; request
            // failures go to ErrorToastConsumer.
            ApiManager.apiService
                .getSingleRingtone(item.ringtone?.id)
                .withLoading(activity2)
                .map(ResponseMapper())
                .subscribe({
                    // Passes the response's feed to the detail fragment; the host activity comes
                    // from the row view's context, not from activity2.
                    RingtoneDetailFragment()
                        .putSerializableArg("feed", it!!.feed)
                        .show(view.getContextComponent() as FragmentActivity)
                }, ErrorToastConsumer(activity2))
        }

        avatarView.setOnClickListener {
            // The tap does nothing while activity2 or the sender is null.
            if (activity2 == null || item.fromUser == null) {
                return@setOnClickListener
            }

            BizLog.instance.logAction("PROFILE")
            UserProfileFragment()
                .putSerializableArg("user", item.fromUser!!)
                .show(activity2!!)
        }

        // A tap on the name goes through the avatar's listener, so both share the same null checks
        // and logging.
        nameView.setOnClickListener {
            avatarView.performClick()
        }
    }
}
