/*
 * Drives a letter-sorted list of audio files inside a tips container. reload installs a row
 * inflater and a row binder on the view model, fills the list from the current data source, and
 * fills it again whenever the data source changes. It then asks for read-storage permission,
 * passes the granted flag to thenOrError along with the finder query and a no-permission
 * AppException, and switches the container to empty, error or content by how the stream ends. Each
 * inflated row gets its own play button control and item view model, held in a weak map keyed by
 * the row view, which the binder looks up.
 */
package com.velbeno.ringtone.edit.pick.controlview

import android.Manifest
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.FragmentArgumentsUtil
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kwai.app.common.utils.baseActivity
import com.kwai.app.common.utils.checkDisposed
import com.kwai.app.common.utils.showError
import com.kwai.app.common.utils.thenOrError
import com.kwai.app.component.music.controlviews.PlayButtonControlView
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.bizlog.BizLog
import com.kwai.widget.common.XProgressImageView
import com.lsjwzh.widget.TipsContentContainer
import com.velbeno.gifshow.permission.PermissionUtils
import com.velbeno.media.AudioFile
import com.velbeno.media.EmptyException
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.ClipFragment
import com.velbeno.ringtone.edit.pick.controlview.AudioItemsControlViewModel.AudioItemAdder
import com.velbeno.ringtone.edit.pick.controlview.AudioItemsControlViewModel.DataSourcePublisher
import com.velbeno.ringtone.edit.pick.letterlist.LetterItem
import com.velbeno.ringtone.edit.pick.letterlist.LetterSortedList
import com.velbeno.ringtone.exception.AppException
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.utility.CountFormatUtil
import com.velbeno.utility.ResourceUtils
import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import java.util.WeakHashMap

/**
 * The container's content view is cast to LetterSortedList, so construction throws a
 * ClassCastException if it holds any other view type.
 */
