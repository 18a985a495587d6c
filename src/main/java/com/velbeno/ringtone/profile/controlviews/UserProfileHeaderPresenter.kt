/*
 * Fills a user profile header from the view model's profile response and wires up its buttons.
 * bindViewModel binds the current response at once, then observes the LiveData so that each later
 * response reruns updateFollowButton, bindProfile and updateActionVisibility in that order. The
 * last of these can override the follow button visibility that the first one set. Click handlers
 * read the view model's userId and latest response, so they act on whichever profile was posted
 * last. An event subscription refreshes the logged-in user and posts the new response back into
 * the same LiveData, which triggers the observer again.
 */
package com.velbeno.ringtone.profile.controlviews

import android.arch.lifecycle.Observer
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxBusHolder
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxRequests
import com.kwai.kt.extensions.copyToClipboard
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.DesignIconImageView
import com.kwai.widget.common.IconTextButton
import com.kwai.kt.extensions.putSerializableArg as arguments
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.rxbus.event.UserInfoChangedEvent
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.Application
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.entity.UserProfileResponse
import com.velbeno.ringtone.im.PrivateMessageListFragment
import com.velbeno.ringtone.profile.AvatarFragment
import com.velbeno.ringtone.profile.UserFollowListFragment
import com.velbeno.ringtone.profile.UserInfoEditFragment
import com.velbeno.ringtone.user.ProfileUserFollowButton
import com.velbeno.ringtone.util.BirthFormatter
import com.velbeno.ringtone.util.ExternalAppLauncher
import com.velbeno.ringtone.widget.AreaPicker
import com.velbeno.ringtone.widget.BubblePopWindow
import com.velbeno.ringtone.widget.BoundedImageSpan
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.GlobalConfig
import com.velbeno.utility.ScreenUtils
import com.velbeno.utility.StringUtils
import com.velbeno.utility.TextUtils
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions

