/*
 * Binds a profile header view to a MyProfileControlViewModel, showing the avatar, nickname, an id
 * line and three two-line count labels. Views are looked up once at construction. Binding
 * registers event-bus handlers, wires click listeners, renders any profile already held and then
 * observes the model's LiveData for later values. The main-thread handlers change the counts
 * object inside the model's current value in place and redraw only the affected label. A user-info
 * change for the model's user refreshes the account and posts the result back into the LiveData,
 * where the observer re-renders it.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.arch.lifecycle.Observer
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.support.v4.app.FragmentArgumentsUtil
import android.view.View
import android.widget.TextView

import com.kwai.bizlog.BizLog
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.registerEventBus
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.rxbus.event.UserInfoChangedEvent as ChangeUserInfoEvent
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.event.ShareSuccessEvent
import com.velbeno.gifshow.rxbus.event.AddFollowUserEvent
import com.velbeno.gifshow.rxbus.event.RemoveFollowUserEvent
import com.velbeno.ringtone.profile.AvatarEditFragment
import com.velbeno.ringtone.profile.PostsFragment
import com.velbeno.ringtone.profile.UserFollowListFragment
import com.velbeno.ringtone.profile.UserFollowListFragment.Companion.Type
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.ResourcesUtil

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The header view is supplied by the caller and returned from createView rather than inflated
 * here.
 */
class MyProfileControlView2(private val headerView: View) : ViewPresenter<MyProfileControlViewModel, View>() {
  private val avatarView: KwaiImageView
  private val nickNameView: TextView
  private val idView: TextView

  private val profileView: View

  private val postCountView: TextView
  private val fansCountView: TextView
  private val followCountView: TextView

  /**
   * References are resolved once, so every render, event handler and click listener reuses the
   * same view instances.
   */
  init {
    avatarView = findView(R.id.userAvatarView)
    nickNameView = findView(R.id.nickNameTextView)
    idView = findView(R.id.idTextView)

    profileView = findView(R.id.profileView)

    postCountView = findView(R.id.postCountView)
    fansCountView = findView(R.id.fansCountView)
    followCountView = findView(R.id.followCountView)
  }

  override fun onModelBound(vm: MyProfileControlViewModel) {
    super.onModelBound(vm)

    // Registers the @Subscribe handlers below, so count and user-info events reach this header
    // once a model is bound.
    registerEventBus(this)

    avatarView.setOnClickListener(AvatarClickListener(this))
    profileView.setOnClickListener(ProfileClickListener(this))

    postCountView.setOnClickListener(RingtoneCountClickListener(this))
    fansCountView.setOnClickListener(FanListClickListener(this))
    followCountView.setOnClickListener(FollowListClickListener(this))

    // Render UserProfile
    model?.data?.value?.userProfile?.let {
      model?.userId = it.userId
      renderProfile(it)
    }
    // Each later value goes through UserProfileObserver to renderProfile, including values posted
    // by the user-info refresh.
    model?.data?.observe(lifecycleOwner, UserProfileObserver(this))
  }

  override fun createView(): View {
    return headerView
  }

  /**
   * A null profile leaves every view showing its previous content.
   */
  internal fun renderProfile(profile: UserProfile?) {
    if (profile != null) {
      avatarView.setUri(Uri.parse(profile.headUrl()))
      nickNameView.text = profile.safeNickName()
      // The line reads as the localized id label, a colon and a space, then the numeric userId.
      idView.text = "${ResourcesUtil.getString(R.string.edit_id)}: ${profile.userId}"

      // The three labels come from the profile's count object, the same object the event handlers
      // below change in place.
      renderPostCount(profile.count.ringtoneCount)
      fansCountView.text = buildCountText(profile.count.fanCount, ResourcesUtil.getString(R.string.fans))
      renderFollowCount(profile.count.followCount)
    }
  }

  private fun renderPostCount(count: Long) {
    postCountView.text = buildCountText(count, ResourcesUtil.getString(R.string.post))
  }

  private fun renderFollowCount(count: Long) {
    followCountView.text = buildCountText(count, ResourcesUtil.getString(R.string.follow))
  }