class AudioItemsControlPresenter(val container: TipsContentContainer) :
    SimpleViewPresenter<AudioItemsControlViewModel, LetterSortedList>(
        container.contentView as LetterSortedList
    ) {

    /**
     * Weak keys let holders go when their views are collected. Every bound view must come from
     * viewCreator, or the binder's lookup fails.
     */
    private val viewHolders = WeakHashMap<View, Pair<PlayButtonControlView, PlayerItemControlViewModel>>()

    override fun reload() {
        // Each inflation registers a fresh holder pair for the new row. Passing false for
        // attachToRoot leaves it to the list to add the row.
        viewModel!!.viewCreator.value = object : BiFunction<ViewGroup, Int, View> {
            override fun apply(vg: ViewGroup, viewType: Int): View {
                return LayoutInflater.from(vg.context).inflate(
                    R.layout.edit_audio_import_audio_item,
                    vg,
                    false
                ).also {view ->
                    viewHolders += view to Pair(
                        PlayButtonControlView(view.findViewById<XProgressImageView>(R.id.itemPlayButtonView)),
                        PlayerItemControlViewModel(null)
                    )
                }
            }
        }
        // The binder keeps this presenter so it can reach viewHolders, the view model and the
        // lifecycle owners when a row is bound.
        viewModel!!.itemBinder.value = AudioItemBinder(this)

        // The data source must already be non-null here. The list gets a copy, so later changes
        // reach it only through the observer below.
        view.setData(viewModel!!.dataSource.value!!.toMutableList(), viewModel!!.viewCreator.value!!,
            viewModel!!.itemBinder.value!!)

        // The null check skips the refresh when the presenter has no view model at the time of the
        // callback.
        viewModel!!.dataSource.observe(lifecycleOwner, Observer {
            if (viewModel != null) {
                view.setData(viewModel!!.dataSource.value!!.toMutableList(), viewModel!!.viewCreator.value!!,
                    viewModel!!.itemBinder.value!!)
            }
        })

        // With no activity, neither the permission request nor the query runs, and the container
        // keeps its current state.
        fragmentActivity?.also {
            PermissionUtils.requestPermission(com.tbruyelle.rxpermissions2.RxPermissions(it), it.baseActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE, false)
                .map(PermissionGrantedMapper)
                .thenOrError(viewModel!!.realBuildQuery(), AppException(
                    0, ResourceUtils.getString(R.string.no_sdcard_permission_info)
                ))
                .compose(rxProvider.bindToLifecycle())
                .subscribe(Functions.emptyConsumer(), Consumer<Throwable> {
                    // An EmptyException shows the empty state. Any other error, including the
                    // no-permission AppException, goes to showError.
                    BizLog.instance.logError("audioPickListError", it)
                    if (it is EmptyException) {
                        container.showEmpty()
                    } else {
                        container.showError(it)
                    }
                }, Action {
                    // The completion handler shows content unless the data source is known to be
                    // empty. A null view model or a null value counts as non-empty here.
                    if (viewModel?.dataSource?.value?.isEmpty() == true) {
                        container.showEmpty()
                    } else {
                        container.showContent()
                    }
                }).checkDisposed()
        }
    }

    /**
     * playableItems is cleared and find() is called as soon as reload builds this query, before
     * the permission result arrives. The adder and the publisher both work on the same data source
     * list.
     */
    private fun AudioItemsControlViewModel.realBuildQuery(): io.reactivex.Observable<AudioFile> {
        playableItems.clear()
        val list = dataSource.value!! as MutableList<LetterItem<AudioFile>>
        return this.audioFinder.find()
            .doOnNext(AudioItemAdder(this, list))
            .doFinally(DataSourcePublisher(this, list))
    }

    /**
     * Reduces the permission result to its granted flag for thenOrError.
     */
    internal object PermissionGrantedMapper : Function<com.tbruyelle.rxpermissions2.Permission, Boolean> {
        override fun apply(it: com.tbruyelle.rxpermissions2.Permission): Boolean {
            return it.granted
        }
    }

    internal class AudioItemBinder(private val presenter: AudioItemsControlPresenter)
        : BiConsumer<LetterItem<AudioFile>, View> {
        override fun accept(letterItem: LetterItem<AudioFile>, view: View) {
            view.findViewById<TextView>(R.id.itemNameView).text = letterItem.value.name
            view.findViewById<TextView>(R.id.itemAuthorView).text = letterItem.value.author
            view.findViewById<TextView>(R.id.itemTimeView).text = " · ${CountFormatUtil.formatDuration(letterItem.value.duration)}"

            // Throws if the view was not inflated by this presenter's viewCreator.
            val viewListener = presenter.viewHolders[view]!!

            // The second element is the row's own item view model, which is reused each time the
            // row is rebound.
            val itemViewModel = viewListener.second
            // Null when the file has no entry in itemMap. The play list is refilled on
            // each bind, so every row can play through all found files.
            itemViewModel.playableItem = presenter.viewModel!!.itemMap[letterItem.value]
            itemViewModel.playList.clear()
            itemViewModel.playList += presenter.viewModel!!.playableItems

            // Binds the row's play button to its item view model under both the presenter's
            // lifecycle owner and its view lifecycle owner.
            presenter.viewHolders[view]!!.also {
                it.first.bind(it.second, presenter.lifecycleOwner,
                    presenter.viewLifecycleOwner)
            }
            // The listener is replaced on every bind, so a recycled row always opens the file it
            // currently shows.
            view.setOnClickListener {
                presenter.fragmentActivity?.also {
                    // Logs the selected file's fields as a SELECT_MUSIC event before the clip
                    // screen opens.
                    BizLog.instance.logEventWithParams("SELECT_MUSIC", Bundle().also {params ->
                        params.putString("path", letterItem.value.path)
                        params.putString("name", letterItem.value.name)
                        params.putString("author", letterItem.value.author)
                        params.putLong("duration", letterItem.value.duration)
                        params.putLong("created", letterItem.value.created)
                        params.putLong("size", letterItem.value.size)
                        params.putString("album", letterItem.value.album)
                    })

                    // The clip fragment receives AudioParams holding the file path under
                    // ClipFragment.paramsKey, and is shown on the current activity.
                    val fragment = ClipFragment()
                    val itemParams = AudioParams(0, letterItem.value.path)
                    FragmentArgumentsUtil.get(fragment).setParcelableArgument(ClipFragment.paramsKey, itemParams)
                    fragment.show(it)
                }
            }
        }
    }
}
