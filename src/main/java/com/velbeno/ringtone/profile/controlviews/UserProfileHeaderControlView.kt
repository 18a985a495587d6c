/*
 * Drives the title bar over a pull-to-zoom profile page. It shows the profile's avatar, name and
 * follow button, wires the back, share and message actions, and fades the bar as the page scrolls.
 * Profile data is applied once at bind time and then on every change of the view model's data. The
 * bar stays transparent with hidden contents while the page's large user avatar is still below it.
 * It turns opaque once scrolling has carried that avatar past the bar.
 */
package com.velbeno.ringtone.profile.controlviews

import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.net.Uri
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.StatusBarUtils
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.DesignStateImageView
import com.kwai.widget.common.IconTextButton
import com.lsjwzh.app.fragment.FragmentArgs
import android.support.v4.app.Fragment
import com.lsjwzh.dialog.OverlayFragment
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.im.PrivateMessageListFragment
import com.velbeno.ringtone.share.executor.ShareLauncher
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.widget.AppPullToZoomContainer

open class UserProfileHeaderControlView(private val pageRoot: AppPullToZoomContainer)
    : BaseControlView<UserProfileControlViewModel, View>() {

    /**
     * All views are found in the page root, not in the bar's root view, so this needs the full
     * page layout.
     */
    private val backButton: DesignStateImageView = pageRoot.findViewById(R.id.leftBtnView)
    private val authorAvatar: KwaiImageView = pageRoot.findViewById(R.id.authorAvatarView)
    private val authorName: TextView = pageRoot.findViewById(R.id.authorNameView)
    private val followButton: UserFollowButton = pageRoot.findViewById(R.id.followActionView)
    private val shareButton: DesignStateImageView = pageRoot.findViewById(R.id.shareView)
    private val titleBarDivider: View = pageRoot.findViewById(R.id.titleBarDivider)
    private val messageButton: IconTextButton = pageRoot.findViewById(R.id.titleMessageActionView)

    /**
     * The root is the title bar inside the page; its background and translation are what the
     * scroll handler changes.
     */
    override fun createRootView(): View {
        return pageRoot.findViewById(R.id.titleBarView)
    }

    override fun onBindViewModel(vm: UserProfileControlViewModel) {
        // Applies data that is already loaded, so the bar is filled before the first change
        // notification; the !! throws if the viewModel property is null.
        val value = viewModel!!.data.value
        if (value != null) {
            updateFollowButton(value.userProfile)
            updateAuthorInfo(value.userProfile)
        }
        viewModel!!.data.observe(this.lifecycleOwner, object : Observer<UserProfileResponse> {
            override fun onChanged(response: UserProfileResponse?) {
                // The !! throws if a null response is posted to the data.
                updateFollowButton(response!!.userProfile)
                updateAuthorInfo(response.userProfile)
            }
        })
        // Starting icon; the scroll handler later replaces it with either the border drawable or
        // the state drawable.
        backButton.setDrawable(R.drawable.icon_nav_back_normal)
        // lifecycleOwner must be the page (an OverlayFragment) here and a Fragment in the scroll handler, or the cast
        // throws.
        backButton.setOnClickListener {
            (lifecycleOwner as OverlayFragment).dismiss()
        }
        shareButton.setDrawable(R.drawable.icon_nav_share_border)
        shareButton.setOnClickListener {
            // Does nothing when there is no activity or no loaded profile; the share event is
            // logged only when a profile exists.
            fragmentActivity?.apply {
                val profileResponse = viewModel?.data?.value
                if(profileResponse != null) {
                    BizLogProxy.logEvent("CLICK_SHARE_PROFILE")
                    ShareLauncher.shareProfile(this, profileResponse.userProfile)
                }
            }
        }
        messageButton.setIconDrawableWithColors(R.drawable.icon_universal_comment_light, R.color.color_5E2AFF, 0)
        messageButton.setOnClickListener {
            fragmentActivity?.apply {
                BizLogProxy.logEvent("JUMP_TO_MESSAGE")
                // When the user is not logged in, this only calls runWhenLoggedIn, and no message
                // list opens on this click.
                if (!AccountManager.getInstance().hasLogin()) {
                    AccountManager.runWhenLoggedIn()
                } else {
                    // Target type 0, with the profile's user id as the target id; the !! throws if
                    // no profile data is loaded.
                    val fragment = FragmentArgs.putArgument(PrivateMessageListFragment(), PrivateMessageListFragment.targetTypeKey, 0)
                    FragmentArgs.putArgument(fragment, PrivateMessageListFragment.targetIdKey, viewModel!!.data.value?.userProfile!!.userId).show(this)
                }
            }
        }
        // 0xffffffff is a Long literal, and toInt gives -1, which is opaque white. Its alpha is
        // then set to 0, so the scroll handler can switch the background on and off by alpha
        // alone.
        rootView.setBackgroundColor(0xffffffff.toInt())
        val drawable: Drawable = rootView.background
        drawable.alpha = 0
        // The page's large avatar, whose bottom edge decides which state the bar is in.
        val userAvatar = pageRoot.findViewById<View>(R.id.userAvatarView)
        // The title bar stays transparent while the user avatar is still below it
        pageRoot.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                // The bar lies inside the scrolled content (its views are looked up in pageRoot):
                // it is held at the top of the page as the content scrolls under it.
                rootView.translationY = scrollY.toFloat()
                // Example: avatar bottom 600, bar height 150 and scrollY 400 give 50 > 0, so the
                // bar stays hidden. At scrollY 450 the result is 0, and the bar turns opaque.
                if (userAvatar.getBottom() - rootView.height - scrollY > 0) {
                    rootView.background.alpha = 0
                    authorAvatar.setAlpha(0f)
                    authorName.setAlpha(0f)
                    followButton.setAlpha(0f)
                    messageButton.setAlpha(0f)
                    titleBarDivider.setAlpha(0f)
                    backButton.setDrawable(R.drawable.icon_nav_back_border)
                    shareButton.setDrawable(R.drawable.icon_nav_share_border)
                    // These calls run on every scroll event, not only when the state flips; the
                    // status bar style follows the bar.
                    StatusBarUtils.setTransparentStyle(lifecycleOwner as Fragment)
                } else {
                    rootView.background.alpha = 255
                    titleBarDivider.setAlpha(1f)
                    followButton.setAlpha(1f)
                    messageButton.setAlpha(1f)
                    authorAvatar.setAlpha(1f)
                    authorName.setAlpha(1f)
                    // Once the bar is opaque, the icons switch to drawables with state colors.
                    backButton.setStateDrawable(R.drawable.icon_nav_back_normal, R.color.color_99A9BF, 0)
                    shareButton.setStateDrawable(R.drawable.icon_nav_share_normal, R.color.color_99A9BF, R.color.color_DCE4EE)
                    StatusBarUtils.setOpaqueStyle(lifecycleOwner as Fragment)
                }
            }
        })
    }

    /**
     * The follow button is hidden when the profile belongs to the logged-in user.
     */
    private fun updateFollowButton(profile: UserProfile) {
        if (profile.userId == AccountManager.getInstance().userId) {
            followButton.visibility = View.GONE
        } else {
            followButton.visibility = View.VISIBLE
            followButton.bind(profile, false, false, "PROFILE_FOLLOW")
        }
    }

    private fun updateAuthorInfo(profile: UserProfile) {
        // The placeholder is reset on each update, before the new head URL is bound.
        authorAvatar.setPlaceHolderImage(R.drawable.ic_user)
        authorAvatar.bindUri(Uri.parse(profile.headUrl()))
        authorName.text = profile.safeNickName()
    }

}
