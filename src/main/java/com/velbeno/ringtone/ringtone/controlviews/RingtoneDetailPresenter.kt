/*
 * Binds one ringtone feed's detail screen: author avatar, name and profile tags, title, publish
 * time and counts, plus like, play, follow, share, download and set-as-ringtone controls. reload()
 * reads the model's ringtone and player item view model, fills the views, wires the click
 * listeners and observes the playing state. That state drives both the sine-wave animation and a
 * skin holder that toggles Lottie views. Download state takes one path: a cache check and an
 * event-bus RingtoneEvent both end in onEvent, which updates the download button's icon and count.
 * The like and play buttons are child control views added in init, and the skin block later
 * fetches the play child by id.
 */
package com.velbeno.ringtone.ringtone.controlviews

import android.arch.lifecycle.Observer
import android.net.Uri
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.common.utils.getBaseActivity
import com.kwai.app.component.music.controlviews.PlayButtonControlView
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.fragmentArguments
import com.kwai.kt.extensions.registerEventBus
import com.kwai.bizlog.BizLog
import com.kwai.widget.common.IconTextButton
import com.kwai.widget.common.XProgressImageView
import com.lsjwzh.app.fragment.FrameFragment
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.gifshow.image.tools.AvatarSize
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.download.RingtoneDownloader
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.home.UserProfileViews
import com.velbeno.ringtone.home.skin.SkinViewHolder
import com.velbeno.ringtone.profile.UserProfileFragment
import com.velbeno.ringtone.share.event.RingtoneEvent
import com.velbeno.gifshow.rxbus.event.RingtoneOp
import com.velbeno.ringtone.share.executor.ShareExecutor
import com.velbeno.ringtone.share.executor.ShareExecutor2
import com.velbeno.ringtone.user.UserFollowButton
import com.velbeno.ringtone.util.TimeFormatter
import com.velbeno.ringtone.util.bold
import com.velbeno.ringtone.widget.MusicSinWaveView
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.ResourceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode


/**
 * Presenter for a RingtoneDetailViewModel; each view field is resolved once from rootView at
 * construction, so the layout must contain every id used here.
 */
class RingtoneDetailPresenter(rootView: View) : BaseControlView<RingtoneDetailViewModel, View>(rootView) {

  /**
   * 作者头像View
   */
  private val avatarView: KwaiImageView = findView(R.id.authorAvatarView)
  /**
   * 性别、年龄和星座View
   */
  private val sexAgeConstellationView: View = findView(R.id.sexAgeConstellationView)
  /**
   * 作者名称View
   */
  private val authorNameView: TextView = findView(R.id.authorNameView)

  /**
   * 铃声标题
   */
  private val musicNameView: TextView = findView(R.id.musicNameView)
  /**
   * 播放的音浪
   */
  private val musicWaveView: MusicSinWaveView = findView(R.id.musicWaveView)

  /**
   * 应该是 下载按钮
   */
  private val downloadView: IconTextButton = findView(R.id.downloadView)

  /**
   * 时间
   */
  private val postTimeView: TextView = findView(R.id.postTimeView)

  /**
   * Runs once per presenter, unlike reload, so the children are registered a single time; the skin
   * block in reload looks up and casts the play control through getChild(R.id.playButtonView),
   * which depends on this registration.
   */
  init {
    val likeDrawable = DetailDrawableHolder.getDetailNotLikeDrawable2()
    val likeControlView = LikeButtonControlView(likeDrawable, findView(R.id.likeCountView), "DETAIL_LIKE")
    addChild(R.id.likeCountView, likeControlView)
    val playButtonControlView = PlayButtonControlView(findView<XProgressImageView>(R.id.playButtonView))
    addChild(R.id.playButtonView, playButtonControlView)
  }

