/*
 * Binds a ringtone detail view model to the detail screen and keeps the views in step with it
 * while it is bound. On each bind, bindFeedInfo fills in the author, title, stats, source link and
 * bound id. Then setupClickListeners wires the taps and observers, the skin is applied, and bus
 * events for the same feed are routed to handleRingtoneOp. The download icon is driven only
 * through handleRingtoneOp. That method is fed both by a cache check made at bind time and by
 * later RingtoneOpEvents. The play state from playerItemViewModel starts and stops the wave
 * animation.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.arch.lifecycle.Observer
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.kwai.app.component.music.controlviews.PlayToggleButton
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AnimIconTextButton
import com.kwai.widget.common.IconTextButton
import com.kwai.widget.common.XProgressImageView
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.app.fragment.FrameFragment
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.atlas.RingtoneCache
import com.velbeno.ringtone.home.ProfileStyles
import com.velbeno.ringtone.home.skin.RingtoneSkinBinder
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.ringtone.UrlSpan
import com.velbeno.ringtone.share.executor.ShareExecutor
import com.velbeno.ringtone.share.executor.ShareLauncher
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.util.TextHighlighter
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.ringtone.widget.KwaiIdSpan
import com.velbeno.ringtone.widget.MusicSinWaveView
import com.velbeno.utility.StringUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import kotlin.math.max

/**
 * viewModel can be null before binding and can change afterwards, so each handler reads it again
 * when it runs instead of keeping a copy.
 */
class RingtoneDetailControlPresenter(view: View) : ViewControlView<RingtoneDetailViewModel, View>(view) {

    private val avatarView = findView<KwaiImageView>(R.id.authorAvatarView)
    private val authorNameView = findView<TextView>(R.id.authorNameView)
    private val musicNameView = findView<TextView>(R.id.musicNameView)
    private val musicWaveView = findView<MusicSinWaveView>(R.id.musicWaveView)
    /**
     * Shared by bindFeedInfo, which writes its count, and handleRingtoneOp, which changes its icon
     * to match the download state.
     */
    private val downloadView = findView<IconTextButton>(R.id.downloadView)
    private val postTimeView = findView<FastTextView>(R.id.postTimeView)
    private val userExtInfoView = findView<FastTextView>(R.id.userExtInfoView)
    private val sexAgeConstellationView = findView<View>(R.id.sexAgeConstellationView)

    init {
        // Child controls are keyed by their view ids converted to Long. The like button starts
        // from the shared not-liked drawable and logs under DETAIL_LIKE.
        addChild(R.id.likeCountView.toLong(), LikeButtonControlView(getDetailNotLikeDrawable(),
                findView<AnimIconTextButton>(R.id.likeCountView), "DETAIL_LIKE"))
        addChild(R.id.playButtonView.toLong(), PlayToggleButton(findView<XProgressImageView>(R.id.playButtonView)))
    }

    /**
     * Fills the views first, then attaches listeners and observers, then applies the skin and
     * subscribes to ringtone op events.
     */
    override fun onBindViewModel(vm: RingtoneDetailViewModel) {
        bindFeedInfo()
        setupClickListeners()

        RingtoneSkinBinder().bind(this, viewModel)

        // Each RingtoneOpEvent on the bus for the bound feed is passed to handleRingtoneOp, so
        // download state and post deletion are reflected while bound.
        RxRequests.subscribe(RxEventBus.RxBusHolder.toObservable(RingtoneOpEvent::class.java),
                Consumer<RingtoneOpEvent> {
                    // Events for other feeds are ignored. Feeds are compared with ==, which is
                    // equals, so an equal feed object created elsewhere also matches.
                    if (it.ringtoneFeed == viewModel?.ringtoneFeed) {
                        handleRingtoneOp(it)
                    }
                })
    }

