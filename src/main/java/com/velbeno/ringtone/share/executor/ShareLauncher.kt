/*
 * Entry points that open a share popup for each kind of content. Each method zips a menu's
 * action-item stream with its social-share stream and lets a matching MenuFunction build a
 * ShareFragment from the two lists. It then moves to the main thread and shows the popup through a
 * MenuConsumer. Methods taking a nullable entity return early on null, so no popup appears.
 */
package com.velbeno.ringtone.share.executor

import android.support.v4.app.FragmentActivity
import com.kwai.common.rx.utils.BundleConverter
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.entity.CommonShareModel
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.entity.UserProfile
import com.velbeno.ringtone.share.menu.LocalVideoExtractPresenter
import com.velbeno.ringtone.share.menu.MusicSheetMenu
import com.velbeno.ringtone.share.menu.PictureMenu
import com.velbeno.ringtone.share.menu.PlainLinkMenu
import com.velbeno.ringtone.share.menu.ProfileMenu
import com.velbeno.ringtone.share.menu.PromotionMenu
import com.velbeno.ringtone.share.menu.RingtoneMusicSheetMenu
import com.velbeno.ringtone.share.menu.RingtoneShareMenu
import com.velbeno.ringtone.share.view.ShareFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object ShareLauncher {
    fun shareRingtone(activity: FragmentActivity, feed: RingtoneFeed?) {
        if (feed == null) return
        // zip pairs the n-th list from each source. One list from each gives one popup, while a
        // source that completes empty yields no popup and no error. Failures from either source go
        // to RingtoneMenuErrorConsumer, and observeOn puts the show step on the main thread.
        val menuActions = Observable.zip(
                RingtoneShareMenu(feed).getActionItems(),
                RingtoneShareMenu(feed).getSocialShareItems(),
                RingtoneMenuFunction(activity, feed)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(RingtoneMenuConsumer(activity), RingtoneMenuErrorConsumer)
        // The Disposable goes to RxDisposables instead of being returned, so the caller gets no
        // handle to cancel a pending popup.
        RxDisposables.add(menuActions)
    }

    fun shareMusicSheetWithFeed(activity: FragmentActivity, musicSheet: MusicSheet?, feed: RingtoneFeed?) {
        // Both are needed: the click handler passes sheet and feed together to
        // MusicSheetRemoveExecutor.
        if (musicSheet == null || feed == null) {
            return
        }
        val menuActions = Observable.zip(
                RingtoneMusicSheetMenu(musicSheet, feed).getActionItems(),
                RingtoneMusicSheetMenu(musicSheet, feed).getSocialShareItems(),
                RingtoneMusicSheetMenuFunction(activity, musicSheet, feed))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RingtoneMusicSheetMenuConsumer(activity), RingtoneMusicSheetErrorConsumer)
        RxDisposables.add(menuActions)
    }

    fun shareAtlas(activity: FragmentActivity, atlasFeed: AtlasFeed, actionType: Int) {
        // There is no null check, since both parameters are non-null; the item lists come from
        // LocalVideoExtractPresenter rather than an atlas menu.
        val menuActions = Observable.zip(
                LocalVideoExtractPresenter.getActionItems(),
                LocalVideoExtractPresenter.getSocialShareItems(),
                AtlasMenuFunction(activity, atlasFeed, actionType))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AtlasMenuConsumer(activity), AtlasMenuErrorConsumer)
        RxDisposables.add(menuActions)
    }

    fun shareProfile(activity: FragmentActivity, profile: UserProfile?) {
        profile ?: return
        // The item lists are requested without the profile; only the click handler in
        // ProfileMenuFunction receives it.
        val menu = ProfileMenu
        val menuActions = Observable.zip(
                menu.getActionItems(),
                menu.getSocialShareItems(),
                ProfileMenuFunction(activity, profile))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProfileMenuConsumer(activity), ProfileMenuErrorConsumer)
        RxDisposables.add(menuActions)
    }

    fun shareMusicSheet(activity: FragmentActivity, sheet: MusicSheet?) {
        sheet ?: return
        val menu = MusicSheetMenu
        val menuActions = Observable.zip(
                menu.getActionItems(),
                menu.getSocialShareItems(),
                MusicSheetMenuFunction(activity, sheet))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MusicSheetMenuConsumer(activity), MusicSheetMenuErrorConsumer)
        RxDisposables.add(menuActions)
    }

    /**
     * Returns the pipeline unsubscribed: nothing is built or shown until the caller subscribes,
     * and the caller owns the Disposable and the error handling. doAfterNext shows the popup only
     * after the caller's onNext has seen the fragment.
     */
    fun createPlainLinkShare(activity: FragmentActivity, link: String, template: String,
                             shareTitle: String?, shareMessage: String?,
                             listener: ShareFragment.OnItemClickListener?): Observable<ShareFragment> {
        val menu = PlainLinkMenu
        return Observable.zip(
                menu.getActionItems(),
                menu.getSocialShareItems(),
                PlainLinkMenuFunction(activity, link, template, shareTitle, shareMessage, listener))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterNext(PlainLinkMenuConsumer(activity))
    }


    fun sharePicture(activity: FragmentActivity, localPicturePath: String) {
        val menuActions = Observable.zip(
                PictureMenu.getActionItems(),
                PictureMenu.getSocialShareItems(),
                PictureMenuFunction(activity, localPicturePath))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PictureMenuConsumer(activity), PictureMenuErrorConsumer)
        RxDisposables.add(menuActions)
    }

    fun sharePromotion(activity: FragmentActivity, model: CommonShareModel?) {
        model ?: return
        // This one bundle feeds the start event below and the success, failure and cancel events
        // in PromotionMenuFunction, so all of them carry the same parameters.
        val bundle = BundleConverter.toBundle(model)
        // Logged before the menus are subscribed, so a start event exists even when building the
        // popup fails.
        BizLogProxy.logEventWithParams("PROMOTION_TASK_SHARE_START", bundle)
        val menuActions = Observable.zip(
                PromotionMenu.getActionItems(),
                PromotionMenu.getSocialShareItems(),
                PromotionMenuFunction(activity, model, bundle))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PromotionMenuConsumer(activity), PromotionMenuErrorConsumer)
        RxDisposables.add(menuActions)
    }
}
