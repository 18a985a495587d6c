/*
 * Shows a user profile as a card inside a panel that the caller supplies, with avatar, nickname,
 * sex and age, constellation, a follow button and an id label. onBindViewModel casts the generic
 * model and passes it to bindItem, which fills every view and sets up the click handlers. A click
 * on the root, the avatar or the name logs an event and opens UserProfileFragment in the activity
 * found from the root view's context. The follow button is hidden when the card shows the
 * signed-in account.
 */
package com.velbeno.ringtone.parts.author

import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.kt.extensions.bindView
import com.kwai.log.biz.kanas.BizLogProxy
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.ViewUtils
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.home.ProfileStyles
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.widget.KwaiIdSpan

class AuthorCardPresenter(private val panelRoot: ViewGroup) : BaseControlView<BaseViewModel, View>() {
    private val authorAvatarView: KwaiImageView by bindView(R.id.authorAvatarView)
    private val authorNameView: TextView by bindView(R.id.authorNameView)
    private val sexAgeTextView: TextView by bindView(R.id.sexAgeTextView)
    private val constellationTextView: TextView by bindView(R.id.constellationTextView)
    private val userExtInfoView: FastTextView by bindView(R.id.userExtInfoView)
    private val authorFollowActionView: UserFollowButton by bindView(R.id.authorFollowActionView)

    /**
     * The card reuses the caller's panel as its root view instead of creating one.
     */
    override fun createRootView() = panelRoot

    override fun onBindViewModel(model: BaseViewModel) {
        // Precondition: the model must be a SimpleItemViewModel. Any other model fails here with
        // ClassCastException. The UserProfile type argument is erased, so a wrong item type only
        // fails later, where vm.item is used.
        bindItem(model as SimpleItemViewModel<UserProfile>)
    }

    protected fun bindItem(vm: SimpleItemViewModel<UserProfile>) {
        super.onBindViewModel(vm)

        val profile = vm.item

        authorAvatarView.bindUri(Uri.parse(profile.headUrl()), AvatarSize.BIG.size, AvatarSize.BIG.size)
        authorNameView.text = profile.safeNickName()
        ProfileStyles.showSexAge(sexAgeTextView, profile)
        ProfileStyles.showConstellation(constellationTextView, profile)

        // Visibility is set on both branches so that binding the view again for another profile
        // never keeps the previous state. Matching the signed-in user id hides the button, so
        // users are never offered to follow themselves.
        if (profile.userId == AccountManager.instance().userId) {
            authorFollowActionView.visibility = View.GONE
        } else {
            authorFollowActionView.visibility = View.VISIBLE
            authorFollowActionView.bind(profile, true, true, "CARD_FOLLOW", lifecycleOwner)
        }

        bindKuaishouInfo(profile)
        // All three click targets lead to the same profile. They read vm.item when the click
        // happens, not the profile that was captured at bind time.
        rootView.setOnClickListener {
            openUserProfile(vm.item)
        }
        authorAvatarView.setOnClickListener {
            openUserProfile(vm.item)
        }
        authorNameView.setOnClickListener {
            openUserProfile(vm.item)
        }
    }

    private fun openUserProfile(profile: UserProfile) {
        BizLogProxy.logEvent("CARD_PROFILE")
        val fragment = UserProfileFragment()
        FragmentArgs.of(fragment).setArgument("user", profile)
        // The profile travels to the fragment as the "user" argument. The fragment is shown on the
        // activity resolved from the root view's context.
        fragment.show(ActivityLauncher.findActivity(ViewUtils.getContext(rootView)))
    }

    // Prefers the bound Kuaishou account; falls back to the plain Kuaishou id, or clears the view.
    private fun bindKuaishouInfo(profile: UserProfile) {
        // bindKuaishouId is read as a non-null String, so only an empty value falls through to the
        // other branches.
        if (profile.bindKuaishouId.isNotEmpty()) {
            // A null nickname falls back to the id. The text is padded with two spaces on each
            // side, so "abc" becomes "  abc  " with length 7.
            val nickName = "  " + (profile.bindKuaishouNickName ?: profile.bindKuaishouId) + "  "

            val spannable = SpannableString(nickName)
            // The span covers the whole padded text, spaces included. SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps text inserted at either edge outside the span.
            spannable.setSpan(
                KwaiIdSpan(profile.userId, profile.bindKuaishouId),
                0,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            userExtInfoView.text = spannable
        } else if (profile.kuaishouId.isNullOrEmpty()) {
            // With neither id present, the label is cleared so it shows no text from an earlier
            // binding.
            userExtInfoView.text = ""
        } else {
            val nickName = "  " + profile.kuaishouId + "  "

            val spannable = SpannableString(nickName)
            spannable.setSpan(
                KwaiIdSpan(profile.userId, profile.kuaishouId),
                0,
                spannable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            userExtInfoView.text = spannable
        }
    }
}
