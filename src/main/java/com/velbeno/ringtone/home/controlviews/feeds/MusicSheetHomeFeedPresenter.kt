/*
 * Binds one music sheet card in the home feed. It shows the sheet's cover, title, author and
 * counts, and adds a first-sample row and an author detail panel that appear only while the card's
 * selected state is true. onBindViewModel casts the item to MusicSheet, binds the first sample
 * through bindFeed and the author through bindMusicSheet, then observes selection, play state and
 * play counts on the lifecycle owner. The init block registers two child control views, a play
 * toggle and a like button, keyed by their view ids. bindFeed later looks up the play toggle's
 * view model by that same key so a second icon can mirror its playing state.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.arch.lifecycle.Observer
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.component.music.controlviews.PlayToggleButton
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.kt.extensions.bindView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.AnimIconTextButton
import com.kwai.widget.common.BoldAppCompatTextView
import com.kwai.widget.common.BoldTextView
import com.kwai.widget.common.IconTextButton
import com.kwai.widget.common.XProgressImageView
import com.lsjwzh.app.fragment.FragmentArgs
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.ContextUtils
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.home.ProfileStyles
import com.velbeno.ringtone.log.musicsheet.logHomeFeedItemClick
import com.velbeno.ringtone.musicsheet.MusicSheetPlayCountStore
import com.velbeno.ringtone.musicsheet.detail.MusicSheetDetailFragment
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.ringtone.controlviews.LikeButtonControlView
import com.velbeno.ringtone.user.FeedItemUserFollowButton
import com.velbeno.ringtone.widget.KwaiIdSpan
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.StringUtils
import com.velbeno.utility.ViewUtils

/**
 * Open so subclasses can reuse the binding; listenCountView and musicSheetTipView are protected so
 * they can reach those two views.
 */
