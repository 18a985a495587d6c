/*
 * Shows and toggles whether the logged-in account follows a given user, keeping its selected state
 * in step with a per-user status LiveData held in FollowStatusManager.statusMap. bind must run
 * before the view is used: it moves the observer from the previous profile to the new one, sets
 * the selected state and installs the click handler. A click sets the shared status at once, then
 * sends the follow or unfollow request and hands the outcome to the success and error consumers;
 * without login it opens a login dialog instead. Every change to that status entry runs
 * onFollowStatusChanged, which updates the profile, selection, label and visibility. Because the
 * observer is registered with observeForever, attach and detach add and remove it by hand.
 */
package com.velbeno.ringtone.user

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import com.kwai.common.rx.utils.checkDisposed
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.IconTextButton
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.LoginDialogFragment
import com.velbeno.ringtone.api.RetrofitServices
import com.velbeno.ringtone.entity.UserProfile

open class UserFollowButton : IconTextButton {

    /**
     * Set only by bind; refreshView, updateVisibility and the observer callback read it without an
     * isInitialized check, so they assume bind has run.
     */
    protected lateinit var profile: UserProfile
    protected var hideWhenFollowed = false
    /**
     * One observer instance per button, so the same reference can later be passed to
     * removeFollowObserver.
     */
    private val statusObserver = Observer<FollowStatusManager.FollowStatus> { onFollowStatusChanged(it) }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private fun onFollowStatusChanged(status: FollowStatusManager.FollowStatus?) {
        // A null status counts as not following, since only FOLLOWED sets this to true.
        profile.relation.isFollowing = status == FollowStatusManager.FollowStatus.FOLLOWED
        isSelected = profile.relation.isFollowing
        refreshView()
        updateVisibility()
    }

    /** The same binding for rows that also pass their lifecycle owner; the status observer is removed on the next bind. */
    fun bind(profile: UserProfile, hideWhenFollowed: Boolean, showToast: Boolean, eventName: String, @Suppress("UNUSED_PARAMETER") owner: LifecycleOwner) =
        bind(profile, hideWhenFollowed, showToast, eventName)

    fun bind(profile: UserProfile, hideWhenFollowed: Boolean, showToast: Boolean, eventName: String) {
        this.hideWhenFollowed = hideWhenFollowed
        // Unregisters from the previous profile's entry, so a reused button stops reacting to the
        // old user's status.
        if (this::profile.isInitialized) {
            FollowStatusManager.removeFollowObserver(this.profile, statusObserver)
        }
        this.profile = profile

        // first set the select status
        isSelected = this.profile.relation.isFollowing

        // then observe follow status changes
        FollowStatusManager.ensureStatusEntry(this.profile)
        // observeForever ignores lifecycles, so this observer stays registered until a rebind or
        // onDetachedFromWindow removes it.
        FollowStatusManager.statusMap[this.profile]?.observeForever(statusObserver)

        setOnClickListener {
            if (isSelected) {
                val user = this.profile
                // The button must sit in a FragmentActivity context; otherwise this cast throws on
                // click.
                val activity = context as FragmentActivity
                if (AccountManager.instance.hasLogin()) {
                    FollowStatusManager.ensureStatusEntry(user)
                    // The status flips to UNFOLLOWED before the request returns, so every observer
                    // of this user updates immediately.
                    FollowStatusManager.statusMap[user]!!.setValue(FollowStatusManager.FollowStatus.UNFOLLOWED)
                    checkDisposed(RetrofitServices.apiService.unfollowUser(user.userId)
                            .subscribe(UnfollowSuccessConsumer(user),
                                    UnfollowErrorConsumer(user)))
                } else {
                    LoginDialogFragment().show(activity)
                }
            } else {
                // Only follow clicks are logged with eventName, and logging happens before the
                // login check.
                BizLogProxy.logEvent(eventName)
                val user = this.profile
                val activity = context as FragmentActivity
                if (AccountManager.instance.hasLogin()) {
                    FollowStatusManager.ensureStatusEntry(user)
                    FollowStatusManager.statusMap[user]!!.setValue(FollowStatusManager.FollowStatus.FOLLOWED)
                    checkDisposed(RetrofitServices.apiService.followUser(user.userId)
                            .subscribe(FollowSuccessConsumer(user, showToast),
                                    FollowErrorConsumer(user)))
                } else {
                    LoginDialogFragment().show(activity)
                }
            }
        }
        // Applies the new profile's state now; later changes arrive through statusObserver.
        refreshView()
        updateVisibility()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-registers after a detach; if bind has never run, there is nothing to observe.
        if (this::profile.isInitialized) {
            FollowStatusManager.ensureStatusEntry(profile)
            FollowStatusManager.statusMap[profile]?.observeForever(statusObserver)
        }
    }

    override fun onDetachedFromWindow() {
        if (this::profile.isInitialized) {
            FollowStatusManager.removeFollowObserver(profile, statusObserver)
        }
        super.onDetachedFromWindow()
    }

    private fun updateVisibility() {
        // With hideWhenFollowed true, following a user makes this button GONE, so it drops out of
        // the layout.
        if (profile.relation.isFollowing && hideWhenFollowed) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
        }
    }

    protected open fun refreshView() {
        if (isSelected) {
            iconView.visibility = View.GONE
            setText("  " + resources.getString(R.string.btn_has_followed))
            // When the user follows and is also a fan, the friend label replaces the followed
            // label set just above.
            if (profile.relation.isFan && profile.relation.isFollowing) {
                setText("  " + resources.getString(R.string.btn_already_friend))
            }
        } else {
            iconView.visibility = View.VISIBLE
            setText(resources.getString(R.string.btn_follow))
        }
    }
}