class UserProfileHeaderPresenter(rootView: View) :
        ViewControlView<UserProfileControlViewModel, View>(rootView) {

    private val avatarView = findView(R.id.userAvatarView) as KwaiImageView
    private val followYouButton = findView(R.id.userIsFollowYouView) as IconTextButton
    private val nameView = findView(R.id.userNameView) as TextView
    private val idButton = findView(R.id.userIdView) as IconTextButton
    private val kuaishouIdContainer: View = findView(R.id.kuaishouIdView)
    private val kuaishouIdTextView = findView(R.id.kuaishouIdTextView) as TextView
    private val propertyView = findView(R.id.userPropertyView) as TextView
    private val fansCountView = findView(R.id.userFansCountView) as TextView
    private val followCountView = findView(R.id.userFollowCountView) as TextView
    private val resumeView = findView(R.id.userResumeView) as FastTextView
    private val settingActionView = findView(R.id.userSettingActionView) as TextView
    private val messageActionView = findView(R.id.messageActionView) as DesignIconImageView
    private val followActionView = findView(R.id.userFollowActionView) as ProfileUserFollowButton
    /**
     * Preference key whose stored flag records that the private message tip has already been
     * shown.
     */
    private val messageTipKey = "SEND_MESSAGE_TIP"

    override fun bindViewModel(vm: UserProfileControlViewModel) {
        // Binds any response that is already present before observing, and sets userId only on
        // this path. Later responses that arrive through the observer leave userId unchanged.
        viewModel?.profileResponse?.value?.let {
            viewModel?.userId = it.userProfile.userId
            updateFollowButton(it.userProfile)
            bindProfile(it.userProfile)
            updateActionVisibility()
        }
        // The observer may receive null, and each update method handles a null profile without
        // throwing.
        viewModel?.profileResponse?.observe(lifecycleOwner, Observer<UserProfileResponse> {
            updateFollowButton(it?.userProfile)
            bindProfile(it?.userProfile)
            updateActionVisibility()
        })
        settingActionView.setOnClickListener {
            fragmentActivity?.apply {
                BizLogProxy.logEvent("CLICK_EDIT_PROFILE")
                UserInfoEditFragment().show(this)
            }
        }
        messageActionView.setIcon(R.drawable.icon_universal_comment_light, R.color.color_5E2AFF)
        messageActionView.setOnClickListener {
            BizLogProxy.logEvent("JUMP_TO_MESSAGE")
            fragmentActivity?.apply {
                // A logged-out user is sent through the login flow, and the click ends without
                // opening the message list.
                if (!com.velbeno.ringtone.account.AccountManager.getInstance().hasLogin()) {
                    com.velbeno.ringtone.account.AccountManager.runWhenLoggedIn()
                    return@setOnClickListener
                }
                // Opens the message list with target type 0 and the viewed profile's userId as the
                // target id.
                PrivateMessageListFragment().arguments(PrivateMessageListFragment.targetTypeKey, 0)
                        .arguments(PrivateMessageListFragment.targetIdKey, viewModel!!.profileResponse.value?.userProfile!!.userId).show(this)
            }
        }
        fansCountView.setOnClickListener {
            if (viewModel != null && fragmentActivity != null) {
                UserFollowListFragment.newInstance(viewModel!!.userId, UserFollowListFragment.Companion.Type.FANS).show(fragmentActivity!!)
            }
        }
        followCountView.setOnClickListener {
            if (viewModel != null && fragmentActivity != null) {
                UserFollowListFragment.newInstance(viewModel!!.userId, UserFollowListFragment.Companion.Type.FOLLOW).show(fragmentActivity!!)
            }
        }
        idButton.setOnClickListener {
            // Copies an empty string when there is no view model.
            copyToClipboard(this, viewModel?.userId ?: "")
            ToastUtils.showToast(R.string.copy_success)
        }
        kuaishouIdContainer.setOnClickListener {
            viewModel?.profileResponse?.value?.let {
                // This account opens the music station instead of copying a bound id.
                if ("345666" == it.userProfile.userId) {
                    ExternalAppLauncher.openMusicStation(Application.getAppContext())
                } else {
                    BizLogProxy.logEvent("COPY_KWAI_ID")
                    copyToClipboard(this, it.userProfile.bindKuaishouId)
                    ToastUtils.showToast(R.string.copy_kwai_success)
                    ExternalAppLauncher.openBoundAccount(Application.getAppContext(), it.userProfile.bindKuaishouId, it.userProfile.userId)
                }
            }
        }
        // The private message tip is shown only once.
        if (!PreferenceStore.getBoolean(messageTipKey)) {
            // The flag is written before the delayed popup runs, so if the popup never appears it
            // is not tried again.
            PreferenceStore.putValue(messageTipKey, true)
            // Shows the bubble 500 ms after binding and anchors it below the message button.
            rootView.postDelayed({
                val activity = fragmentActivity
                BubblePopWindow.Builder().setAnchor(messageActionView)
                        .setText(ColorUtils.getString(R.string.send_private_message_tip))
                        .setAlign(BubblePopWindow.Align.CENTER)
                        .setOffset(3)
                        .build(activity)
                        .show(BubblePopWindow.Direction.DOWN)
            }, 500)
        }
        // Reacts only when the viewed profile belongs to the logged-in user. It re-fetches that
        // user's info and uses postValue so that the observer above rebinds the header. Refresh
        // errors are ignored.
        RxRequests.subscribe(RxBusHolder.toObservable(UserInfoChangedEvent::class.java), Consumer<UserInfoChangedEvent>
        {
            if (AccountManager.getInstance().userId == viewModel?.userId) {
                AccountManager.getInstance().refreshUserInfo()
                        .subscribe(Consumer<AccountManager> {
                            viewModel?.profileResponse?.postValue(it.userResponse)
                        }, Functions.emptyConsumer())
            }
        })
    }

    /**
     * The follow button is hidden when the profile is your own. A null profile equals a null
     * current userId, so it is hidden in that case too. Otherwise the button is shown, but it is
     * bound only when a profile exists.
     */
    private fun updateFollowButton(profileUserProfile: UserProfile?) {
        if (profileUserProfile?.userId == AccountManager.getInstance().userId) {
            followActionView.visibility = View.GONE
        } else {
            followActionView.visibility = View.VISIBLE
            profileUserProfile?.let { followActionView.bind(it, false, false, "PROFILE_FOLLOW") }
        }
    }

    private fun updateActionVisibility() {
        // Runs only when followingState has a value. true shows the settings button and hides the
        // follow button, and false does the reverse. This overrides whatever updateFollowButton
        // set.
        viewModel?.followingState?.value?.let {
            if (it) {
                settingActionView.visibility = View.VISIBLE
                followActionView.visibility = View.GONE
            } else {
                settingActionView.visibility = View.GONE
                followActionView.visibility = View.VISIBLE
            }
        }
        viewModel?.profileResponse?.value?.userProfile?.apply {
            // The message button appears only for a mutual relation, meaning the user is a fan and
            // is also followed.
            if (relation.isFan && relation.isFollowing) {
                messageActionView.visibility = View.VISIBLE
            } else {
                messageActionView.visibility = View.GONE
            }
        }
    }

    private fun bindProfile(user: UserProfile?) {
        // A null profile leaves every view as it was.
        if (user == null) {
            return
        }

        avatarView.setPlaceHolderImage(R.drawable.ic_user)
        avatarView.bindUri(Uri.parse(user.headUrl()))
        updateFanHint(user)

        nameView.text = user.safeNickName()
        fansCountView.text =
                StringUtils.formatCount(user.count.fanCount) + " " + ColorUtils.getString(R.string.fans)
        followCountView.text =
                StringUtils.formatCount(user.count.followCount) + " " + ColorUtils.getString(R.string.follow)

        updateProperties(user)

        // Gives the id chip a light grey background with a 10.5 dp corner radius. The bound-id
        // container below gets the same background.
        idButton.background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5,
                ScreenUtils.dip2px(GlobalConfig.CONTEXT, 10.5f))
        idButton.text = ColorUtils.getString(R.string.edit_id) + ": " + user.userId

        kuaishouIdContainer.background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5,
                ScreenUtils.dip2px(GlobalConfig.CONTEXT, 10.5f))
        // Three cases apply here. The fixed userId shows a fixed label. An empty bound id hides
        // the container. Otherwise the bound nickname is shown, with the bound id as the fallback:
        // a nickname of null or "" with id "abc" shows "abc".
        if ("345666" == user.userId) {
            kuaishouIdContainer.visibility = View.VISIBLE
            kuaishouIdTextView.text = "去快手音悦台"
        } else if (user.bindKuaishouId.isNullOrEmpty()) {
            kuaishouIdContainer.visibility = View.GONE
        } else {
            if (!user.bindKuaishouNickName.isNullOrEmpty()) {
                kuaishouIdTextView.text = user.bindKuaishouNickName
            } else {
                kuaishouIdTextView.text = user.bindKuaishouId
            }
            kuaishouIdContainer.visibility = View.VISIBLE
        }

        if (user.userText.isEmpty()) {
            resumeView.visibility = View.GONE
        } else {
            resumeView.visibility = View.VISIBLE
            resumeView.text = user.userText
        }
        // The listener is replaced on every bind, so it always captures the most recently bound
        // user's avatar URL and id.
        avatarView.setOnClickListener {
            AvatarFragment().arguments("avatar_url", user.headUrl())
                    .arguments("user_id", user.userId)
                    .show(fragmentActivity!!)
        }
    }

    private fun updateFanHint(profile: UserProfile) {
        // The hint appears only when you are logged in, are viewing someone else, and that user
        // has relation.isFan set. sex 2 selects one wording, and any other value selects the
        // other.
        if (com.velbeno.ringtone.account.AccountManager.getInstance().hasLogin()
                && profile.userId != com.velbeno.ringtone.account.AccountManager.getInstance().userId
                && profile.relation.isFan) {
            followYouButton.visibility = View.VISIBLE
            if (profile.sex == 2) {
                followYouButton.text = "她在关注你哦"
            } else {
                followYouButton.text = "他在关注你哦"
            }
        } else {
            followYouButton.visibility = View.GONE
        }
    }

    private fun updateProperties(user: UserProfile) {
        // Uses a 100 dp radius, so the background corners are fully rounded at the view's height.
        propertyView.background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5,
                ScreenUtils.dip2px(GlobalConfig.CONTEXT, 100f))
        // The row is hidden when there is no birth timestamp, sex is 0, and the city code is empty
        // or "000000". The code treats all of these as having nothing to show.
        if (user.birthTs == 0L && user.sex == 0
                && (TextUtils.isEmpty(user.cityCode) || user.cityCode == "000000")) {
            propertyView.visibility = View.GONE
            return
        }
        // The area picker starts from the user's city code, and each emitted string is used as the
        // location part. The row becomes visible only once this subscriber runs. Errors are
        // ignored, and the disposable is registered below.
        val disposable = AreaPicker.AreaPickerBuilder().setDefaultCode(user.cityCode)
                .build(fragmentActivity)
                .observeSelection()
                .subscribe(Consumer<String>
                {
                    val builder = SpannableStringBuilder()
                    // sex 1 or 2 maps to an icon. Any other nonzero value throws inside the
                    // subscriber, so an error there is passed on to the error consumer.
                    if (user.sex != 0) {
                        val drawable = when (user.sex) {
                            1 -> SexIcons.sexManIcon
                            2 -> SexIcons.sexWomanIcon
                            else -> throw RuntimeException("unknown sex")
                        }
                        // The four characters of "icon" serve as placeholder text that the image
                        // span covers at indexes 0 to 4. The image is drawn at a fixed 14 by 14
                        // dp.
                        val span = SpannableString("icon")
                        span.setSpan(
                                BoundedImageSpan(drawable).also { it.setFixedBounds(DimensionUtils.dpToPx(14f), DimensionUtils.dpToPx(14f)) },
                                0,
                                4,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        builder.append(span)
                    }
                    if (user.birthTs > 0) {
                        var birthStr = ""
                        // Adds a leading space only after an icon. For example, sex 1 and age 25
                        // give the icon, then " 25 · ", then the constellation.
                        if (user.sex != 0) {
                            birthStr += " "
                        }
                        birthStr += BirthFormatter.getAge(user.birthTs).toString() + " · " + BirthFormatter.getConstellation(user.birthTs)
                        builder.append(birthStr)
                    }
                    if (!it.isNullOrEmpty()) {
                        // Adds the "  · " separator only when an icon or birth part came before
                        // it, so a location on its own has no leading separator.
                        if (builder.isNotEmpty()) {
                            builder.append("  · ")
                        }
                        builder.append(it)
                    }
                    propertyView.text = builder
                    propertyView.visibility = View.VISIBLE
                }, Functions.emptyConsumer())
        RxDisposables.add(disposable)
    }
}