open class MusicSheetHomeFeedPresenter(private val parent: ViewGroup) :
        BaseControlView<MSFeedItemCVM, View>() {


    private val sheetCoverView by bindView<KwaiImageView>(R.id.sheetCoverView)
    private val sheetTitleView by bindView<BoldTextView>(R.id.sheetTitleView)
    private val authorNameView by bindView<TextView>(R.id.authorNameView)
    protected val listenCountView by bindView<IconTextButton>(R.id.listenCountView)
    protected val musicSheetTipView by bindView<TextView>(R.id.musicSheetTipView)

    /**
     * Has no click handler here and only mirrors the play toggle's playing state, set in bindFeed.
     */
    private val msPlayButtonView by bindView<ImageView>(R.id.msPlayButtonView)
    private val msSampleRootView by bindView<View>(R.id.msSampleRootView)
    private val msSamplePlayButtonView by bindView<XProgressImageView>(R.id.msSamplePlayButtonView)
    private val msSampleMusicNameView by bindView<BoldAppCompatTextView>(R.id.msSampleMusicNameView)
    private val msSampleAuthorName by bindView<TextView>(R.id.msSampleAuthorName)
    private val msSamplePlayCountNormalView by bindView<IconTextButton>(R.id.msSamplePlayCountNormalView)
    private val msSampleLikeNormalView by bindView<AnimIconTextButton>(R.id.msSampleLikeNormalView)

    /**
     * Tap target that opens the sheet detail; it gets a listener only when the sheet has samples.
     */
    private val msOpenDetail by bindView<View>(R.id.msOpenDetail)

    /**
     * Visible only while the card is selected, see updateSheetVisibility; its click opens the
     * author's profile.
     */
    private val msAuthorDetailPanel by bindView<View>(R.id.msAuthorDetailPanel)

    private val msAuthorAvatarView by bindView<KwaiImageView>(R.id.msAuthorAvatarView)
    private val expendMSAuthorNameView by bindView<TextView>(R.id.expendMSAuthorNameView)
    private val sexAgeTextView by bindView<TextView>(R.id.sexAgeTextView)
    private val constellationTextView by bindView<TextView>(R.id.constellationTextView)
    private val userExtInfoView by bindView<FastTextView>(R.id.userExtInfoView)
    private val msAuthorFollowActionView by bindView<FeedItemUserFollowButton>(R.id.msAuthorFollowActionView)

    override fun createRootView(): View {
        return ViewUtils.inflate(parent, R.layout.list_item_music_sheet_home_feed)
    }

    /**
     * Child keys are the view ids as Long, and bindFeed fetches the play toggle's view model with
     * the same key, so the two must stay in step.
     */
    init {
        addChild(
                R.id.msSamplePlayButtonView.toLong(),
                PlayToggleButton(msSamplePlayButtonView))

        addChild(
                R.id.msSampleLikeNormalView.toLong(),
                LikeButtonControlView(FeedDrawables.like_normal_icon, msSampleLikeNormalView, "CARD_LIKE"))

    }

    /**
     * Requires vm.item to be non-null with a MusicSheet realItem, or the !! or the cast throws.
     */
    override fun onBindViewModel(vm: MSFeedItemCVM) {
        super.onBindViewModel(vm)
        val ms = vm.item!!.realItem as MusicSheet
        // With no samples, only the sample row is hidden; the detail listener, the author panel
        // binding and the selection observer are all skipped, while the cover, title and counts
        // below are still bound.
        if (ms.samples.isNotEmpty()) {
            bindFeed(ms.samples[0])
            bindMusicSheet(ms)
            msOpenDetail.setOnClickListener {
                // The click does nothing when no activity is attached.
                if (fragmentActivity != null) {
                    val sheetDetailFrag = FragmentArgs.setArgument(MusicSheetDetailFragment(), "music_sheet", ms)
                    sheetDetailFrag.show(fragmentActivity!!)
                    ms.logHomeFeedItemClick()
                }
            }

            // Each selection change reapplies visibility, and the direct call below applies the
            // current value at once.
            vm.selectedState.observe(lifecycleOwner, Observer {
                updateSheetVisibility(vm)
            })

            updateSheetVisibility(vm)
        } else {
            msSampleRootView.visibility = View.GONE
        }

        // The cover is requested at the BIG avatar size in both dimensions.
        sheetCoverView.setUriSized(Uri.parse(ms.coverUrl()), AvatarSize.BIG.size,
                AvatarSize.BIG.size)

        // 播放列表第一首
        sheetCoverView.setOnClickListener { msSamplePlayButtonView.performClick() }
        sheetTitleView.text = ms.title
        authorNameView.text = ms.userInfo.safeNickName()
        // The emitted value is used only as a signal. The text is rebuilt from ms.counts, so it
        // shows whatever counts the sheet holds at that moment, and a null emission leaves the
        // text unchanged.
        MusicSheetPlayCountStore.observePlayCount(ms, lifecycleOwner, Observer {
            if (it != null) {
                listenCountView.text =
                        "${StringUtils.formatCount(ms.counts.songCount)}首歌 | ${StringUtils.formatCount(ms.counts.playCount)}人听过"
            }
        })

        musicSheetTipView.visibility = View.VISIBLE
        musicSheetTipView.background = FeedDrawables.msTipsBgDrawable
        // Sets the count text at once, without waiting for the store: "<songCount>首歌 |
        // <playCount>人听过", each count formatted by StringUtils.formatCount.
        listenCountView.text =
                "${StringUtils.formatCount(ms.counts.songCount)}首歌 | ${StringUtils.formatCount(ms.counts.playCount)}人听过"
    }

    /**
     * When selected, the card shows the sample row and author panel and hides the short author
     * name with INVISIBLE, so its space is kept. When false or null, both collapse with GONE and
     * the name shows again.
     */
    private fun updateSheetVisibility(cvm: MSFeedItemCVM) {
        if (cvm.selectedState.value == true) {
            msSampleRootView.visibility = View.VISIBLE
            msAuthorDetailPanel.visibility = View.VISIBLE

            authorNameView.visibility = View.INVISIBLE
        } else {
            msSampleRootView.visibility = View.GONE
            msAuthorDetailPanel.visibility = View.GONE

            authorNameView.visibility = View.VISIBLE
        }
    }

    private fun bindFeed(feed: RingtoneFeed) {

        msSampleMusicNameView.text = feed.title

        // Builds "nickname · duration". It requires feed.userInfo to be non-null, since the span
        // start below reads it with !!.
        msSampleAuthorName.text = SpannableString("${feed.userInfo?.safeNickName()} · ${StringUtils.formatDuration(feed.storeParam.duration)}")
                .apply {
                    // Greys everything after the nickname and its following space. For the
                    // nickname "Ann" the span starts at 3 + 1 = 4, at the "·", so "Ann " keeps the
                    // default color.
                    setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.color_B8C3D2)),
                            feed.userInfo?.safeNickName()!!.length + 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                }


        // Null counts leave whatever text the like and play views already hold.
        feed.counts?.let {
            msSampleLikeNormalView.text = StringUtils.formatCount(it.likeCount)
            msSamplePlayCountNormalView.text = StringUtils.formatCount(it.playCount)
        }

        // 播放控制
        val pcm = this.viewModel!!.getChild(R.id.msSamplePlayButtonView.toLong()) as PlayerItemControlViewModel?
        pcm?.playing?.observe(lifecycleOwner, Observer {
            // true shows the pause icon, while false or null shows the play icon. If the child
            // view model is absent, no observer is registered.
            if (it == true) {
                msPlayButtonView.setImageResource(R.drawable.icon_universal_suspend)
            } else {
                msPlayButtonView.setImageResource(R.drawable.icon_universal_play)
            }
        })


    }

    private fun bindMusicSheet(ms: MusicSheet) {

        val user = ms.userInfo

        msAuthorAvatarView.setUriSized(Uri.parse(user.headUrl()),
                AvatarSize.BIG.size, AvatarSize.BIG.size)

        expendMSAuthorNameView.text = user.safeNickName()

        ProfileStyles.showSexAge(sexAgeTextView, user)
        ProfileStyles.showConstellation(constellationTextView, user)

        // For the signed-in account's own sheet the follow button is hidden. For any other author
        // it is bound with that user, two true flags and the "CARD_FOLLOW" string.
        if (ms.userInfo.userId == AccountManager.getInstance().userId) {
            msAuthorFollowActionView.visibility = View.GONE
        } else {
            msAuthorFollowActionView.visibility = View.VISIBLE
            msAuthorFollowActionView.bind(
                    ms.userInfo, true, true,
                    "CARD_FOLLOW")
        }

        //绑定快手号信息
        bindKuaishouInfo(ms.userInfo)

        // Always logs first, then reads the user from the view model bound at click time, not from
        // the ms captured here. A null view model, item or user stops after the log.
        msAuthorDetailPanel.setOnClickListener {
            BizLogProxy.logEvent("CARD_PROFILE")

            val user = this.viewModel?.let {
                it.item
            }?.let {
                it.realItem
            }?.let {
                it.userInfo
            }

            user?.let {
                val fragment = UserProfileFragment()
                FragmentArgs.with(fragment)
                        .setArgument("user", it)
                fragment.show(ContextUtils.getContext(rootView).let {
                    ActivityLauncher.findActivity(it)
                })
            }
        }
    }

    /**
     * Clears the text when bindKuaishouId is empty; otherwise it shows the linked name wrapped in
     * a KwaiIdSpan.
     */
    private fun bindKuaishouInfo(data: UserProfile) {
        if (data.bindKuaishouId.isEmpty()) {
            userExtInfoView.text = ""
        } else {
            // Uses the linked nickname, or the id when the nickname is null, padded with two
            // spaces on each side. For the id "abc" with no nickname this gives "  abc  " of
            // length 7.
            val unsafeNickName = "  " + (data.bindKuaishouNickName ?: data.bindKuaishouId) + "  "
            val wrappedNickname = SpannableString(unsafeNickName).apply {
                // The span covers the whole padded text, 0 to 7 in the example, and carries both
                // the app userId and the linked id.
                setSpan(KwaiIdSpan(data.userId, data.bindKuaishouId),
                        0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            userExtInfoView.text = wrappedNickname
        }
    }
}
