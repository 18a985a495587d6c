/*
 * Presents one full-screen atlas feed item, meaning a pageable set of images, and binds its pager,
 * counts, title, source link and buttons from the bound view model's realItem. Child control views
 * are registered once at construction, while every onBindViewModel call replaces the touch, click
 * and page listeners so a reused presenter only drives the current item. Touches on the pager pass
 * through a GestureDetector: a double tap likes the item, a single tap goes to the optional
 * handler, and a long press shares the page being shown. Like changes arrive through RxEventBus,
 * and the visibility callbacks update the view model and the DelayShowAble state.
 */
package com.velbeno.ringtone.slideFeeds.atlas

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewPager
import android.text.Spannable
import android.text.SpannableString
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.kuaishou.solar.video.detail.controlview.CenterLikeAnimCV
import com.kwai.app.component.music.controlviews.ButtonStyle
import com.kwai.app.component.music.controlviews.PlayToggleButton
import com.kwai.common.rx.utils.MapConverter
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.kt.extensions.bindView
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.comment.CommentsListFragment
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.home.controlviews.feeds.AtlasFeedItemCVM
import com.velbeno.ringtone.interact.LikeChangedEvent
import com.velbeno.ringtone.interact.cancelLike
import com.velbeno.ringtone.interact.like
import com.velbeno.ringtone.parts.author.AuthorCardPresenter
import com.velbeno.ringtone.ringtone.UrlSpan
import com.velbeno.ringtone.share.executor.ShareLauncher
import com.velbeno.utility.StringUtils

/**
 * singleTapHandler may be null, in which case confirmed single taps are reported as consumed and
 * nothing else happens.
 */
class AtlasFeedItemPresenter(private val parent: ViewGroup, singleTapHandler: SingleTapHandler?) : BaseControlView<AtlasFeedItemCVM, ConstraintLayout>(), com.velbeno.ringtone.util.DelayShowAble {

    private val atlasViewPager : com.kwai.widget.common.ViewPagerEx by bindView(R.id.atlasViewPager)
    private val likeCountView : com.kwai.widget.common.IconTextButton by bindView(R.id.likeCountView)
    private val commentCountView : com.kwai.widget.common.IconTextButton by bindView(R.id.commentCountView)
    private val shareCountView : com.kwai.widget.common.IconTextButton by bindView(R.id.shareCountView)
    private val likeAnimContainer : android.widget.FrameLayout by bindView(R.id.likeAnimContainer)
    private val playButtonView : com.kwai.widget.common.XProgressImageView by bindView(R.id.playButtonView)
    private val atlasItemIndexIndicator : android.widget.TextView by bindView(R.id.atlasItemIndexIndicator)
    private val atlasViewPagerIndicator : com.lwj.widget.viewpagerindicator.ViewPagerIndicator by bindView(R.id.atlasViewPagerIndicator)
    private val atlasTitleView : android.widget.TextView by bindView(R.id.atlasTitleView)
    private val sourceView : android.widget.TextView by bindView(R.id.sourceView)

    /**
     * These three thresholds are read only by onFling, comparing them against MotionEvent
     * coordinates and the fling velocity the detector supplies.
     */
    private val swipeMinDistance = 120
    private val swipeMaxOffPath = 250
    private val swipeThresholdVelocity = 200
    private var gestureDetector : GestureDetector? = null
    /**
     * Holds the like-event subscription from the latest bindLikeButton so the next bind can
     * dispose it before subscribing again.
     */
    private var likeDisposable : io.reactivex.disposables.Disposable? = null
    /**
     * Kept so bindAtlasPager can remove the previous item's listener; without this, listeners
     * would pile up on the pager across rebinds.
     */
    private var pageChangeListener : ViewPager.SimpleOnPageChangeListener? = null

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        // Time of the latest double tap on the elapsedRealtime clock, compared against the time of
        // later confirmed single taps.
        var lastTapTime = 0L;
        override fun onDoubleTap(e: MotionEvent): Boolean {
            lastTapTime = SystemClock.elapsedRealtime()
            // The like animation is looked up among the registered children by the container's id,
            // and the null-safe call skips it if no child is found.
            getChild<CenterLikeAnimCV>(R.id.likeAnimContainer.toLong())?.showLike(e.rawX, e.rawY)
            val atlasFeed = viewModel?.item?.realItem
            if (atlasFeed != null) {
                atlasFeed.like()
            }
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Ignore a single tap arriving too soon after a double tap
            if (SystemClock.elapsedRealtime() - lastTapTime < 200) {
                return false;
            }

            // viewModel!! assumes a model is bound when a tap arrives. For example, a double tap
            // at 1000 ms followed by a confirmed single tap at 1150 gives 150 < 200, so the tap is
            // dropped; at 1250 it reaches the handler.
            return singleTapHandler?.onSingleTap(this@AtlasFeedItemPresenter, viewModel!!)
                    ?: true;
        }