  /**
   * The result has two lines: the formatted count in bold 14dip, a newline, then the label in
   * 10dip with a lighter color. Each span's range uses the length of its own piece only. For
   * example, a 3-character count covers 0–3 of the first piece, and the label begins at index 4 of
   * the result.
   */
  private fun buildCountText(count: Long, label: String): SpannableStringBuilder {
    val spannableStringBuilder = SpannableStringBuilder()
        .append(SpannableString(CountFormatUtil.format(count)).apply {
          setSpan(ForegroundColorSpan(ResourcesUtil.getColor(R.color.color_475669)), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
          setSpan(AbsoluteSizeSpan(14, true), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
          setSpan(StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }).append("\n")
        .append(SpannableString(label).apply {
          setSpan(ForegroundColorSpan(ResourcesUtil.getColor(R.color.color_99A9BF)), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
          setSpan(AbsoluteSizeSpan(10, true), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        })
    return spannableStringBuilder
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: ChangeUserInfoEvent) {
    // Refreshes only when the logged-in account is the profile being shown. Errors go to an empty
    // consumer, so a failed refresh leaves the header unchanged.
    val userId = AccountManager.instance.userId
    if (userId == model?.userId) {
      AccountManager.instance.refreshUserInfo()
          .subscribe(Consumer<AccountManager> { manager ->
            model?.data?.postValue(manager.userResponse)
          }, Consumer<Throwable> { })
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: RingtoneEvent) {
    // Other ringtone operations are ignored.
    if (event.op == RingtoneOp.DELETE_POST) {
      val count = model?.data?.value?.userProfile?.count
      if (count != null) {
        // The count is changed inside the LiveData's current value without posting, so observers
        // are not notified and only this label is redrawn. For example, 10 becomes 9.
        count.ringtoneCount -= 1
        renderPostCount(count.ringtoneCount)
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: ShareSuccessEvent) {
    val count = model?.data?.value?.userProfile?.count
    if (count != null) {
      // A successful share adds one post. For example, 4 becomes 5.
      count.ringtoneCount += 1
      renderPostCount(count.ringtoneCount)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: AddFollowUserEvent) {
    val count = model?.data?.value?.userProfile?.count
    if (count != null) {
      // Following a user adds one to the follow count and redraws only that label.
      count.followCount += 1
      renderFollowCount(count.followCount)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(event: RemoveFollowUserEvent) {
    val count = model?.data?.value?.userProfile?.count
    if (count != null) {
      // Unfollowing subtracts one, mirroring the handler above.
      count.followCount -= 1
      renderFollowCount(count.followCount)
    }
  }

  /**
   * Opens the avatar editor with the current avatar URL and user id. Both are null when no profile
   * is loaded. The `!!` requires the presenter to have an activity.
   */
  private class AvatarClickListener(private val control: MyProfileControlView2) : View.OnClickListener {
    override fun onClick(v: View?) {
      AvatarEditFragment().apply {
        FragmentArgumentsUtil.get(this)
            .setArgument("avatar_url", control.model?.data?.value?.userProfile?.headUrl())
            .setArgument("user_id", control.model?.data?.value?.userProfile?.userId)
      }.start(control.activity!!)
    }
  }

  private class ProfileClickListener(private val control: MyProfileControlView2) : View.OnClickListener {
    override fun onClick(v: View?) {
      // The click is logged even when no profile is loaded and nothing opens.
      BizLog.logEvent("CLICK_MY_PROFILE")

      // Opens the profile screen only when a profile is present, passing the whole profile object
      // as the "user" argument.
      control.model?.data?.value?.userProfile?.let {
        UserProfileFragment().apply {
          fragmentArguments().setArgument("user", it)
        }.show(control.activity!!)
      }
    }
  }

  private class RingtoneCountClickListener(private val control: MyProfileControlView2) : View.OnClickListener {
    override fun onClick(v: View?) {
      // Without an activity nothing is logged or shown.
      if (control.activity != null) {
        BizLog.logEventWithParams("CLICK_RINGTONE_LIST",
            Bundle().apply {
              // The logged count falls back to 0 when no profile or count is loaded.
              putLong("count", control.model?.data?.value?.userProfile?.count?.ringtoneCount ?: 0L)
            })
        val postsFragment = PostsFragment()
        postsFragment.show(control.activity!!)
      }
    }
  }


  private class FanListClickListener(private val control: MyProfileControlView2) : View.OnClickListener {
    override fun onClick(v: View?) {
      // Both checks come first because the user id comes from the model and the screen needs the
      // activity.
      if (control.model != null && control.activity != null) {
        BizLog.logEventWithParams("CLICK_FAN_LIST",
            Bundle().apply {
              putLong("count", control.model?.data?.value?.userProfile?.count?.fanCount ?: 0L)
            })
        // Uses the model's userId as set during binding, not the profile inside the LiveData.
        val followListFragment = UserFollowListFragment.newInstance(control.model!!.userId, Type.FANS)
        followListFragment.show(control.activity!!)
      }
    }
  }

  private class FollowListClickListener(private val control: MyProfileControlView2) : View.OnClickListener {
    override fun onClick(v: View?) {
      // Same preconditions as the fan list, but opens the follow list type.
      if (control.model != null && control.activity != null) {
        BizLog.logEventWithParams("CLICK_FOLLOW_LIST",
            Bundle().apply {
              putLong("count", control.model?.data?.value?.userProfile?.count?.followCount ?: 0L)
            })
        val followListFragment = UserFollowListFragment.newInstance(control.model!!.userId, Type.FOLLOW)
        followListFragment.show(control.activity!!)
      }
    }
  }

  /**
   * Forwards each LiveData value's profile to renderProfile. A null response renders nothing.
   */
  private class UserProfileObserver(private val control: MyProfileControlView2) : Observer<UserProfileResponse> {
    override fun onChanged(t: UserProfileResponse?) {
      control.renderProfile(t?.userProfile)
    }
  }
}
