/*
 * Shows the user's collected music sheets in a two-column grid that does not scroll on its own. A
 * header shows the collected count, and a link opens the full list. bindViewModel subscribes to
 * add-favorite and remove-favorite bus events, observes the count cache, loads the list and
 * registers for account state changes; unbind removes that registration. An add edits the list in
 * place and increments the count, while a remove refetches the list and decrements the count.
 * Logging in reloads the list, and logging out empties it.
 */
package com.velbeno.ringtone.home.controlviews.my

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.utils.RxBus
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.ringtone.controlviews.common.ListControlView
import com.kwai.app.ringtone.controlviews.common.ListItemViewModel
import com.kwai.kt.extensions.putLongArg
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.bizlog.BizLog
import com.solmetix.android.ringtone.R
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.ringtone.home.MyMusicSheetFragment
import com.velbeno.gifshow.rxbus.event.AddFavoriteMusicSheetEvent
import com.velbeno.ringtone.musicsheet.MusicSheetItemControlViewModel
import com.velbeno.ringtone.musicsheet.MusicSheetStatistics
import com.velbeno.gifshow.rxbus.event.RemoveFavoriteMusicSheetEvent
import com.velbeno.ringtone.recyclerfragment.GridSpacingDecoration
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.DisplayUtils
import com.velbeno.utility.ResourceUtils
import io.reactivex.functions.Consumer

class MyCollectSheetControlView(internal val collectSheetView: View) : ListControlView(collectSheetView.findViewById(R.id.myCollectSheetRecyclerView)), AccountManager.AccountStateCallback {
    /**
     * Shared by the grid layout and the spacing decoration, so both agree on two columns.
     */
    private val spanCount = 2
    internal val collectCountText = collectSheetView.findViewById<TextView>(R.id.myCollectSheetTextView)
    private val moreView = collectSheetView.findViewById<TextView>(R.id.myCollectSheetMoreView)

    @Suppress("LeakingThis")
    init {
        recyclerView.apply {
            layoutManager = object : GridLayoutManager(recyclerView.context, spanCount) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // Without an animator, list refreshes redraw immediately instead of animating item
            // changes.
            itemAnimator = null
            // Applies 8 dp spacing in both directions, converted to pixels for this display.
            addItemDecoration(GridSpacingDecoration(
                    DisplayUtils.dip2px(recyclerView.context, 8f),
                    DisplayUtils.dip2px(recyclerView.context, 8f),
                    spanCount))
            isNestedScrollingEnabled = false
            isFocusable = false
        }
    }

    override fun bindViewModel(model: BaseViewModel) {
        // Any other view model type makes this cast throw. The rest of the class assumes this
        // type.
        super.bindViewModel(model as MyProfileCollectMusicSheetListControlViewModel)
        // Both bus subscriptions are bound to the lifecycle, so they stop when the owner's
        // lifecycle ends.
        RxBus.toObservable(AddFavoriteMusicSheetEvent::class.java).compose(rxProvider.bindToLifecycle())
                .subscribe(AddFavoriteObserver(this), ErrorToastConsumer(null))
                .checkDisposed()

        RxBus.toObservable(RemoveFavoriteMusicSheetEvent::class.java)
                .compose(rxProvider.bindToLifecycle())
                .subscribe(RemoveFavoriteObserver(this), ErrorToastConsumer(null))
                .checkDisposed()

        (viewModel as MyProfileCollectMusicSheetListControlViewModel?)?.collectedSheetCache?.observe(lifecycleOwner, CollectCountObserver(this))
        reloadCollectSheets()
        moreView.setOnClickListener(MoreClickListener(this))
        // Registered with this as both key and listener. unbind removes the same pair.
        AccountManager.instance.stateListeners.add(this, this)

    }

    class AddFavoriteObserver(private val outer: MyCollectSheetControlView): Consumer<AddFavoriteMusicSheetEvent> {
        override fun accept(event: AddFavoriteMusicSheetEvent) {
            (outer.viewModel as MyProfileCollectMusicSheetListControlViewModel?)?.items?.let {
                // The newest sheet goes first. For example, four shown sheets become five, and the
                // trim below drops the fifth.
                it.value!!.add(0, event.musicSheet)
                // Only the first four sheets are shown
                if (it.value.size > 4) {
                    it.value = it.value.subList(0, 4)
                }
                // The section may be hidden after an empty fetch, so the first collect has to show
                // it again.
                if (outer.collectSheetView.visibility != View.VISIBLE) {
                    outer.collectSheetView.visibility = View.VISIBLE
                }
                // The list was changed in place, so observers are notified explicitly.
                it.refresh()
            }

            (outer.viewModel as MyProfileCollectMusicSheetListControlViewModel?)?.collectedSheetCache?.apply {
                value = value!! + 1
            }
        }
    }