        override fun onLongPress(ev: MotionEvent?) {
            super.onLongPress(ev)
            val currentActivity = fragmentActivity
            val value = viewModel
            if (currentActivity != null && value != null) {
                // The item is cast to AtlasFeed, and the pager's current page index is passed so
                // the share targets the image on screen.
                ShareLauncher.shareAtlas(currentActivity, value.item.realItem as AtlasFeed, atlasViewPager.currentItem)
            }
        }

        override fun onDown(e: MotionEvent?): Boolean {
            // Every touch start clears isActive on the view model; the return value is left to the
            // base listener.
            viewModel?.isActive = false
            return super.onDown(e)
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Example: a start at x=500 and an end at x=300 travel 200 > 120, and with velocityX =
            // -800 the absolute 800 > 200, so true is returned. Vertical drift over 250 rejects
            // the fling, and left-to-right flings always return false.
            if (Math.abs(e1.getY() - e2.getY()) > swipeMaxOffPath)
                return false;
            // right to left swipe
            if (e1.getX() - e2.getX() > swipeMinDistance
                    && Math.abs(velocityX) > swipeThresholdVelocity) {
                return true;
            }
            return false;
        }
    }

    override fun createRootView(): ConstraintLayout {
        // Inflated against parent for layout params but not attached, since attachment is left to
        // the caller.
        return MapConverter.cast(LayoutInflater.from(parent.context).inflate(R.layout.full_screen_atlas_feed_item, parent, false))
    }

    /**
     * Starts as UNKNOWN and only moves to SHOWN or HIDDEN through onBeenSeen and onNotBeenSeen.
     */
    private val state: com.kwai.app.common.utils.BooleanLiveData<com.velbeno.ringtone.util.DelayShowAble.State> =
            com.kwai.app.common.utils.BooleanLiveData<com.velbeno.ringtone.util.DelayShowAble.State>(com.velbeno.ringtone.util.DelayShowAble.State.UNKNOWN)

    init {
        // Children are added once per presenter under fixed ids, and getChild later finds them by
        // those ids; the author card is built on the root view.
        addChild(2131297443L, PlayToggleButton(playButtonView, object : ButtonStyle {
            override val scaleType: ImageView.ScaleType get() {
                return ImageView.ScaleType.FIT_CENTER;
            }

            override val pauseDrawable: Drawable get() {
                return whitePauseIcon
            }

            override val playDrawable: Drawable get() {
                return whitePlayIcon
            }

        }))
        addChild(2131296400L, AtlasImagePagerControlView(atlasViewPager))
        addChild(2131297037L, CenterLikeAnimCV(likeAnimContainer))
        addChild(R.id.authorDetailPanel, AuthorCardPresenter(rootView as ViewGroup))
    }

    override fun onBindViewModel(vm: AtlasFeedItemCVM) {
        super.onBindViewModel(vm)
        // The detector is recreated before the other bindings, and each bind step overwrites its
        // listeners, so rebinding to another item replaces the previous item's handlers.
        setupGestureDetector()
        bindAtlasPager(vm)
        bindCommentButton(vm)
        bindLikeButton(vm)
        bindShareButton(vm)
        bindTitle(vm)
        bindSource(vm)
    }

    override fun unbind() {
        super.unbind()
    }

    override fun getState(): com.kwai.app.common.utils.BooleanLiveData<com.velbeno.ringtone.util.DelayShowAble.State> {
        return state
    }

    override fun onBeenSeen() {
        com.velbeno.utility.Log.d(TAG, "onBeenSeen")
        viewModel?.onItemVisible()
        getState().setValue(com.velbeno.ringtone.util.DelayShowAble.State.SHOWN)
    }

    override fun onNotBeenSeen() {
        com.velbeno.utility.Log.d(TAG, "onNotBeenSeen")
        viewModel?.onItemHidden()
        getState().setValue(com.velbeno.ringtone.util.DelayShowAble.State.HIDDEN)
    }

    private fun bindSource(cvm: AtlasFeedItemCVM) {
        // Text and click listener are cleared first so a reused view shows no stale link when the
        // new item has no sourceInfo.
        sourceView.text = ""
        sourceView.setOnClickListener(null)
        val sourceInfo = cvm.item.realItem.sourceInfo;
        if (sourceInfo != null) {
            val string = SpannableString("  原作  ");
            // The link prefers musicUrl, then videoUrl, then falls back to an empty string.
            val url = sourceInfo.musicUrl ?: sourceInfo.videoUrl ?: "";
            val l = UrlSpan(url);
            string.setSpan(l, 0, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sourceView.append(string)
            // Clicks anywhere on the view are forwarded to the span, so the link works without
            // setting a link movement method.
            sourceView.setOnClickListener { l.onClick(it) }
        }
    }

    private fun bindTitle(cvm: AtlasFeedItemCVM) {
        atlasTitleView.text = cvm.item.realItem.title
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupGestureDetector() {
        // The touch listener returns false so the pager still receives every event and keeps its
        // own swiping.
        gestureDetector = GestureDetector(rootView.context, gestureListener)
        atlasViewPager.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                gestureDetector?.onTouchEvent(event)
                return false
            }

        })

    }

    private fun bindLikeButton(cvm: AtlasFeedItemCVM) {
        // Captured once per bind; the click toggle and the event filter both compare against this
        // instance.
        val atlasFeed: AtlasFeed = cvm.item.realItem
        updateLikeCount(atlasFeed)
        if (atlasFeed.isLiked) {
            likeCountView.setIconDrawable(likeLikedIcon)
        } else {
            likeCountView.setIconDrawable(likeNormalIcon)
        }
        likeCountView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (atlasFeed.isLiked) {
                    atlasFeed.cancelLike()
                } else {
                    atlasFeed.like()
                }
            }

        })
        // The subscription ends with the owner's lifecycle or when the presenter is rebound. Only
        // events whose feed equals this item update the UI, and the icon and count are read again
        // from atlasFeed when such an event arrives.
        likeDisposable?.dispose()
        RxRequests.subscribe(RxEventBus
                .toObservable(LikeChangedEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle<LikeChangedEvent>())
                .doOnSubscribe { likeDisposable = it }
                .filter(object : io.reactivex.functions.Predicate<LikeChangedEvent> {
                    override fun test(t: LikeChangedEvent): Boolean {
                        return t.atlasFeed == atlasFeed
                    }

                })) {
            if (atlasFeed.isLiked) {
                likeCountView.setIconDrawable(likeLikedIcon)
            } else {
                likeCountView.setIconDrawable(likeNormalIcon)
            }
            updateLikeCount(atlasFeed)
        }

    }

    private fun updateLikeCount(feed: AtlasFeed) {
        // A zero count shows an empty label instead of "0"; any other value goes through
        // StringUtils.formatCount.
        if (feed.counts.likeCount == 0L) {
            likeCountView.setText("")
        } else {
            likeCountView.setText(StringUtils.formatCount(feed.counts.likeCount))
        }
    }

    private fun bindShareButton(cvm: AtlasFeedItemCVM) {
        // The share count is read only at bind time and is not refreshed after a share.
        val shareCount = cvm.item.realItem.counts.shareCount
        if (shareCount == 0L) {
            shareCountView.setText("")
        } else {
            shareCountView.setText(StringUtils.formatCount(shareCount))
        }
        shareCountView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val currentActivity = fragmentActivity
                if (currentActivity != null) {
                    ShareLauncher.shareAtlas(currentActivity, cvm.item.realItem, atlasViewPager.currentItem)
                }
            }
        })
    }

    private fun bindCommentButton(cvm: AtlasFeedItemCVM) {
        commentCountView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                BizLogProxy.logEvent("FULLSCREEN_FEED_OPEN_COMMENTS")
                val commentsListFragment = CommentsListFragment()
                commentsListFragment.objectId = cvm.item.realItem.id
                commentsListFragment.author = cvm.item.realItem.author
                // fragmentActivity!! assumes the presenter is attached to an activity when the
                // button is clicked.
                commentsListFragment.show(fragmentActivity!!)
            }

        })

        val commentCount = cvm.item.realItem.counts.commentCount
        if (commentCount == 0L)
            commentCountView.setText("")
        else
            commentCountView.setText(StringUtils.formatCount(commentCount))
    }

    private fun bindAtlasPager(cvm: AtlasFeedItemCVM) {
        pageChangeListener?.let { atlasViewPager.removeOnPageChangeListener(it) }
        pageChangeListener = null
        // Example: with 5 images and the pager on page 0, the label reads "1/5". When there are no
        // images, the indicator is hidden and no listener is installed.
        val atlasItemCount = cvm.item.realItem.atlasStoreItems.size;
        if (atlasItemCount > 0) {
            atlasItemIndexIndicator.visibility = View.VISIBLE;
            atlasItemIndexIndicator.text = "${atlasViewPager.currentItem + 1}/${atlasItemCount}"

            val listener = object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    // The label reads atlasViewPager.currentItem rather than position, then adds 1
                    // to give a one-based index.
                    atlasItemIndexIndicator.text = "${atlasViewPager.currentItem + 1}/${atlasItemCount}"
                }
            }
            pageChangeListener = listener
            atlasViewPager.addOnPageChangeListener(listener)
        } else {
            atlasItemIndexIndicator.visibility = View.GONE;
        }
    }

    companion object {
        private val TAG = AtlasFeedItemPresenter::class.java.simpleName
    }

    interface SingleTapHandler {
        /**
         * The returned Boolean becomes the result of onSingleTapConfirmed.
         */
        fun onSingleTap(interest: AtlasFeedItemPresenter, cvm: AtlasFeedItemCVM): Boolean
    }
}