    // Opens the download action unless the ringtone is already downloaded.
    private fun traceNameProvider() {
        // The cache check finishes on the main thread at a later time, so the activity and
        // viewModel are read again inside the callback and the action is dropped if either is
        // gone.
        val vm = viewModel ?: return
        RxDisposables.add(RingtoneCache.instance.checkCached(vm.ringtoneFeed).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Boolean> { cached ->
            val act = fragmentActivity ?: return@Consumer
            val model = viewModel ?: return@Consumer
            if (!cached) {
                ShareExecutor(act, model.ringtoneFeed).handleAction(R.string.download)
            }
        }, ErrorConsumer(null)))
    }

    private fun setupClickListeners() {
        // Read once per bind, so the follow button reflects the feed that was bound when this ran.
        val bindFeed = viewModel?.ringtoneFeed

        findView<UserFollowButton>(R.id.followActionView).apply {
            iconDrawable = DesignDrawables2.resStateDrawable(R.drawable.icon_universal_add_default)
            // Hidden on the current user's own posts. Otherwise the button is shown and bound to
            // the author, logging under DETAIL_FOLLOW.
            if (bindFeed?.userInfo?.userId == AccountManager.getInstance().userId) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                bindFeed?.userInfo?.let { bind(it, false, false, "DETAIL_FOLLOW") }
            }
        }

        // Avatar, name and the sex/age/constellation row all open the same profile.
        avatarView.setOnClickListener { openUserProfile() }
        authorNameView.setOnClickListener { openUserProfile() }
        sexAgeConstellationView.setOnClickListener { openUserProfile() }

        rootView.findViewById<View>(R.id.moreOptionsView).setOnClickListener {
            val act = fragmentActivity
            // Needs both a host activity and a bound model, and logs DETAIL_MORE before opening
            // the share sheet for the feed.
            if (act != null && viewModel != null) {
                BizLogProxy.logEvent("DETAIL_MORE")
                ShareLauncher.shareRingtone(act, viewModel?.ringtoneFeed)
            }
        }
        musicWaveView.setOnClickListener {
            // Does nothing while playing has no value yet, so a tap before the first player state
            // is ignored.
            viewModel?.playerItemViewModel?.playing?.value?.let {
                if (it) {
                    viewModel?.playerItemViewModel?.pause()
                } else {
                    viewModel?.playerItemViewModel?.play()
                }
            }
        }
        rootView.findViewById<View>(R.id.downloadView).setOnClickListener {
            traceNameProvider()
        }
        rootView.findViewById<View>(R.id.ringSetView).setOnClickListener {
            val act = fragmentActivity
            val model = viewModel
            if (act != null && model != null) {
                // Like the download button, this goes through ShareExecutor with a string resource
                // as the action key; here the action sets the ringtone.
                ShareExecutor(act, model.ringtoneFeed).handleAction(R.string.share_set_ring)
            }
        }

        // Tied to lifecycleOwner, this keeps the wave animation matched to later play state
        // changes; the force unwrap expects a non-null Boolean.
        viewModel?.playerItemViewModel?.playing?.observe(lifecycleOwner, Observer {
            if (it!!) {
                musicWaveView.startAnimation()
            } else {
                musicWaveView.stopAnimation()
            }
        })
    }

    private fun openUserProfile() {
        viewModel?.ringtoneFeed?.let { feed ->
            BizLogProxy.logEvent("DETAIL_PROFILE")
            val fragment = UserProfileFragment()
            // The author is passed under the argument key "user", and the fragment is shown on the
            // activity found from rootView's context.
            FragmentArgs.of(fragment).apply {
                setArgument("user", feed.userInfo)
            }
            fragment.show(ActivityLauncher.getActivity(rootView.context))
        }
    }

    private fun bindFeedInfo() {
        if (viewModel == null) return
        val feed = viewModel?.ringtoneFeed

        // A missing head URL is parsed from an empty string instead of passing null.
        avatarView.setUriSized(Uri.parse(feed?.userInfo?.headUrl() ?: ""), AvatarSize.BIG.size, AvatarSize.BIG.size)
        musicNameView.text = feed?.title?.let { TextHighlighter.highlight(it) }
        authorNameView.text = feed?.userInfo?.safeNickName()

        val sexAgeView = findView<TextView>(R.id.sexAgeTextView)
        val constellationView = findView<TextView>(R.id.constellationTextView)
        ProfileStyles.showSexAge(sexAgeView, feed?.userInfo)
        ProfileStyles.showConstellation(constellationView, feed?.userInfo)

        // Shows the largest of the three counts as the play figure. For example, playCount 120,
        // downloadCount 300 and likeCount 50 give 300. A missing publishTime formats as 0 and
        // missing counts as 0.
        val s = "${TimeFormatter.format(feed?.publishTime ?: 0L)}发布 · ${StringUtils.formatCount(feed?.counts?.let { max(max(it.playCount, it.downloadCount), it.likeCount) }
                ?: 0L)}次播放"
        val ssb = SpannableStringBuilder(s)
        // The source label is added only when sourceInfo exists. Its link uses musicUrl first,
        // then videoUrl, then an empty string, and the span covers the label's padding spaces.
        feed?.sourceInfo?.let { source ->
            ssb.append(" · ")
            val serviceLabel = SpannableString("  铃声来源  ")
            val url = source.musicUrl ?: source.videoUrl
            serviceLabel.setSpan(UrlSpan(url ?: ""), 0, serviceLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(serviceLabel)
        }
        postTimeView.text = ssb

        feed?.userInfo?.let { info ->
            val bindKuaishouId = info.bindKuaishouId
            // An empty bound id clears the line. Otherwise the text is the bound nickname, or the
            // id when the nickname is null, padded with two spaces on each side and fully spanned
            // with both ids.
            if (bindKuaishouId.isEmpty()) {
                userExtInfoView.text = ""
            } else {
                val name = info.bindKuaishouNickName
                SpannableString("  ${name
                        ?: info.bindKuaishouId}  ").also {
                    it.setSpan(KwaiIdSpan(info.userId, info.bindKuaishouId), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    userExtInfoView.text = it
                }
            }
        }

        // Each count is written only when counts is present, so a feed without counts leaves the
        // earlier text in place.
        feed?.counts?.likeCount?.let {
            findView<IconTextButton>(R.id.likeCountView).text = StringUtils.formatCount(it)
        }
        feed?.counts?.downloadCount?.let {
            downloadView.text = StringUtils.formatCount(it)
        }

        // boundFeed fixes the feed at bind time, so the asynchronous cache result is applied for
        // that feed. The result is turned into a DOWNLOAD_COMPLETE or DOWNLOAD_FILE_DELETE event
        // and passed to handleRingtoneOp, the same path bus events take.
        val boundFeed = feed
        RxRequests.subscribe(
                RingtoneCache.instance
                        .checkCached(feed)
                        .observeOn(AndroidSchedulers.mainThread()),
                Consumer<Boolean> { cached ->
                    if (boundFeed != null) {
                        if (cached) {
                            handleRingtoneOp(RingtoneOpEvent(boundFeed, RingtoneOp.DOWNLOAD_COMPLETE))
                        } else {
                            handleRingtoneOp(RingtoneOpEvent(boundFeed, RingtoneOp.DOWNLOAD_FILE_DELETE))
                        }
                    }
                })

        // Applies the play state that exists at bind time straight away; the observer in
        // setupClickListeners handles later changes.
        viewModel?.playerItemViewModel?.playing?.value?.let {
            if (it) {
                musicWaveView.startAnimation()
            } else {
                musicWaveView.stopAnimation()
            }
        }
    }

    /**
     * Called both from the event bus subscription and from the cache check in bindFeedInfo. Ops
     * other than the three below are ignored.
     */
    fun handleRingtoneOp(event: RingtoneOpEvent) {
        when (event.ringtoneOp) {
            RingtoneOp.DOWNLOAD_COMPLETE -> {
                // The succeeded icon and refreshed download count are applied only while a view
                // model is bound.
                if (viewModel != null) {
                    downloadView.iconDrawable = DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_download_succeed, 0)
                    viewModel?.ringtoneFeed?.counts?.downloadCount?.let {
                        downloadView.text = StringUtils.formatCount(it)
                    }
                }
            }

            RingtoneOp.DOWNLOAD_FILE_DELETE -> {
                // Restores the default download icon with its two state colors.
                downloadView.setIconDrawableWithColors(R.drawable.icon_universal_download_default, R.color.color_99A9BF, R.color.color_DCE4EE)
            }

            // The cast expects lifecycleOwner to be a FrameFragment; dismissing it closes the
            // detail screen once the post is deleted.
            RingtoneOp.DELETE_POST ->
                (lifecycleOwner as FrameFragment).dismiss()
            else -> {}
        }
    }
}
