/*
 * Shows one like notification row and fills it in onModelBound, not reload. The content line says
 * the user's work was liked, or, when the item carries a comment, that the comment was liked,
 * followed by the comment's text. Click handling is done by three separate listener classes that
 * each get this holder. The row opens the ringtone detail, the avatar opens the profile, and the
 * name forwards its tap to the avatar.
 */
package com.velbeno.ringtone.notice.controlviews

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.kt.extensions.findView
import com.kwai.widget.common.IconTextButton
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.entity.LikeNotifyItem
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

class LikeNotifyViewHolder(private val container: ViewGroup)
    : ViewPresenter<ListItemViewModel<LikeNotifyItem>, View>() {

    /**
     * Not private, so AvatarClickListener can forward name taps to it.
     */
    val avatarView: KwaiImageView = findView(R.id.userAvatarView)
    private val nameView: TextView = findView(R.id.userNameView)
    private val contentView: TextView = findView(R.id.noticeContentView)
    private val timeView: TextView = findView(R.id.timeDescView)
    private val feedButton: IconTextButton = findView(R.id.feedSimpleView)

    override fun createView(): View {
        return ViewUtils.inflate(container, R.layout.list_item_notice_like)
    }

    override fun onModelBound(model: ListItemViewModel<LikeNotifyItem>) {
        // Throws if the bound model's item is null.
        val item = model.item.value!!

        avatarView.setUriSized(
            Uri.parse(item.fromUser?.headUrl() ?: ""),
            AvatarSize.BIG.size,
            AvatarSize.BIG.size
        )

        nameView.text = item.fromUser?.safeNickName()

        contentView.text = "喜欢了你的作品"

        // When a comment is present it replaces the default text, and its content goes on a new
        // line after the label.
        val comment = item.comment
        if (comment != null) {
            contentView.text = "喜欢了你的评论:\n${comment.content}"
        }

        timeView.text = item.timestamp.format()

        feedButton.background = feedSimpleBg
        feedButton.text = item.ringtone?.title ?: "已删除"

        // Each listener keeps this holder and the current item, and reads activity2 and view only
        // when clicked, not at bind time.
        view.setOnClickListener(RingtoneClickListener(this, item))
        avatarView.setOnClickListener(ProfileClickListener(this, item))
        nameView.setOnClickListener(AvatarClickListener(this))
    }
}
