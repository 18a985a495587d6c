/*
 * Binds one ringtone feed entry to a list row that switches between a collapsed and an expanded
 * layout. When a view model is bound, onBindViewModel fills the views from the feed. It then
 * registers observers for selection, playback and comment count, wires the click handlers, binds
 * the skin, and subscribes to event-bus events for download and like changes. Selection drives
 * updateExpandState, which toggles the two bottom sections and the rank, medal, avatar and
 * play-button visibility. unbind releases the skin, the event subscriptions and the selection
 * observer that was registered without a lifecycle, so every bind has to be paired with an unbind.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.kwai.app.common.utils.AppStorage
import com.kwai.app.common.utils.DebounceClickListener
import com.kwai.app.common.utils.DimensionUtils
import com.kwai.app.common.utils.DirUtils
import com.kwai.app.common.utils.PerfTracer
import com.kwai.app.component.music.controlviews.PlayToggleButton
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.subscribeEvent
import com.kwai.kt.extensions.bindView
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.IconTextButton
import com.kwai.widget.common.XProgressImageView
import com.lsjwzh.app.fragment.withArg
import com.kwai.kt.extensions.fragmentArguments as wrap
import com.lsjwzh.widget.text.FastTextView
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.app.common.findActivity
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.gifshow.rxbus.event.AddLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RemoveLikeRingtoneFeedEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.gifshow.rxbus.event.RingtoneOpEvent
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.entity.applyDislike
import com.velbeno.ringtone.entity.applyLike
import com.velbeno.ringtone.home.ProfileStyles
import com.velbeno.ringtone.home.skin.FeedSkinBinder
import com.velbeno.ringtone.log.ringtone.genLogBaseBundle
import com.velbeno.ringtone.log.ringtone.logUse
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.ringtone.RingtoneCommentCounter
import com.velbeno.ringtone.ringtone.RingtoneDetailFragment
import com.velbeno.ringtone.ringtone.controlviews.LikeButtonControlView
import com.velbeno.ringtone.share.executor.ShareExecutor
import com.velbeno.ringtone.share.executor.ShareLauncher
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.webview.WebViewFragment
import com.velbeno.ringtone.widget.KwaiIdSpan
import com.velbeno.ringtone.widget.MusicSinWaveView
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.StringUtils
import com.velbeno.utility.ViewUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.math.abs

/**
 * Row controller whose root view is inflated into parent and whose per-feed state comes from
 * FeedItemControlViewModel; the class is open so subclasses can replace bindClickListeners.
 */
