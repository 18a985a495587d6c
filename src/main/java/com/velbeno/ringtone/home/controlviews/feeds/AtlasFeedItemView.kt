/*
 * Binds one atlas row in a home feed: the atlas title, the image count, up to three sample tiles
 * sized to fit, like/download/comment counts, and an author card run by a child presenter. On
 * bind, the view model's item is unwrapped to an AtlasFeed. bindSamples then picks a tile width
 * from the sample count, computes one shared height and binds each tile. A tap on a tile reports
 * that tile's store item to clickListener, and a tap on a count forwards to the root view's click.
 */
package com.velbeno.ringtone.home.controlviews.feeds

import android.view.View
import android.view.ViewGroup
import com.kwai.kt.extensions.bindView
import com.kwai.widget.common.BoldTextView
import com.kwai.widget.common.IconTextButton
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.entity.AtlasFeed
import com.velbeno.ringtone.entity.AtlasStoreItem
import com.velbeno.ringtone.parts.author.AuthorCardPresenter
import com.velbeno.ringtone.util.CdnImageBinder
import com.velbeno.utility.StringUtils
import com.velbeno.utility.ViewUtils
import kotlin.math.max
import kotlin.math.min

open class AtlasFeedItemView(private val parent: ViewGroup) : BaseControlView<AtlasFeedItemCVM, View>() {
    private val downloadCountView by bindView<IconTextButton>(R.id.downloadCountView)
    private val likeCountView by bindView<IconTextButton>(R.id.likeCountView)
    private val commentCountView by bindView<IconTextButton>(R.id.commentCountView)
    private val atlasTitleView by bindView<BoldTextView>(R.id.atlasTitleView)
    private val atlasSample1 by bindView<KwaiImageView>(R.id.atlasSample1)
    private val atlasSample2 by bindView<KwaiImageView>(R.id.atlasSample2)
    private val atlasSample3 by bindView<KwaiImageView>(R.id.atlasSample3)
    private val atlasImageCountView by bindView<IconTextButton>(R.id.atlasImageCountView)
    private val authorDetailPanel by bindView<ViewGroup>(R.id.authorDetailPanel)

    // region interfaces
    interface AtlasItemClickListener {
        fun onItemClick(item: AtlasStoreItem?)
    }
    // endregion

    // region public variables
    var clickListener: AtlasItemClickListener? = null
    // endregion

    init {
        addChild(R.id.authorDetailPanel, AuthorCardPresenter(authorDetailPanel))
    }


    override fun createRootView(): View {
        return ViewUtils.inflate(parent, R.layout.list_item_atlas_home_feed)
    }

    override fun onBindViewModel(vm: AtlasFeedItemCVM) {
        super.onBindViewModel(vm)

        // Throws if the view model has no item; realItem must be an AtlasFeed or the cast throws
        // ClassCastException.
        val item = vm.item!!
        val feed = item.realItem as AtlasFeed
        // With no store items, bindSamples is skipped, so the tiles, counts and their click
        // listeners keep what an earlier bind set.
        if (feed.atlasStoreItems.isNotEmpty()) {
            atlasImageCountView.text = feed.atlasStoreItems.size.toString()
            bindSamples(feed)
        }
        atlasTitleView.text = feed.title
    }

    // region private funcs
    private fun bindSamples(feed: AtlasFeed) {
        // One sample uses the widest tile with heights capped at square. Two or more use narrower
        // tiles capped at 1.77 times the width. With more than three items only the first three
        // are shown, but every item counts toward the height.
        if (feed.atlasStoreItems.size == 1) {
            // one sample
            val height = computeItemHeight(atlasItemWidth1, 1.0f, feed.atlasStoreItems)
            bindSampleView(atlasSample1, atlasItemWidth1, height, feed.atlasStoreItems.first())
            atlasSample2.visibility = View.GONE
            atlasSample3.visibility = View.GONE
        } else if (feed.atlasStoreItems.size == 2) {
            val height = computeItemHeight(atlasItemWidth2, 1.77f, feed.atlasStoreItems)
            bindSampleView(atlasSample1, atlasItemWidth2, height, feed.atlasStoreItems.first())
            bindSampleView(atlasSample2, atlasItemWidth2, height, feed.atlasStoreItems.getOrNull(1))
            atlasSample3.visibility = View.GONE
        } else {
            val height = computeItemHeight(atlasItemWidth3, 1.77f, feed.atlasStoreItems)
            bindSampleView(atlasSample1, atlasItemWidth3, height, feed.atlasStoreItems.first())
            bindSampleView(atlasSample2, atlasItemWidth3, height, feed.atlasStoreItems.getOrNull(1))
            bindSampleView(atlasSample3, atlasItemWidth3, height, feed.atlasStoreItems.getOrNull(2))
        }

        val counts = feed.counts
        // A zero count shows as empty text rather than "0".
        if (counts.likeCount == 0L) {
            likeCountView.text = ""
        } else {
            likeCountView.text = StringUtils.formatCount(counts.likeCount)
        }
        if (counts.downloadCount == 0L) {
           downloadCountView.text = ""
        } else {
            downloadCountView.text = StringUtils.formatCount(counts.downloadCount)
        }
        if (counts.commentCount == 0L) {
            commentCountView.text = ""
        } else {
            commentCountView.text = StringUtils.formatCount(counts.commentCount)
        }

        // 点这几个和点整个item的效果一样。
        likeCountView.setOnClickListener { rootView.performClick() }
        downloadCountView.setOnClickListener { rootView.performClick() }
        commentCountView.setOnClickListener { rootView.performClick() }
    }

    /**
     * Returns the tallest height any item needs, so all tiles share it. Each ratio is height/width
     * clamped to [1.0, maxRatio]. With width 300 and maxRatio 1.77, a 1000×1000 item gives 300 and
     * a 500×2000 item (ratio 4) gives 531, so 531 is returned. An empty list returns 0.
     */
    private fun computeItemHeight(width: Int, maxRatio: Float, items: List<AtlasStoreItem>): Int {
        var height = 0
        for (item in items) {
            val ratio = min(max(item.height * 1.0f / item.width, 1.0f), maxRatio)
            val h = (ratio * width).toInt()
            height = max(height, h)
        }
        return height
    }

    /**
     * Shows and resizes the tile on every call, since an earlier bind may have set it GONE. It
     * prefers thumbnailCdnList and falls back to cdnList when thumbnails are null or empty. A null
     * item leaves the image unbound, but a tap still reports null.
     */
    private fun bindSampleView(view: KwaiImageView, width: Int, height: Int, item: AtlasStoreItem?) {
        view.visibility = View.VISIBLE
        view.layoutParams.width = width
        view.layoutParams.height = height
        if (item != null) {
            if (item.thumbnailCdnList.isNullOrEmpty()) {
                CdnImageBinder.bind(view, item.cdnList)
            } else {
                CdnImageBinder.bind(view, item.thumbnailCdnList)
            }
        }
        view.setOnClickListener {
            clickListener?.onItemClick(item)
        }
    }
    // endregion

}
