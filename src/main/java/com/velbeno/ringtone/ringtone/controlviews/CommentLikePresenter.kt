/*
 * Binds a like button to one RingtoneComment. After binding, a click by a logged-in user logs an
 * analytics event, calls likeComment or unlikeComment and redraws the icon; a user who is not
 * logged in gets a login dialog instead. CommentLikeEvents for the same commentId update the
 * stored like state and redraw the count. unbind unregisters the presenter from the default
 * EventBus so that events stop arriving.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.graphics.drawable.Drawable
import android.view.View
import com.kwai.analytics.event.AnalyticsTracker
import com.kwai.kt.extensions.register
import com.kwai.widget.common.AnimIconTextButton
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.AbstractViewBinder
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginDialog
import com.velbeno.ringtone.entity.RingtoneComment
import com.velbeno.ringtone.ringtone.event.CommentLikeEvent
import com.velbeno.ringtone.ringtone.likeComment
import com.velbeno.ringtone.ringtone.toBuilder
import com.velbeno.ringtone.ringtone.unlikeComment
import com.velbeno.utility.CountFormatUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentLikePresenter(private val notLikeDrawable: Drawable, val commentLikeView: AnimIconTextButton) :
  AbstractViewBinder<SimpleItemViewModel<RingtoneComment>, View>() {

  override fun createView(): View = commentLikeView

  override fun onBindComplete() {
    register(this)
    model!!.item?.run {
      commentLikeView.setOnClickListener {
        // Without an activity2 the click does nothing, since the login dialog needs it as host.
        if (activity2 != null) {
          if (AccountManager.instance.hasLogin()) {
            commentLikeView.iconView.isClickable = false
            if (!isLiked) {
              AnalyticsTracker.logEvent("COMMENT_LIKE", toBuilder())
              likeComment(this)
              // setLiked only redraws the icon; the item's isLiked field changes only when onEvent
              // receives a CommentLikeEvent with a different value.
              setLiked(true)
              commentLikeView.playAnimation()
            } else {
              AnalyticsTracker.logEvent("COMMENT_UNLIKE", toBuilder())
              unlikeComment(this)
              setLiked(false)
            }
          } else LoginDialog().show(activity2!!)
        }
      }

      setLiked(isLiked)

      commentLikeView.setText(CountFormatUtils.format(likeCount))
    }
  }

  override fun unbind() {
    EventBus.getDefault().unregister(this)
    super.unbind()
  }

  /**
   * True shows the filled icon in the given color, false shows notLikeDrawable, and null leaves
   * the current icon untouched.
   */
  private fun setLiked(like: Boolean?) {
    if (like != null) {
      if (like) commentLikeView.updateIcon(R.drawable.icon_universal_like_light_fills, R.color.color_FF2D55, 0)
      else commentLikeView.setIconDrawable(notLikeDrawable)
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: CommentLikeEvent) {
    // Each bound presenter receives every event, so the commentId match limits the change to the
    // button showing that comment.
    model?.item?.takeIf { it.commentId == event.comment.commentId }?.run {
      if (isLiked != event.liked) {
        isLiked = event.liked
        setLiked(isLiked)
      }

      // The count is redrawn from the item's likeCount even when the like state did not change.
      commentLikeView.setText(CountFormatUtils.format(likeCount))
    }
  }
}