open class FeedItemControlView(
  private val parent: ViewGroup
) :
  BaseControlView<FeedItemControlViewModel, View>() {
  /**
   * Holds the event-bus subscriptions made in onBindViewModel; unbind disposes each of them.
   */
  private val disposables = mutableListOf<Disposable>()
  /**
   * Kept as a field because it is registered with observeForever, so unbind needs this same
   * instance to remove it.
   */
  private val selectedObserver = Observer<Boolean> { updateExpandState() }
  private val topThreeRankBgView: ImageView by bindView(R.id.topThreeRankBgView)
  private val topThreeRankNumberView: ImageView by bindView(R.id.topThreeRankNumberView)

  private val authorAvatarView: KwaiImageView by bindView(R.id.authorAvatarView)
  private val rankNumberView: TextView by bindView(R.id.rankNumberView)
  private val playButtonView: XProgressImageView by bindView(R.id.playButtonView)
  private val musicNameView: TextView by bindView(R.id.musicNameView)
  private val positionChangeTextView: IconTextButton by bindView(R.id.positionChangeTextView)
  private val expendMusicView: View by bindView(R.id.expendMusicView)

  private val topThreeRankAvatarView: ImageView by bindView(R.id.topThreeRankAvatarView)
  private val expendAuthorAvatarView: KwaiImageView by bindView(R.id.expendAuthorAvatarView)
  private val expendAuthorNameView: TextView by bindView(R.id.expendAuthorNameView)
  private val sexAgeConstellationView: View by bindView(R.id.sexAgeConstellationView)
  private val sexAgeTextView: TextView by bindView(R.id.sexAgeTextView)
  private val constellationTextView: TextView by bindView(R.id.constellationTextView)
  private val userExtInfoView: FastTextView by bindView(R.id.userExtInfoView)
  private val followActionView: UserFollowButton by bindView(R.id.followActionView)
  private val expendWaveView: MusicSinWaveView by bindView(R.id.expendWaveView)
  private val coloringActionView: IconTextButton by bindView(R.id.coloringActionView)

  private val notExpendBottomView: View by bindView(R.id.notExpendBottomView)
  private val hasDownloadNormalIcon: ImageView by bindView(R.id.hasDownloadNormalIcon)
  private val authorNameDotDuration: TextView by bindView(R.id.authorNameDotDuration)
  private val likeNormalView: IconTextButton by bindView(R.id.likeNormalView)
  private val playCountNormalView: IconTextButton by bindView(R.id.playCountNormalView)

  private val expendBottomView: View by bindView(R.id.expendBottomView)
  private val likeExpendView: IconTextButton by bindView(R.id.likeCountView)
  private val commentExpendView: IconTextButton by bindView(R.id.commentExpendView)
  private val downloadExpendView: IconTextButton by bindView(R.id.downloadExpendView)
  protected val moreExpendView: IconTextButton by bindView(R.id.moreExpendView)

  /**
   * Bound to this control view in onBindViewModel and unbound first in unbind.
   */
  private val feedSkin: FeedSkinBinder = FeedSkinBinder()

  /**
   * Child control views are keyed by their view id as a Long. The two like buttons cover the
   * collapsed and expanded layouts and log under the same "CARD_LIKE" tag. The second key,
   * likeCountView, is the same view that likeExpendView binds.
   */
  init {
    addChild(
        R.id.playButton.toLong(),
      PlayToggleButton(
        playButtonView
      )
    )
    addChild(
        R.id.likeNormalView.toLong(),
      LikeButtonControlView(
        like_normal_icon,
        findView(R.id.likeNormalView),
        "CARD_LIKE"
      )
    )
    addChild(
        R.id.likeCountView.toLong(),
      LikeButtonControlView(
        like_count_icon,
        findView(R.id.likeCountView),
        "CARD_LIKE"
      )
    )
  }

  /**
   * The row layout is inflated against parent, which is the list container passed to the
   * constructor.
   */
  override fun createRootView(): View {
    return ViewUtils.inflate(parent, R.layout.list_item_ring_feed)
  }

  /**
   * Each step is bracketed by a PerfTracer begin/end pair using the same label, so a renamed label
   * must change in both calls. updateViews runs first so the row shows the feed before any
   * observer or event can refresh part of it.
   */
  override fun onBindViewModel(vm: FeedItemControlViewModel) {
    PerfTracer.tracer.begin("FeedItemControlView_updateViews")
    updateViews()
    PerfTracer.tracer.end("FeedItemControlView_updateViews", null)

    PerfTracer.tracer.begin("FeedItemControlView_initObserves")
    initObserves()
    PerfTracer.tracer.end("FeedItemControlView_initObserves", null)

    PerfTracer.tracer.begin("FeedItemControlView_initListeners")
    bindClickListeners()
    PerfTracer.tracer.end("FeedItemControlView_initListeners", null)

    PerfTracer.tracer.begin("FeedItemControlView_feedSkinCreator")
    feedSkin.bind(this)
    PerfTracer.tracer.end("FeedItemControlView_feedSkinCreator", null)

    PerfTracer.tracer.begin("FeedItemControlView_disposables")
    disposables.add(
        RxEventBus.toObservable(RingtoneOpEvent::class.java)
        .subscribeEvent(Consumer<RingtoneOpEvent> {
          // item!! throws if the view model has no item when an event arrives. Events for other
          // feed ids and ops other than the two below are ignored.
          val feed = viewModel?.item!!.realItem as RingtoneFeed
          if (it.ringtoneFeed.id == feed.id) {
            // The feed's own flag is updated before rebinding, because bindDownloadState reads
            // hasBeenDownload to choose the marker and the icon.
            if (it.ringtoneOp == RingtoneOp.DOWNLOAD_COMPLETE) {
              feed.hasBeenDownload = true
              bindDownloadState(feed)
            }
            if (it.ringtoneOp == RingtoneOp.DOWNLOAD_FILE_DELETE) {
              feed.hasBeenDownload = false
              bindDownloadState(feed)
            }
          }
        })
    )
    // Only events carrying a non-null id equal to this feed's id are applied. The new like count
    // is written into the feed first, and then both like labels are refreshed from it.
    disposables.add(
        RxEventBus.toObservable(AddLikeRingtoneFeedEvent::class.java)
        .subscribeEvent(Consumer<AddLikeRingtoneFeedEvent> { event ->
          val feed = viewModel?.item!!.realItem as RingtoneFeed
          val feedId = event.feedId
          if (feedId != null && feedId == feed.id) {
            feed.applyLike(event.likeCount)
            refreshLikeCount()
          }
        })
    )
    disposables.add(
        RxEventBus.toObservable(RemoveLikeRingtoneFeedEvent::class.java)
        .subscribeEvent(Consumer<RemoveLikeRingtoneFeedEvent> { event ->
          val feed = viewModel?.item!!.realItem as RingtoneFeed
          val feedId = event.feedId
          if (feedId != null && feedId == feed.id) {
            feed.applyDislike(event.likeCount)
            refreshLikeCount()
          }
        })
    )
    PerfTracer.tracer.end("FeedItemControlView_disposables", null)
  }

  /**
   * Writes the same formatted like count to the collapsed and expanded like buttons. If the feed
   * has no counts, both labels keep their previous text.
   */
  private fun refreshLikeCount() {
    val feed = viewModel?.item!!.realItem as RingtoneFeed
    feed.counts?.also {
      likeNormalView.text = StringUtils.formatCount(it.likeCount)
      likeExpendView.text = StringUtils.formatCount(it.likeCount)
    }
  }

  /**
   * observeForever registrations are not removed by any lifecycle, so without removeObserver the
   * selection observer would keep calling updateExpandState on this row after unbind.
   */
  override fun unbind() {
    feedSkin.unbind()
    disposables.forEach { it.dispose() }
    viewModel?.selectedState?.removeObserver(selectedObserver)
    super.unbind()
  }

  /**
   * selectedState is observed without a lifecycle and is removed in unbind. Playback and the
   * comment count are observed through lifecycleOwner.
   */
  private fun initObserves() {
    viewModel?.selectedState?.observeForever(selectedObserver)
    viewModel?.playerControl?.playing?.observe(lifecycleOwner) {
      // The app cache directory is created if needed on every playing-state change, before the
      // wave animation is toggled.
      AppStorage.getAppCacheDir()
          .run {
            DirUtils.ensureDir(this)
          }
      // it!! assumes playing never emits null. Both branches request a redraw so the wave repaints
      // in its new running or stopped state.
      if (it!!) {
        expendWaveView.scheduleRedraw()
        expendWaveView.startAnimation()
      } else {
        expendWaveView.scheduleRedraw()
        expendWaveView.stopAnimation()
      }
    }
    // Nothing is observed when the view model has no item.
    viewModel?.item?.realItem?.also { ringtoneFeed ->
      RingtoneCommentCounter.observeCommentCount(ringtoneFeed, lifecycleOwner, PlayCountObserver(ringtoneFeed, this))
    }
  }

  /**
   * Receives comment-count updates for one feed and writes them into the owning row; a null count
   * is ignored.
   */
  private class PlayCountObserver(private val feed: RingtoneFeed, private val view: FeedItemControlView) : Observer<Long> {
    override fun onChanged(count: Long?) {
        if (count != null) {
          // The play-count label is taken from feed.counts rather than from the observed value,
          // and counts!! throws if the feed has no counts.
          view.playCountNormalView.text = StringUtils.formatCount(feed.counts!!.playCount)
          view.commentExpendView.text = StringUtils.formatCount(count)
        }
    }
  }

  /**
   * Collapsed and expanded controls share handlers. The comment button and the play-count label
   * both open the detail page, and the author's avatar, name and sex/age line all open the
   * profile.
   */
  protected open fun bindClickListeners() {
    playCountNormalView.setOnClickListener { openDetail() }

    // Downloads go through a debounced listener and run only while the row is attached to a
    // FragmentActivity.
    downloadExpendView.setOnClickListener(object : DebounceClickListener() {
      override fun onDebouncedClick(v: View?) {
        fragmentActivity?.apply {
          onDownloadClick()
        }
      }
    })
    moreExpendView.setOnClickListener {
      fragmentActivity?.apply {
        BizLogProxy.logEvent("FEED_ITEM_MORE")
        ShareLauncher.shareRingtone(
          this,
          viewModel?.item?.realItem
        )
      }
    }
    commentExpendView.setOnClickListener { openDetail() }
    // Tapping the collapsed avatar starts playback only when playing has a value and it is false.
    // A null value or an already-playing state does nothing.
    authorAvatarView.setOnClickListener {
      viewModel?.apply {
        playerControl?.playing?.value?.let {
          if (it.not()) {
            playerControl?.play()
          }
        }
      }
    }
    expendAuthorAvatarView.setOnClickListener { openUserProfile() }
    expendAuthorNameView.setOnClickListener{ openUserProfile() }
    sexAgeConstellationView.setOnClickListener { openUserProfile() }


    // Shared by the pan and extra play-control areas: it pauses through pause2 only when playback
    // is known to be running.
    val stopPlay: (View) -> Unit = {
      viewModel?.playerControl?.playing?.value?.let { playing ->
        if (playing) {
          viewModel?.playerControl?.pause2()
        }
      }
    }
    findView<View>(R.id.panView).setOnClickListener(stopPlay)

    findView<View>(R.id.playControlExtraView).setOnClickListener(stopPlay)


  }

  /**
   * Logs "CARD_COMMENT" with the feed's base bundle, then opens the detail page with a copy of the
   * player control under "playerModel". playerControl!! throws if it is absent.
   */
  private fun openDetail() {
    viewModel?.apply {
      item?.realItem?.also { feed: RingtoneFeed ->
        BizLogProxy.logEventWithParams("CARD_COMMENT", feed.genLogBaseBundle())
        RingtoneDetailFragment().withArg("playerModel", playerControl!!.copy())
          .show(rootView.findActivity() as FragmentActivity)
      }
    }
  }

  /**
   * The event is logged even when the feed has no userInfo, but the profile page opens only when
   * userInfo is non-null, on the unwrapped host activity.
   */
  private fun openUserProfile() {
    BizLogProxy.logEvent("CARD_PROFILE")

    viewModel?.item?.realItem
      ?.also {
        it.userInfo?.let { u1 ->
          UserProfileFragment().apply {
            wrap().setArgument("user", u1)
          }.show(ActivityLauncher.unwrapActivity(rootView.findActivity()))
        }
      }
  }

  /**
   * Nothing is bound when the view model has no item. The expand state is applied after ringtone,
   * user and download info, and in its expanded branch it binds the profile's bound id line.
   */
  private fun updateViews() {
    viewModel?.item?.realItem?.run {
      val ringtoneFeed = this
      PerfTracer.tracer.begin("FeedItemControlView_updateRingtoneInfo")
      bindRingtoneInfo(ringtoneFeed)
      PerfTracer.tracer.end("FeedItemControlView_updateRingtoneInfo", null)

      PerfTracer.tracer.begin("FeedItemControlView_updateExpendUserInfo")
      bindUserInfo(ringtoneFeed)
      PerfTracer.tracer.end("FeedItemControlView_updateExpendUserInfo", null)

      PerfTracer.tracer.begin("FeedItemControlView_updateHasDownloadIcon")
      bindDownloadState(ringtoneFeed)
      PerfTracer.tracer.end("FeedItemControlView_updateHasDownloadIcon", null)

      PerfTracer.tracer.begin("FeedItemControlView_changeViewExpendStatus")
      updateExpandState()
      PerfTracer.tracer.end("FeedItemControlView_changeViewExpendStatus", null)

      PerfTracer.tracer.begin("FeedItemControlView_updatePositionChangeView")
      bindPositionChange(ringtoneFeed)
      PerfTracer.tracer.end("FeedItemControlView_updatePositionChangeView", null)
    }
  }

  /**
   * A null record hides the label. A prePosition of -1 shows the icon_new drawable at 20dp with no
   * text. Otherwise the label shows the size of the move with 10dp arrows.
   */
  private fun bindPositionChange(feed: RingtoneFeed) {
    if (feed.positionChangeRecord == null) {
      positionChangeTextView.visibility = View.GONE
      return
    }
    if (feed.positionChangeRecord!!.prePosition == -1) {
      positionChangeTextView.visibility = View.VISIBLE
      positionChangeTextView.iconWidth = DimensionUtils.dpToPx(20f)
      positionChangeTextView.iconHeight = DimensionUtils.dpToPx(20f)
      positionChangeTextView.text = ""
      positionChangeTextView
        .setIconDrawableWithColors(
          R.drawable.icon_new, R.color.color_FF5E5E, R.color.color_FF5E5E)
    } else {
      positionChangeTextView.iconWidth = DimensionUtils.dpToPx(10f)
      positionChangeTextView.iconHeight = DimensionUtils.dpToPx(10f)
      // Positive means the entry moved up. For example, prePosition 5 and curPosition 2 give 3,
      // shown as "3" with the up arrow. prePosition 2 and curPosition 7 give -5, shown as "5" with
      // the down arrow.
      val posChange = feed.positionChangeRecord!!
          .run {
            this.prePosition - this.curPosition
          }
      if (posChange == 0) {
        positionChangeTextView.visibility = View.GONE
      } else {
        positionChangeTextView.visibility = View.VISIBLE
        positionChangeTextView.text = abs(posChange).toString()
        if (posChange > 0) {
          positionChangeTextView.setTextColor(ColorUtils.getColor(R.color.color_FF5E5E))
          positionChangeTextView
            .setIconDrawableWithColors(
              R.drawable.up_arrow, R.color.color_FF5E5E,
              R.color.color_FF5E5E)
        } else {
          positionChangeTextView.setTextColor(ColorUtils.getColor(R.color.color_5E2AFF))
          positionChangeTextView
            .setIconDrawableWithColors(
              R.drawable.down_arrow, R.color.color_5E2AFF,
              R.color.color_5E2AFF)
        }
        // Only upward moves are capped. For example, 150 to 10 gives 140 and shows "100+", while a
        // drop of 140 still shows "140".
        if (posChange > 100) {
          positionChangeTextView.text = "100+"
        }
      }
    }
  }

  /**
   * The rank is the zero-based list position plus one, so position 0 shows "1".
   */
  private fun bindRingtoneInfo(feed: RingtoneFeed) {
    //rankNumberView
    rankNumberView.text = (viewModel!!.positionInList + 1).toString()

    //作者头像
    authorAvatarView.setUriSized(Uri.parse(feed.userInfo?.headUrl()),
        AvatarSize.BIG.size, AvatarSize.BIG.size)
    musicNameView.text = feed.title //铃声标题(歌)
    // The author line is the nickname, then " · ", then the formatted duration. safeNickName()!!
    // throws if the feed has no userInfo.
    authorNameDotDuration.text = SpannableString("${feed.userInfo?.safeNickName()} · ${StringUtils.formatDuration(
        feed.storeParam.duration)}").apply {
      // The span starts one character after the nickname, on the dot. For example, with the
      // nickname "Ann" it covers index 4 to the end, recoloring "· duration" and leaving the
      // nickname in the default color.
      setSpan(ForegroundColorSpan(ColorUtils.getColor(R.color.color_B8C3D2)), feed.userInfo?.safeNickName()!!.length + 1, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    //喜欢人数
    feed.counts?.also {
      val likeCountStr = it.likeCount
      likeNormalView.text = StringUtils.formatCount(likeCountStr)
      likeExpendView.text = StringUtils.formatCount(likeCountStr)
    }


    //播放数、评论数
    feed.counts?.also {
      playCountNormalView.text = StringUtils.formatCount(it.playCount)
      commentExpendView.text = StringUtils.formatCount(it.commentCount)
    }

    // bindDownloadState writes this same download count again after choosing the download icon.
    feed.counts?.also {
      val downloadCountStr = it.downloadCount
      downloadExpendView.text = StringUtils.formatCount(downloadCountStr)
    }
  }

  /**
   * userProfile!! throws if the feed has no userInfo. The sex/age and constellation views are
   * styled by ProfileStyles from that profile.
   */
  private fun bindUserInfo(b: RingtoneFeed) {
    val userProfile = b.userInfo

    //展开时用户相关头像姓名性别星座年龄
    expendAuthorAvatarView.setUriSized(Uri.parse(userProfile?.headUrl()),
        AvatarSize.BIG.size,
        AvatarSize.BIG.size)
    expendAuthorNameView.text = userProfile!!.safeNickName()
    ProfileStyles.showSexAge(sexAgeTextView, userProfile)
    ProfileStyles.showConstellation(constellationTextView, userProfile)

      // The follow button is hidden on the signed-in account's own entries. For other users it is
      // bound to the author with the "CARD_FOLLOW" log tag.
      val userId = AccountManager.instance().userId
      if (b.userInfo?.userId == userId) {
        followActionView.visibility = View.GONE
      } else {
        followActionView.visibility = View.VISIBLE
        followActionView.bind(b.userInfo!!, true, true,
          "CARD_FOLLOW")
      }

    // When the feed has coloring, the coloring button is shown and the follow button is hidden,
    // overriding the choice made just above.
    if (b.coloring != null) {
      coloringActionView.visibility = View.VISIBLE
      followActionView.visibility = View.GONE
      coloringActionView.setOnClickListener {
        b.logUse()
        BizLogProxy.logEventWithParams("SET_COLORING", b.genLogBaseBundle())
        // The page address embeds the coloring id and is opened in a WebViewFragment;
        // fragmentActivity!! throws if the row has no activity.
        val coloringUrl = "https://iring.diyring.cc/friend/CHANNEL_ID?wno=${b.coloring?.id}"
        WebViewFragment()
          .withArg(WebViewFragment.urlKey, coloringUrl)
          .show(fragmentActivity!!)
        Log.e("coloringUrl", coloringUrl)
      }
    } else {
      coloringActionView.visibility = View.GONE
    }
  }

  /**
   * Called only when the row is expanded. An empty bound id clears the text. Otherwise the
   * nickname, or the id when there is no nickname, is padded with two spaces on each side, and the
   * whole string carries a KwaiIdSpan built from the user id and bound id.
   */
  private fun bindKuaishouId(profile: UserProfile) {
    val bindKuaishouId = profile.bindKuaishouId
    if (bindKuaishouId.isEmpty()) {
      userExtInfoView.text = ""
      return
    }
    val builder = SpannableString("  ${(profile.bindKuaishouNickName
        ?: profile.bindKuaishouId)}  ")
    builder.setSpan(
        KwaiIdSpan(profile.userId, profile.bindKuaishouId),
        0,
        builder.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    userExtInfoView.text = builder
  }

  /**
   * Chooses between the downloaded marker with the success icon and the default two-color download
   * icon, then refreshes the download count. It is called at bind time and again on
   * download-complete and file-delete events.
   */
  @SuppressLint("RxJavaEmptyErrorConsumer")
  private fun bindDownloadState(feed: RingtoneFeed) {
    if (feed.hasBeenDownload) {
      hasDownloadNormalIcon.visibility = View.VISIBLE

      downloadExpendView.setIconDrawable(download_success_icon)
    } else {
      hasDownloadNormalIcon.visibility = View.GONE

      downloadExpendView.setIconDrawableWithColors(R.drawable.icon_universal_download_default,
          R.color.color_99A9BF, R.color.color_DCE4EE)
    }
    //设置文本，实时更新的下载数
    feed.counts?.also {
      val downloadCountStr = it.downloadCount
      downloadExpendView.text = StringUtils.formatCount(downloadCountStr)
    }
  }

  /**
   * The play progress is reset to 0 on every call. The !! reads assume selectedState, showNumRank
   * and topThreeRank always hold values.
   */
  private fun updateExpandState() {
    viewModel?.apply {
      playButtonView.progress = 0f
      // Expanded layout: the rank number and small avatar are hidden (kept in layout), and the
      // play button and music section are shown. The music name opens the detail page only in this
      // state.
      if (selectedState.value!!) {
        expendBottomView.visibility = View.VISIBLE
        notExpendBottomView.visibility = View.GONE
        if (showNumRank.value!!) {
          // Medal images appear only when ranking and top-three display are both on and the
          // position is 0 to 2. For example, position 1 gets the "two" background and crown.
          if (topThreeRank.value!! && viewModel!!.positionInList <= 2) {
            topThreeRankBgView.visibility = View.VISIBLE
            topThreeRankAvatarView.visibility = View.VISIBLE
            when (viewModel!!.positionInList) {
              0 -> {
                topThreeRankBgView.setImageResource(R.drawable.icon_universal_embellish_one)
                topThreeRankAvatarView.setImageResource(R.drawable.icon_universal_crown_one)
              }
              1 -> {
                topThreeRankBgView.setImageResource(R.drawable.icon_universal_embellish_two)
                topThreeRankAvatarView.setImageResource(R.drawable.icon_universal_crown_two)
              }
              2 -> {
                topThreeRankBgView.setImageResource(R.drawable.icon_universal_embellish_three)
                topThreeRankAvatarView.setImageResource(R.drawable.icon_universal_crown_three)
              }
            }
          } else {
            topThreeRankBgView.visibility = View.GONE
            topThreeRankAvatarView.visibility = View.GONE
          }
        } else {
          topThreeRankBgView.visibility = View.GONE
          topThreeRankAvatarView.visibility = View.GONE
        }
        topThreeRankNumberView.visibility = View.GONE
        rankNumberView.visibility = View.INVISIBLE
        authorAvatarView.visibility = View.INVISIBLE
        playButtonView.visibility = View.VISIBLE
        expendMusicView.visibility = View.VISIBLE
        expendWaveView.scheduleRedraw()
        musicNameView.setOnClickListener {
          openDetail()
        }
        // realItem.userInfo is passed to bindKuaishouId as it stands.
        bindKuaishouId(viewModel!!.item!!.realItem.userInfo)
      } else {
        // Collapsed layout: the music-name click is removed so the title no longer opens the
        // detail page.
        musicNameView.setOnClickListener(null)
        musicNameView.isClickable = false
        expendBottomView.visibility = View.GONE
        notExpendBottomView.visibility = View.VISIBLE
        topThreeRankBgView.visibility = View.GONE
        // With ranking shown, the top three rows get rank images instead of the text number. For
        // example, position 1 shows rank_two, while position 5 shows the text "6" set in
        // bindRingtoneInfo. With ranking off, the author avatar takes the rank's place.
        if (showNumRank.value!!) {
          authorAvatarView.visibility = View.INVISIBLE
          playButtonView.visibility = View.INVISIBLE
          if (topThreeRank.value!!) {
            if (viewModel!!.positionInList <= 2) {
              rankNumberView.visibility = View.INVISIBLE
              topThreeRankNumberView.visibility = View.VISIBLE
              when (viewModel!!.positionInList) {
                0 -> {
                  topThreeRankNumberView.setImageResource(R.drawable.icon_universal_rank_one)
                }
                1 -> {
                  topThreeRankNumberView.setImageResource(R.drawable.icon_universal_rank_two)
                }
                2 -> {
                  topThreeRankNumberView.setImageResource(R.drawable.icon_universal_rank_three)
                }
              }
            } else {
              rankNumberView.visibility = View.VISIBLE
              topThreeRankNumberView.visibility = View.GONE
            }
          } else {
            rankNumberView.visibility = View.VISIBLE
            topThreeRankNumberView.visibility = View.GONE
          }
        } else {
          authorAvatarView.visibility = View.VISIBLE
          playButtonView.visibility = View.INVISIBLE
          rankNumberView.visibility = View.INVISIBLE
          topThreeRankNumberView.visibility = View.GONE
        }
        expendMusicView.visibility = View.GONE
      }
    }
  }

  /**
   * Already-downloaded feeds return without any action. Nothing in this row sets hasBeenDownload
   * to true except a matching DOWNLOAD_COMPLETE event.
   */
  @SuppressLint("RxJavaEmptyErrorConsumer")
  private fun onDownloadClick() {
    viewModel?.apply {
      val feed = viewModel!!.item!!.realItem as RingtoneFeed
      //铃声已下载过则不再下载
      if (feed.hasBeenDownload) return
      // The download is handed to ShareExecutor as its download action. fragmentActivity!! throws
      // if the row has no activity.
      ShareExecutor(fragmentActivity!!, feed).handleAction(
        R.string.download)
    }
  }
}