    class RemoveFavoriteObserver(private val outer: MyCollectSheetControlView) : Consumer<RemoveFavoriteMusicSheetEvent> {
        override fun accept(t: RemoveFavoriteMusicSheetEvent?) {
            // A removal refetches the whole list, while the count is only adjusted locally.
            outer.reloadCollectSheets()
            (outer.viewModel as MyProfileCollectMusicSheetListControlViewModel?)?.collectedSheetCache?.apply {
                value = value!! - 1
            }
        }
    }

    class CollectCountObserver(private val outer: MyCollectSheetControlView) : Observer<Long?> {
        override fun onChanged(value: Long?) {
            (value ?: 0L).let {
                if (it <= 0L) {
                    outer.collectCountText.text = ResourceUtils.getString(R.string.my_fav_music_sheet)
                } else {
                    outer.collectCountText.text = ResourceUtils.getString(R.string.my_fav_music_sheet) + "（" + CountFormatUtil.format(it) + "）"
                }
            }
        }
    }

    override fun createItemView(vg: ViewGroup, viewType: Int): ViewPresenter<out ListItemViewModel<MusicSheet>, out View> {
        return CreateMusicSheetViewHolder(vg)
    }

    override fun createItemViewModel(vg: ViewGroup, viewType: Int): ListItemViewModel<MusicSheet> {
        return MusicSheetItemControlViewModel()
    }

    /**
     * Logs a show event for every bound item with its position. This requires the lifecycle owner
     * to be a Fragment, because its arguments are passed along.
     */
    override fun bindItem(itemCV: ViewPresenter<*, *>, itemVM: ListItemViewModel<*>) {
        super.bindItem(itemCV, itemVM)
        (itemVM.item.value!! as MusicSheet).let {
            val position = itemVM.position.value!!
            MusicSheetStatistics.logItemShow(it, "", position, (lifecycleOwner as Fragment).arguments)
        }

    }

    override fun unbind() {
        super.unbind()
        AccountManager.instance.stateListeners.remove(this, this)
    }

    override fun onLoginStateChanged(isLoggedIn: Boolean) {
        // On logout the list is emptied in place, and the count cache is left as it was.
        when (isLoggedIn) {
            true -> reloadCollectSheets()
            false -> {
                (viewModel as MyProfileCollectMusicSheetListControlViewModel?)?.items?.value?.clear()
                (viewModel as MyProfileCollectMusicSheetListControlViewModel?)?.items?.refresh()
            }
        }
    }

    fun reloadCollectSheets() {
        // Nothing is fetched until a view model is bound.
        if ((viewModel as MyProfileCollectMusicSheetListControlViewModel?) != null) {
            MyProfileCollectMusicSheetListControlViewModel.fetchCollectedSheets()
                    ?.compose(rxProvider.bindToLifecycle())
                    ?.subscribe(Consumer {
                        // An empty result hides the whole section, and any sheets show it. The
                        // fetched list then replaces the items.
                        when (it.list.size > 0) {
                            true -> collectSheetView.visibility = View.VISIBLE
                            false -> collectSheetView.visibility = View.GONE
                        }
                        (viewModel as MyProfileCollectMusicSheetListControlViewModel?)?.items?.value = it.list
                    }, ErrorToastConsumer(activity))
                    ?.checkDisposed()
        }
    }

    class MoreClickListener(private val outer: MyCollectSheetControlView) : View.OnClickListener {
        /**
         * Logs the click, then opens the music sheet screen on the collected tab. Both counts are
         * passed as arguments, and each of them must be non-null.
         */
        override fun onClick(v: View?) {
            BizLog.logEventWithParams(
                    "CLICK_MORE_MS",
                    Bundle().apply {
                        putString("myFavorite", "1")
                    })
            MyMusicSheetFragment().putSerializableArg("tab", "COLLECTED_MS")
                    .putLongArg("MY_CREATE_MUSIC_SHEET_COUNT", (outer.viewModel as MyProfileCollectMusicSheetListControlViewModel?)?.loadedCount!!)
                    .putLongArg("MY_FAVORITE_MUSIC_SHEET_COUNT", (outer.viewModel as MyProfileCollectMusicSheetListControlViewModel?)?.collectedSheetCache?.value!!)
                    .show(outer.activity!!)
        }
    }
}
