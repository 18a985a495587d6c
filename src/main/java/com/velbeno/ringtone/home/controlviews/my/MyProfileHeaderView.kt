/*
 * Drives the title bar, which is pageRoot's titleBarView, as the page scrolls over the
 * avatarBlurBg header. A scroll listener on pageRoot compares scrollY with the header height minus
 * the bar height. Below that distance, the bar's white background fades in, the title color blends
 * and light icons show. At or past it, the bar is opaque white with gray icons, a divider and a
 * light status bar. The flag set there and NoticeManager.totalCount together choose the
 * notification icon.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.support.v4.widget.NestedScrollViewExtend
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.common.utils.clearLightStatusBar
import com.kwai.app.common.utils.setLightStatusBar
import com.kwai.kt.extensions.findView as findViewById2
import com.kwai.widget.common.IconTextButton
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewBinder
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.notice.NoticeFragment
import com.velbeno.ringtone.notice.NoticeManager
import com.velbeno.ringtone.settings.SettingsFragment
import com.velbeno.ringtone.share.action.ShareLauncher
import com.velbeno.ringtone.widget.AppPullToZoomContainer

class MyProfileHeaderView(private val pageRoot: AppPullToZoomContainer) : ViewBinder<BaseViewModel, View>() {
  val shareView: ImageView = findViewById2<ImageView>(R.id.shareView)
  val settingView: ImageView = findViewById2<ImageView>(R.id.settingActionView)
  val messageView: IconTextButton = findViewById2<IconTextButton>(R.id.messageActionView)
  val titleView: TextView = findViewById2<TextView>(R.id.titleView)
  val titleBarDivider = findViewById2<View>(R.id.titleBarDivider)
  /**
   * True only while scrollY is below the fade distance. It is false at or beyond that distance and
   * before any scroll, and updateNoticeIcon reads it.
   */
  private var scrolledPastTitle = false

  override fun createView(): View {
    return pageRoot.findViewById<View>(R.id.titleBarView)
  }

  override fun onBindView() {
    view.setBackgroundColor(Color.TRANSPARENT)
    val avatarBlurBg = pageRoot.findViewById<View>(R.id.avatarBlurBg)
    pageRoot.setOnScrollListener(object : NestedScrollViewExtend.b {
      override fun a(scrollY: Int) {
        // Fade distance is how far the page scrolls before the header's bottom meets the bar's
        // bottom. For example, a 600 px header and a 150 px bar give 450.
        val background = avatarBlurBg.height - view.height
        if (background - scrollY <= 0) {
          scrolledPastTitle = false;
          hostActivity?.window?.setLightStatusBar()
          view.setBackgroundColor(Color.WHITE)
          titleBarDivider.alpha = 1.0f
          settingView.setImageDrawable(DesignDrawables2.resStateDrawable(R.drawable.icon_nav_setting_gary_normal))
          shareView.setImageResource(R.drawable.icon_nav_share_gary_normal2)
          updateNoticeIcon()
        } else {
          scrolledPastTitle = true;
          // Example: scrollY 225 of 450 gives percent 0.5, background alpha 127 (127.5 truncated),
          // and each title channel halfway between 255 and the resource color.
          val percent = scrollY * 1.0f / background
          val c = view.resources.getColor(R.color.color_99A9BF);
          settingView.setImageDrawable(DesignDrawables2.resStateDrawable(R.drawable.icon_nav_setting_normal))
          shareView.setImageResource(R.drawable.icon_nav_share_white_normal2)
          updateNoticeIcon()
          titleView.setTextColor(Color.argb(255, blendColorChannel(percent, Color.red(c)),
              blendColorChannel(percent, Color.green(c)), blendColorChannel(percent, Color.blue(c))))
          view.setBackgroundColor(Color.WHITE)
          // Alpha rises from 0 at the top toward 255 near the fade distance, and the opaque branch
          // takes over from there.
          view.background.alpha = ((scrollY * 1.0f / background) * 255).toInt()
          titleBarDivider.alpha = 0.0f
          hostActivity?.window?.clearLightStatusBar()
        }
      }
    })

    messageView.setOnClickListener {
      if (hostActivity == null) return@setOnClickListener
      NoticeFragment().show(hostActivity!!)
    }

    // This initial icon stays until the first scroll callback swaps in the gray or white variant.
    shareView.setImageResource(R.drawable.icon_nav_share_normal)
    shareView.setOnClickListener {
      if (hostActivity != null) {
        // Nothing is shared while the account has no cached profile.
        AccountManager.instance.userResponse?.userProfile?.let {
          ShareLauncher.shareProfile(hostActivity!!, it)
        }
      }
    }
    settingView.setOnClickListener {
      if (hostActivity == null) return@setOnClickListener
      SettingsFragment().show(hostActivity!!)
    }

    NoticeManager.totalCount.observe(lifecycleOwner, Observer<Long> { count ->
      updateNoticeIcon()
      // A null count throws. A nonzero count selects the button and shows the number, while zero
      // clears both.
      if (count!! != 0L) {
        messageView.isSelected = true
        messageView.text = count.toString()
      } else {
        messageView.isSelected = false
        messageView.text = ""
      }
    })
  }

  private fun updateNoticeIcon() {
    messageView.setIconDrawable(
        DesignDrawables2.resStateDrawable(
            if (NoticeManager.totalCount.value!!.toInt() == 0)
              if (scrolledPastTitle) R.drawable.icon_nav_notificonation_normal else R.drawable.icon_nav_notificonation_gary_normal
            else R.drawable.icon_nav_notificonation_white_normal
        ))
  }

  companion object {
    /**
     * Linear blend from 255 at percent 0 to c at percent 1, truncated. For example, c 100 and
     * percent 0.25 give 25 + 191.25 = 216.
     */
    private fun blendColorChannel(percent: Float, c: Int): Int {
      return (c * percent + 255 * (1f - percent)).toInt()
    }
  }
}
