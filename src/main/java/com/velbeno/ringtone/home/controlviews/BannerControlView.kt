/*
 * Shows a looping, horizontally paged strip of banner images bound to the banner list of a
 * RecommendFeedsListControlViewModel, with a row of dots marking the current page. Each new list
 * replaces the pager adapter and rebuilds the dots, and a null or empty list hides the whole
 * strip. Tapping a banner opens its h5Url in a WebViewFragment, asking for login first when the
 * banner needs it.
 */
package com.velbeno.ringtone.home.controlviews

import android.arch.lifecycle.Observer
import android.net.Uri
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.kwai.kt.extensions.findView
import com.kwai.kt.extensions.putSerializableArg
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager
import com.solmetix.android.ringtone.R
import com.velbeno.gifshow.image.KwaiImageView
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.BannerModel
import com.velbeno.ringtone.home.controlviews.feeds.RecommendFeedsListControlViewModel
import com.velbeno.ringtone.home.indicator.DotsIndicator
import com.velbeno.ringtone.webview.WebViewFragment
import com.velbeno.utility.ViewUtil

class BannerControlView(bannersView: View) : ViewPresenter() {

    private val bannerView = bannersView
    private val pager = findView(R.id.loopRecyclerViewPager) as LoopRecyclerViewPager
    private val indicator = findView(R.id.dotsIndicatorView) as DotsIndicator
    /**
     * One shared listener instance, so the observer can remove and re-add it on each list update
     * without stacking duplicates.
     */
    private val pageListener = BannerPageListener(this)

    override fun createView(): View = bannerView

    init {
        // Set once at construction, before the observer attaches any adapter, so banners page
        // horizontally.
        pager.layoutManager = LinearLayoutManager(pager.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun bindViewModel(viewModel: BaseViewModel) {
        // The cast throws for any other view model type; after it, viewModel is smart-cast so
        // bannerList is reachable.
        super.bindViewModel(viewModel as RecommendFeedsListControlViewModel)
        viewModel.bannerList.observe(lifecycleOwner, BannerObserver(this))
    }

    class BannerAdapter(
        private val control: BannerControlView,
        private val banners: List<BannerModel>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            BannerViewHolder(ViewUtil.inflate(parent, R.layout.home_banner_item_view))

        override fun getItemCount(): Int = banners.size

        /**
         * Binds the cover image and a click handler for one banner. The try covers only binding;
         * the click lambda runs later, outside it.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as BannerViewHolder
            try {
                // A null cover url parses as an empty Uri. An empty cover list throws here, and
                // the catch below clears that item's image and click listener.
                holder.coverImage.setUri(Uri.parse(banners[position].cover[0].url ?: ""))
                holder.coverImage.setOnClickListener {
                    // The banner is read again at click time through the bound position. An empty
                    // link makes the tap do nothing.
                    val link = banners[position].h5Url!!
                    if (link.isNotEmpty()) {
                        // A banner that needs login opens only for a logged-in user; otherwise the
                        // login dialog is shown and no page is opened.
                        if (banners[position].needLogin) {
                            if (AccountManager.instance.hasLogin()) {
                                WebViewFragment()
                                    .putSerializableArg(
                                        WebViewFragment.h5URL(),
                                        banners[position].h5Url!!
                                    ).openActivity(control.activity!!)
                            } else {
                                AccountManager.showLoginDialog()
                            }
                        } else {
                            WebViewFragment()
                                .putSerializableArg(
                                    WebViewFragment.h5URL(),
                                    banners[position].h5Url!!
                                ).openActivity(control.activity!!)
                        }
                    }
                }
            } catch (e: Exception) {
                android.util.Log.w("BannerControlView", "Failed to bind banner", e)
                // Clearing both image and listener keeps a recycled holder from showing or opening
                // the banner it held before.
                holder.coverImage.setUri(Uri.parse(""))
                holder.coverImage.setOnClickListener(null)
            }
        }
    }


    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverImage = itemView.findViewById<KwaiImageView>(R.id.coverImageView)
    }

    private class BannerObserver(private val control: BannerControlView) : Observer<List<BannerModel>> {
        override fun onChanged(banners: List<BannerModel>?) {
            // Returning early leaves the previous adapter and dots in place while the strip is
            // hidden.
            if (banners.isNullOrEmpty()) {
                control.bannerView.visibility = View.GONE
                return
            }

            control.bannerView.visibility = View.VISIBLE
            // Each update builds a new looping adapter around a new BannerAdapter over this list,
            // rather than changing the old one.
            control.pager.adapter =
                com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPagerAdapter(control.pager, BannerAdapter(control, banners))

            // Dots are rebuilt so their count matches the list; for example, three banners give
            // three dots.
            control.indicator.removeAllViews()
            control.indicator.addDots(banners.size)
            // Removing first means the one listener stays registered exactly once, however many
            // times the list changes.
            control.pager.removeOnPageChangedListener(control.pageListener)
            control.pager.addOnPageChangedListener(control.pageListener)
        }
    }

    private class BannerPageListener(private val control: BannerControlView) :
        RecyclerViewPager.OnPageChangedListener {
        override fun OnPageChanged(oldPosition: Int, newPosition: Int) {
            // newPosition is ignored; the dot index comes from the pager's actualCurrentPosition.
            control.indicator.setCurrentDot(control.pager.actualCurrentPosition)
        }
    }
}