  /**
   * All binding happens here; registering on the event bus is what lets onEvent receive
   * RingtoneEvents posted from elsewhere on the main thread.
   */
  override fun reload() {
    registerEventBus(this)
    if (model != null) {
      val ringtoneFeed = model?.ringtone
      avatarView.setUriSized(Uri.parse(ringtoneFeed?.userInfo?.headUrl() ?: ""), AvatarSize.BIG.size, AvatarSize.BIG.size)
      musicNameView.text = ringtoneFeed?.title?.bold()
      authorNameView.text = ringtoneFeed?.userInfo?.safeNickName()

      val sexAgeView = findView<TextView>(R.id.sexAgeTextView)
      val constellationView = findView<TextView>(R.id.constellationTextView)
      UserProfileViews.bindSexAge(sexAgeView, ringtoneFeed?.userInfo)
      UserProfileViews.bindConstellation(constellationView, ringtoneFeed?.userInfo)

      // The "plays" figure is the largest of the play, download and like counts, e.g. 120 plays,
      // 300 downloads and 45 likes show 300; with no counts the value is null and 0 is formatted.
      val playCount = ringtoneFeed?.counts?.let { java.lang.Math.max(java.lang.Math.max(it.playCount, it.downloadCount), it.likeCount) }
      // A missing publishTime falls back to 0 before formatting, and the formatted count is placed
      // between the publish label and the play suffix.
      postTimeView.text = TimeFormatter.formatTime(ringtoneFeed?.publishTime
          ?: 0) + "发布 · ${CountFormatUtil.formatCount(playCount
          ?: 0)}次播放"
      // The like and download texts change only when counts exist; otherwise whatever text the
      // buttons already had stays.
      ringtoneFeed?.counts?.run {
        findView<IconTextButton>(R.id.likeCountView).text = CountFormatUtil.formatCount(likeCount)
      }
      ringtoneFeed?.counts?.run {
        downloadView.text = CountFormatUtil.formatCount(downloadCount)
      }
      // The feed is captured for the consumer so its result can later be matched against the model
      // in onEvent; results are delivered on the main thread because the consumer updates views,
      // and errors go to NoOpConsumer.
      val ringtoneFeed1 = ringtoneFeed
      RingtoneDownloader.getInstance().checkCached(ringtoneFeed).observeOn(AndroidSchedulers.mainThread()).subscribe(DownloadStateConsumer(this, ringtoneFeed1), NoOpConsumer).checkDisposed()
      // Sets the wave's starting look: a null state leaves it untouched, true starts the
      // animation, and false only schedules a redraw so a paused item shows a still wave; later
      // changes go through PlayingStateObserver.
      if (model?.playerItemViewModel?.playingState?.value != null) {
        if (model?.playerItemViewModel?.playingState?.value!!) {
          musicWaveView.startAnimation()
        } else {
          musicWaveView.scheduleRedraw()
        }
      }
    }

    val ringtoneFeed1 = model?.ringtone

    val followButton = findView<UserFollowButton>(R.id.followActionView)
    followButton.setIconDrawable(DesignDrawables2.resStateDrawable(R.drawable.icon_universal_add_default))
    // The follow button is hidden when the feed author's id equals the signed-in account's id, so
    // users are not offered to follow themselves; otherwise it is bound to the author with the
    // "DETAIL_FOLLOW" tag.
    if (ringtoneFeed1?.userInfo?.userId == AccountManager.getInstance().userId) {
      followButton.visibility = View.GONE
    } else {
      followButton.visibility = View.VISIBLE
      followButton.bind(ringtoneFeed1?.userInfo, false, false, "DETAIL_FOLLOW")
    }

    // Avatar, name and the sex/age/constellation row all route to openProfile, which does nothing
    // until the model and its ringtone exist.
    avatarView.setOnClickListener {
      openProfile(this)
    }
    authorNameView.setOnClickListener {
      openProfile(this)
    }
    sexAgeConstellationView.setOnClickListener {
      openProfile(this)
    }
    //******更多*****************
    view.findViewById<View>(R.id.moreOptionsView).setOnClickListener {
      // Clicks before activity2 or the model is available are ignored; otherwise the action is
      // logged as "DETAIL_MORE" and the ringtone is handed to ShareExecutor2.shareFeed.
      if (activity2 != null && model != null) {
        BizLog.logAction("DETAIL_MORE")
        ShareExecutor2.shareFeed((activity2!!), model?.ringtone)
      }
    }
    //******播放按钮*****************
    musicWaveView.setOnClickListener {
      // Tapping the wave toggles playback from the current LiveData value; while that value is
      // null the tap does nothing.
      model?.playerItemViewModel?.playingState?.value?.run {
        if (this) {
          model?.playerItemViewModel?.pause()
        } else {
          model?.playerItemViewModel?.play()
        }
      }
    }
    //*******下载*****************
    view.findViewById<View>(R.id.downloadView).setOnClickListener {
      // Repeats the cache check on click; DownloadResultConsumer acts only on a false result, so a
      // ringtone that is already cached starts no download here.
      if (model != null) {
        RingtoneDownloader.getInstance()
            .checkCached(model?.ringtone)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DownloadResultConsumer(this), NoOpConsumer)
            .checkDisposed()
      }
    }

    //*******设为铃声*****************
    view.findViewById<View>(R.id.ringSetView).setOnClickListener {
      // Performs the share_set_ring action for the current ringtone, with the same activity2 and
      // model guard as the share button.
      if (activity2 != null && model != null) {
        ShareExecutor(activity2!!, model!!.ringtone).performAction(R.string.share_set_ring)
      }
    }

    //*******更新滚动动画*****************
    model?.playerItemViewModel?.playingState?.observe(lifecycleOwner, PlayingStateObserver(this))

    /*
    皮肤
     */
    SkinViewHolder().let { skinViewHolder: SkinViewHolder ->
      skinViewHolder.detailViewModel = model
      // Skin setup runs only with a model; the holder collects the play control, Lottie views,
      // progress image, follow button and wave so both palettes below can recolour them.
      skinViewHolder.detailViewModel?.run {
        skinViewHolder.musicControlView = this@RingtoneDetailPresenter.getChild(R.id.playButtonView) as PlayButtonControlView
        skinViewHolder.topRightLottieView = findView(R.id.topRightLottieView)
        skinViewHolder.centerLottieView = findView(R.id.centerLottieView)
        skinViewHolder.progressImage = findView(R.id.playButtonView)
        skinViewHolder.followButton = findView(R.id.followActionView)
        skinViewHolder.sinWaveView = findView(R.id.musicWaveView)
        // Two palettes: when the ringtone's feedSkin equals the holder's skinTag, the red colours
        // are applied; any other value, including a missing skin, falls to the purple branch.
        if (this.ringtone.skin?.feedSkin == skinViewHolder.skinTag) {
          skinViewHolder.progressImage?.run {
            setRingColor(ResourceUtils.getColor(R.color.color_FFD5D5))
            setProgressColor(ResourceUtils.getColor(R.color.color_FF5E5E))
            val playDrawable = DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_play, R.color.color_FF5E5E, 0, false)
            val pauseDrawable = DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_suspend, R.color.color_FF5E5E, 0, false)
            skinViewHolder.musicControlView?.setIcons(playDrawable, pauseDrawable)
          }
          skinViewHolder.followButton?.background = DesignDrawables2.colorStateDrawable(R.color.color_FFECEC_alpha54, 1000)
          skinViewHolder.followButton?.setIconDrawable(DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_add_default, R.color.color_FF2D55))
          skinViewHolder.followButton?.setTextColor(ResourceUtils.getColor(R.color.color_FF2D55))
          skinViewHolder.sinWaveView?.setColors(R.color.color_FF1223_alpha38, R.color.color_FF1223_alpha24, R.color.color_FF1223_alpha12)
        } else {
          //紫色皮肤，其他皮肤向此皮肤改
          skinViewHolder.progressImage?.run {
            setRingColor(ResourceUtils.getColor(R.color.color_5E2AFF_alpha24))
            setProgressColor(ResourceUtils.getColor(R.color.color_5E2AFF))
            val playDrawable = DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_play, R.color.color_5E2AFF, 0, false)
            val pauseDrawable = DesignDrawables2.resourceStateDrawable(R.drawable.icon_universal_suspend, R.color.color_5E2AFF, 0, false)
            skinViewHolder.musicControlView?.setIcons(playDrawable, pauseDrawable)
          }
          skinViewHolder.followButton?.background = DesignDrawables2.colorStateDrawable(R.color.color_5E2AFF_alpha8, 1000)
          skinViewHolder.followButton?.setIconDrawable(DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_add_default, R.color.color_5E2AFF))
          skinViewHolder.followButton?.setTextColor(ResourceUtils.getColor(R.color.color_5E2AFF))
          skinViewHolder.sinWaveView?.setColors(R.color.color_5E2AFF_alpha38, R.color.color_5E2AFF_alpha24, R.color.color_5E2AFF_alpha12)
        }

        // The top-right Lottie view shows only for the matching skin, and the centre one only if
        // that skin is also playing right now; later playing-state changes are handed to
        // SkinStateObserver.
        if (this.ringtone.skin?.feedSkin == skinViewHolder.skinTag) {
          skinViewHolder.topRightLottieView?.visibility = View.VISIBLE
          if (this.playerItemViewModel.playingState.value == true) {
            skinViewHolder.centerLottieView?.visibility = View.VISIBLE
          } else {
            skinViewHolder.centerLottieView?.visibility = View.GONE
          }
        } else {
          skinViewHolder.topRightLottieView?.visibility = View.GONE
          skinViewHolder.centerLottieView?.visibility = View.GONE
        }
        // The observer is tied to lifecycleOwner, so it is dropped with that owner's lifecycle.
        this.playerItemViewModel.playingState.observe(lifecycleOwner, SkinViewHolder.SkinStateObserver(skinViewHolder))
      }
    }
  }

  /**
   * Called on the main thread by the event bus and directly by DownloadStateConsumer; an event
   * whose feed does not equal the model's ringtone is ignored, so a cache result for an earlier
   * feed is dropped after the model changes.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEvent(ringtoneEvent: RingtoneEvent) {
    // Events for other feeds are ignored.
    if (ringtoneEvent.feed != model?.ringtone) return
    when (ringtoneEvent.op) {
    //下载成功
      RingtoneOp.DOWNLOAD_COMPLETE -> {
        if (model != null) {
          // On completion the button switches to the succeeded icon and re-reads the download
          // count from the model.
          downloadView.setIconDrawable(DesignDrawables2.tintedResDrawable(R.drawable.icon_universal_download_succeed, 0))
          model?.ringtone?.counts?.run {
            downloadView.text = CountFormatUtil.formatCount(downloadCount)
          }
        }
      }

    //删除下载文件
      RingtoneOp.DOWNLOAD_FILE_DELETE -> {
        // A deleted file puts back the default download icon with its two colour resources.
        downloadView.setIconDrawableWithColors(R.drawable.icon_universal_download_default, R.color.color_99A9BF, R.color.color_DCE4EE)
      }

      // This branch casts lifecycleOwner to FrameFragment, so the presenter must be hosted by one
      // when such an event arrives.
      RingtoneOp.DELETE_POST -> {
        (lifecycleOwner as FrameFragment).a()
      }
      else -> {
      }
    }
  }


  /**
   * Turns a cache-check result into a synthetic event: true becomes DOWNLOAD_COMPLETE and false
   * becomes DOWNLOAD_FILE_DELETE; a null feed produces no event.
   */
  private class DownloadStateConsumer
  internal constructor(private val presenter: RingtoneDetailPresenter, private val ringtoneFeed: RingtoneFeed?) : Consumer<Boolean> {

    override fun accept(downloaded: Boolean) {
      if (ringtoneFeed != null) {
        if (downloaded) {
          presenter.onEvent(RingtoneEvent(ringtoneFeed, RingtoneOp.DOWNLOAD_COMPLETE))
        } else {
          presenter.onEvent(RingtoneEvent(ringtoneFeed, RingtoneOp.DOWNLOAD_FILE_DELETE))
        }
      }
    }
  }

  /**
   * Shared error consumer for both cache-check subscriptions.
   */
  private object NoOpConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      // Errors are ignored.
    }
  }

  /**
   * On a false result (not cached) it runs the download action through ShareExecutor for the
   * current ringtone, if activity2 and the model are present.
   */
  private class DownloadResultConsumer internal constructor(private val presenter: RingtoneDetailPresenter) : Consumer<Boolean> {

    override fun accept(download: Boolean) {
      if (!download) {
        if (presenter.activity2 != null && presenter.model != null) {
          ShareExecutor(presenter.activity2!!, presenter.model!!.ringtone).performAction(R.string.download)
        }
      }
    }
  }

  /**
   * Unlike reload's first pass, which only redraws when paused, a change to false here stops the
   * running wave animation.
   */
  private class PlayingStateObserver internal constructor(private val presenter: RingtoneDetailPresenter) : Observer<Boolean> {

    override fun onChanged(play: Boolean?) {
      if (play!!) {
        presenter.musicWaveView.startAnimation()
      } else {
        presenter.musicWaveView.stopAnimation()
      }
    }
  }

  companion object {

    /**
     * Logs "DETAIL_PROFILE", passes the ringtone author's info to a new UserProfileFragment under
     * the "user" argument, and shows it on the base activity of the presenter view's context,
     * which must be a FragmentActivity.
     */
    fun openProfile(presenter: RingtoneDetailPresenter) {
      if (presenter.model != null) {
        if (presenter.model!!.ringtone != null) {
          BizLog.logAction("DETAIL_PROFILE")
          val userProfileFragment = UserProfileFragment()
          userProfileFragment.fragmentArguments().setArgument("user", presenter.model!!.ringtone!!.userInfo)
          userProfileFragment.show(presenter.view.context.getBaseActivity() as FragmentActivity)
        }
      }
    }
  }


}
