/*
 * Builds and shows a share menu for a ringtone feed, a feed within a music sheet, a user profile,
 * a music sheet or a plain link. Each method zips two Observables, one giving function items and
 * one giving share-channel items, into a ShareFragment, moves to the main thread and shows it on
 * the activity. A tapped item is passed either to a separate executor or to an inline when on its
 * string resource id, which logs an action and hands a share source to a WeChat or QQ launcher.
 */
package com.velbeno.ringtone.share.executor

import android.annotation.SuppressLint
import android.support.v4.app.FragmentActivity
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.download.RingtoneDownloadManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.musicsheet.MusicSheetStatistics
import com.velbeno.ringtone.share.channel.DefaultShareOptions
import com.velbeno.ringtone.share.channel.DefaultShareOptions as LinkShareOptions
import com.velbeno.ringtone.share.channel.MusicSheetShareOptions
import com.velbeno.ringtone.share.channel.RingtoneFeedShareOptions
import com.velbeno.ringtone.share.view.ShareFragment.MenuItem as ShareChannelItem
import com.velbeno.ringtone.share.channel.SocialShareOptions
import com.velbeno.ringtone.share.executor.RemoveFromSheetExecutor
import com.velbeno.ringtone.share.source.LinkCompressShare
import com.velbeno.ringtone.share.source.LinkShareSource
import com.velbeno.ringtone.share.source.MusicSheetCompressShare
import com.velbeno.ringtone.share.source.MusicSheetShareSource
import com.velbeno.ringtone.share.source.UserProfileCompressShare
import com.velbeno.ringtone.share.source.UserProfileShare
import com.velbeno.ringtone.share.view.ShareFragment
import com.velbeno.ringtone.share.wechat.QqShareLauncher
import com.velbeno.ringtone.share.wechat.WxShareLauncher
import com.velbeno.ringtone.share.wechat.WxTimelineShareLauncher
import com.kwai.bizlog.BizLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

/**
 * Stateless singleton; every call builds its own options, fragment and listener, so calls do not
 * share state.
 */
