/*
 * Binds one like notification into a list row: avatar, sender name, liked-item text, formatted
 * time and a button showing the ringtone title. Views are looked up once in init, and
 * onBindViewModel fills them and sets click handlers on each bind. Tapping the row fetches the
 * ringtone by id behind a loading dialog and opens its detail page. Tapping the avatar or the name
 * opens the sender's profile.
 */
package com.velbeno.ringtone.notice.controlviews

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.retrofit.response.ModelUnwrapper
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.app.common.ActivityUtils
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.withLoadingDialog
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.entity.LikeNotifyItem
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.utility.ViewUtils

class LikeNoticeItemView(viewGroup: ViewGroup) : BaseControlView<SimpleItemViewModel<LikeNotifyItem>, View>() {

    val avatarView: KwaiImageView
    private val userNameView: TextView
    private val contentView: TextView
    private val timeView: TextView
    private val feedButton: IconTextButton
    /**
     * Kept so createRootView can inflate the row layout against the list's parent.
     */
    private val parentGroup = viewGroup

    override fun createRootView(): View {
        return ViewUtils.inflate(parentGroup, R.layout.list_item_notice_like)
    }


    override fun onBindViewModel(vm: SimpleItemViewModel<LikeNotifyItem>) {
        // A bind with no item throws here, so the view model must carry an item.
        val notifyItem = vm.item!!
        // A missing sender falls back to an empty string before parsing, so the avatar call still
        // gets a Uri.
        val url = notifyItem.fromUser?.headUrl() ?: ""
        avatarView.setUriSized(Uri.parse(url), AvatarSize.BIG.size, AvatarSize.BIG.size)
        userNameView.text = notifyItem.fromUser?.safeNickName()
        bindComment(notifyItem)
        timeView.text = TimeFormatter.format(notifyItem.timestamp)
        feedButton.background = FeedSimpleBgDrawable
        // A null ringtone means the work was deleted, so the button shows a placeholder label
        // instead of a title.
        val title = notifyItem.ringtone?.title ?: "已删除"
        feedButton.text = title
        // Handlers are set again on every bind, so they capture this item and not one from an
        // earlier bind of a recycled row.
        rootView.setOnClickListener {
            // For a deleted work only a toast is shown and no request is made.
            if (notifyItem.ringtone == null) {
                ToastUtils.show("该作品已被删除")
                return@setOnClickListener
            }
            // The response is unwrapped by ModelUnwrapper, and its feed is passed to
            // RingtoneDetailFragment under "feed". Failures go to ErrorConsumer.
            ApiManager.apiService
                    .getSingleRingtone(notifyItem.ringtone?.id)
                    .withLoadingDialog(fragmentActivity)
                    .map(ModelUnwrapper())
                    .subscribe({ response ->
                        FragmentArgs.putArgument(RingtoneDetailFragment(), "feed", response!!.feed)
                                .showIn(ActivityUtils.findActivity(rootView))

                    }, ErrorConsumer(fragmentActivity))
        }
        avatarView.setOnClickListener {
            // Without a host activity there is nowhere to show the profile, so the tap does
            // nothing.
            if (fragmentActivity == null) {
                return@setOnClickListener
            }

            BizLogProxy.logEvent("PROFILE")

            UserProfileFragment().let {
                // The sender must be present here; it is passed under "user".
                val fragment = FragmentArgs.putArgument(it, "user", notifyItem.fromUser!!)
                fragment.show(fragmentActivity!!)
            }
        }
        // Delegating to the avatar lets the name share its logging and profile navigation.
        userNameView.setOnClickListener {
            avatarView.performClick()
        }
    }

    init {
        avatarView = rootView.findViewById(R.id.userAvatarView)
        userNameView = rootView.findViewById<TextView>(R.id.userNameView)
        contentView = rootView.findViewById(R.id.noticeContentView)
        timeView = rootView.findViewById(R.id.timeDescView)
        feedButton = rootView.findViewById(R.id.feedSimpleView)
    }


    /**
     * The default text is set first so a recycled row never keeps an earlier comment. When a
     * comment exists, its content replaces the default on a new line.
     */
    private fun bindComment(item: LikeNotifyItem) {
        contentView.text = "喜欢了你的作品"
        item.comment?.let { comment ->
            contentView.text = "喜欢了你的评论:\n${comment.content}"
        }
    }
}