object ShareExecutor2 {
  @SuppressLint("RxJavaEmptyErrorConsumer")
  fun shareFeed(activity: FragmentActivity, feed: RingtoneFeed?) {
    // A null feed returns before any Observable is created, so no menu appears.
    feed ?: return

    val ringtoneFeedShareOptions1 = RingtoneFeedShareOptions(feed)
    val ringtoneFeedShareOptions2 = RingtoneFeedShareOptions(feed)
    // zip waits for both sources and pairs their emissions in order, so the fragment is built only
    // after the cache check and the channel list have both emitted.
    Observable.zip(
        RingtoneDownloadManager.getInstance().checkCached(ringtoneFeedShareOptions1.ringtoneFeed)
            .map(RingtoneFeedShareOptions.RingtoneFeedMenuBuilder(ringtoneFeedShareOptions1)),
        RingtoneFeedShareOptions.getShareOptions(), BiFunction<List<ShareChannelItem>, List<ShareChannelItem>, Any> { t1: List<ShareChannelItem>, t2: List<ShareChannelItem> ->
      ShareFragment.Builder().addFunctionItems(t1)
          .addShareItems(t2)
          .setListener(ShareFragment.OnItemClickListener { its ->
            ShareExecutor(activity, feed).performAction(its)
          })
          .build()
    })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer { t -> ((t as ShareFragment)).show(activity) })
  }

  /**
   * Same flow as shareFeed, but taps go to RemoveFromSheetExecutor, which also receives the sheet.
   */
  @SuppressLint("RxJavaEmptyErrorConsumer")
  fun shareSheetWithFeed(activity: FragmentActivity, sheet: MusicSheet?, ringtoneFeed: RingtoneFeed?) {
    // Both the sheet and the feed must be non-null; either null ends the call with no menu.
    sheet ?: return
    ringtoneFeed ?: return

    val musicSheetShareOptions1 = MusicSheetShareOptions(sheet, ringtoneFeed)
    val musicSheetShareOptions2 = MusicSheetShareOptions(sheet, ringtoneFeed)
    // The function items come from the feed's cache state mapped through MusicSheetMenuBuilder, so
    // the sheet's menu depends on whether that ringtone is already cached.
    Observable.zip(RingtoneDownloadManager.getInstance()
        .checkCached(musicSheetShareOptions1.ringtoneFeed)
        .map(MusicSheetShareOptions.MusicSheetMenuBuilder(musicSheetShareOptions1)),
        MusicSheetShareOptions.getShareOptions(),
        BiFunction {
          t1: List<ShareChannelItem>, t2: List<ShareChannelItem> ->
          ShareFragment.Builder().addFunctionItems(t1)
              .addShareItems(t2)
              .setListener(ShareFragment.OnItemClickListener {
                // The whole menu action is delegated here; this listener adds no logging of its
                // own.
                RemoveFromSheetExecutor(activity, sheet, ringtoneFeed).performAction(it)
              }).build()
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer { (it as ShareFragment).show(activity) })
  }

  /**
   * Profiles get no function items: the empty-options stream fills the first zip slot so that the
   * menu shows only share channels.
   */
  @SuppressLint("RxJavaEmptyErrorConsumer")
  fun shareProfile(activity: FragmentActivity, profile: UserProfile?) {
    // A null profile returns before the menu is built.
    profile ?: return

    Observable.zip(LinkShareOptions.getEmptyOptions(),
            LinkShareOptions.getShareOptions(),
            BiFunction<List<ShareChannelItem>, List<ShareChannelItem>, ShareFragment> { t1: List<ShareChannelItem>, t2: List<ShareChannelItem> ->
                ShareFragment.Builder()
                        .addFunctionItems(t1)
                        .addShareItems(t2)
                        .setListener(object: ShareFragment.OnItemClickListener {
                          // The parameter is the string resource id of the tapped item, compared
                          // against the channel labels below.
                          override fun onItemClick(it: Int) {
                            // A new context is built on each tap, so every share uses the activity
                            // and profile captured when shareProfile was called.
                            val context = UserProfileShareContext(activity, profile)
                            // There is no else branch, so an id outside these five does nothing.
                            when (it) {
                              R.string.wx_friend -> {
                                BizLog.logAction("SHARE_WX")
                                // WeChat friend and timeline get the compressed share, while QQ
                                // below gets UserProfileShare; the channel decides which source
                                // type is built.
                                WxShareLauncher(context.activity).share(UserProfileCompressShare(context.activity, context.userProfile))
                              }
                              R.string.wx_timeline -> {
                                BizLog.logAction("SHARE_WX_TL")
                                WxTimelineShareLauncher(context.activity).share(UserProfileCompressShare(context.activity, context.userProfile))
                              }
                              R.string.qq_friend -> {
                                BizLog.logAction("SHARE_QQ")
                                QqShareLauncher(context.activity, UserProfileShare(context.activity, context.userProfile)).shareToFriend()
                              }
                              R.string.qq_zone -> {
                                BizLog.logAction("SHARE_QZONE")
                                QqShareLauncher(context.activity, UserProfileShare(context.activity, context.userProfile)).shareToZone()
                              }
                              // The copy-link case waits for the profile URL to load
                              // asynchronously, then copies it on the main thread, with a separate
                              // consumer for failure.
                              R.string.link -> {
                                BizLog.logAction("SHARE_COPY_LINK")
                                UserProfileShare(context.activity, context.userProfile)
                                        .url
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(UserProfileShareContext.CopyProfileTextConsumer(context), UserProfileShareContext.CopyProfileFailureConsumer)
                              }
                            }
                          }
                        })
                        .build()
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ShareFragment> { it.show(activity) })
  }

  /**
   * Like shareProfile, but for a music sheet, and every channel branch also reports the share to
   * MusicSheetStatistics.
   */
  @SuppressLint("RxJavaEmptyErrorConsumer")
  fun shareSheet(activity: FragmentActivity, sheet: MusicSheet?) {
    // A null sheet returns before the menu is built.
    sheet ?: return

    // Empty function items again, so only share channels are listed.
    Observable.zip(DefaultShareOptions.getEmptyOptions(),
            DefaultShareOptions.getShareOptions(),
            BiFunction<List<ShareChannelItem>, List<ShareChannelItem>, ShareFragment> { t1: List<ShareChannelItem>, t2: List<ShareChannelItem> ->
              ShareFragment.Builder()
                      .addFunctionItems(t1)
                      .addShareItems(t2)
                      .setListener(object: ShareFragment.OnItemClickListener {
                        override fun onItemClick(item: Int) {
                          // A new context is built on each tap from the sheet captured at call
                          // time.
                          val context = MusicSheetShareContext(activity, sheet)
                          when (item) {
                            R.string.wx_friend -> {
                              BizLog.logAction("SHARE_WX")
                              // The share is reported before the launcher starts, so it is counted
                              // whether or not the share then succeeds; all five branches follow
                              // this order.
                              MusicSheetStatistics.reportShare(context.musicSheet)
                              WxShareLauncher(context.activity).share(MusicSheetCompressShare(context.activity, context.musicSheet))
                            }
                            R.string.wx_timeline -> {
                              BizLog.logAction("SHARE_WX_TL")
                              MusicSheetStatistics.reportShare(context.musicSheet)
                              WxTimelineShareLauncher(context.activity).share(MusicSheetCompressShare(context.activity, context.musicSheet))
                            }
                            R.string.qq_friend -> {
                              BizLog.logAction("SHARE_QQ")
                              MusicSheetStatistics.reportShare(context.musicSheet)
                              QqShareLauncher(context.activity, MusicSheetShareSource(context.activity, context.musicSheet)).shareToFriend()
                            }
                            R.string.qq_zone -> {
                              BizLog.logAction("SHARE_QZONE")
                              MusicSheetStatistics.reportShare(context.musicSheet)
                              QqShareLauncher(context.activity, MusicSheetShareSource(context.activity, context.musicSheet)).shareToZone()
                            }
                            // The share is reported when the tap happens, before the asynchronous
                            // URL load that the copy depends on.
                            R.string.link -> {
                              BizLog.logAction("SHARE_COPY_LINK")
                              MusicSheetStatistics.reportShare(context.musicSheet)
                              MusicSheetShareSource(context.activity, context.musicSheet)
                                      .url
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(MusicSheetShareContext.CopyTextConsumer(context), MusicSheetShareContext.CopyFailureConsumer)
                            }
                          }
                        }
                      })
                      .build()
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ShareFragment> { (it).show(activity) })
  }

  /**
   * Unlike the other methods, this one returns the Observable rather than subscribing, so nothing
   * is built or shown until the caller subscribes. imageUrl and description may be null and are
   * passed unchanged into each share source.
   */
  @SuppressLint("RxJavaEmptyErrorConsumer")
  fun shareLink(activity: FragmentActivity, link: String, template: String,
                imageUrl: String?, description: String?, clickListener: ShareFragment.OnItemClickListener?): Observable<ShareFragment> {
    // Function items come from the empty-options stream and channels from SocialShareOptions;
    // there is no copy-link branch here.
    return Observable.zip(SocialShareOptions.getEmptyOptions(),
        SocialShareOptions.getShareOptions(),
        BiFunction<List<ShareChannelItem>, List<ShareChannelItem>, ShareFragment> { t1: List<ShareChannelItem>, t2: List<ShareChannelItem> ->
          ShareFragment.Builder()
              .addFunctionItems(t1)
              .addShareItems(t2)
              .setListener(ShareFragment.OnItemClickListener {
                // ActivityContext carries only the activity, since all link data comes from the
                // method's arguments.
                val context = ActivityContext(activity)
                // WeChat friend and timeline use LinkCompressShare with the activity, while QQ
                // uses LinkShareSource, which is built without it.
                when (it) {
                  R.string.wx_friend -> {
                    BizLog.logAction("SHARE_WX")
                    WxShareLauncher(context.activity).share(LinkCompressShare(context.activity, link, template, imageUrl, description))
                  }
                  R.string.wx_timeline -> {
                    BizLog.logAction("SHARE_WX_TL")
                    WxTimelineShareLauncher(context.activity).share(LinkCompressShare(context.activity, link, template, imageUrl, description))
                  }
                  R.string.qq_friend -> {
                    BizLog.logAction("SHARE_QQ")
                    QqShareLauncher(context.activity, LinkShareSource(link, template, imageUrl, description)).shareToFriend()
                  }
                  R.string.qq_zone -> {
                    BizLog.logAction("SHARE_QZONE")
                    QqShareLauncher(context.activity, LinkShareSource(link, template, imageUrl, description)).shareToZone()
                  }
                }
                // Runs after the when for every tapped id, including ids no branch matched, so the
                // caller is notified of each tap after any built-in share has started; a null
                // listener skips this.
                clickListener?.onItemClick(it)
              })
              .build()
        })
        .observeOn(AndroidSchedulers.mainThread())
        .doAfterNext(Consumer { t -> (t as ShareFragment).show(activity) })
  }
}
