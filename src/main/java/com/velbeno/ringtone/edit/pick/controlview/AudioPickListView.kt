/*
 * Shows the device's audio files in a letter-sorted list and opens the clip screen for the track
 * the user taps. On binding, it puts a row creator and a row binder into the view model, pushes
 * the current data source into the list, and pushes it again whenever the data source changes.
 * Each row gets a play toggle. The toggle's view model is cached per letter item, and all toggles
 * share one FakeFeedListVM built from the view model's playable items. Audio loading is chained to
 * the storage-permission request, and the result decides whether the container shows content, the
 * empty state or an error.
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
import com.kwai.app.common.utils.TipsHelper
import com.kwai.app.component.music.PlayableItem
import com.kwai.app.component.music.controlviews.FakeFeedListVM
import com.kwai.app.component.music.controlviews.PlayToggleButton
import com.kwai.app.component.music.controlviews.PlayerItemControlViewModel
import com.kwai.common.rx.utils.alsoWith
import com.kwai.common.rx.utils.autoDispose
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.XProgressImageView
import com.lsjwzh.widget.TipsContentContainer
import com.velbeno.app.common.ActivityLauncher
import com.velbeno.gifshow.permission.PermissionUtils
import com.velbeno.media.AudioItem
import com.velbeno.media.EmptyException
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.clip.AudioClipFragment
import com.velbeno.ringtone.edit.pick.letterlist.LetterItem
import com.velbeno.ringtone.edit.pick.letterlist.LetterSortedList
import com.velbeno.ringtone.exception.AppException
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.utility.ResourceUtils
import com.velbeno.utility.StringUtils
import com.tbruyelle.rxpermissions2.RxPermissions as PermissionRequester
import io.reactivex.functions.Action
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.util.WeakHashMap

open class AudioPickListView(val container: TipsContentContainer)
    : ViewControlView<AudioItemsControlViewModel, LetterSortedList>(container.contentView as LetterSortedList) {

    /**
     * Keyed by the inflated row view, so the binder can find the play button that the creator made
     * for that row; an entry goes away once its view is no longer strongly reachable.
     */
    private val playButtonHolders = WeakHashMap<View, PlayToggleButton>()
    /**
     * Reusing the same item view model when a recycled row is bound to a letter item again keeps
     * that item's play state instead of creating a new one.
     */
    private val viewModelMapping = WeakHashMap<LetterItem<*>, PlayerItemControlViewModel>()

    /**
     * Built on first row binding from a copy of playableItems taken at that moment, so items added
     * to the view model later are not in this list.
     */
    private val fakeListVM by lazy { FakeFeedListVM(viewModel!!.playableItems.toMutableList() as MutableList<PlayableItem<Any>>) }

    override fun onBindViewModel(vm: AudioItemsControlViewModel) {

        // The view-type argument is ignored, so every row uses one layout; inflating with
        // attach=false leaves attaching to the list.
        viewModel!!.viewCreator.value = BiFunction { parent: ViewGroup, _: Int ->
            LayoutInflater.from(parent.context).inflate(R.layout.edit_audio_import_audio_item, parent, false).apply {
                playButtonHolders[this] = PlayToggleButton(findViewById<XProgressImageView>(R.id.itemPlayButtonView))
            }
        }

        viewModel!!.itemBinder.value = BiConsumer { letterItem, itemView ->
            itemView.findViewById<TextView>(R.id.itemNameView).text = letterItem.value.name
            itemView.findViewById<TextView>(R.id.itemAuthorView).text = letterItem.value.artist
            // The leading " · " separates the time from the author text; the duration in
            // milliseconds is formatted by StringUtils.
            itemView.findViewById<TextView>(R.id.itemTimeView).text = " · ${StringUtils.msTimeFormatString(letterItem.value.duration)}"

            (viewModelMapping[letterItem] ?: PlayerItemControlViewModel(viewModel!!.getPlayableItem(letterItem.value)!! as PlayableItem<Any>, fakeListVM).also {
                viewModelMapping[letterItem] = it
            }).let { itemViewModel ->
                playButtonHolders[itemView]!!.bind(itemViewModel, lifecycleOwner, secondaryOwner)
            }

            itemView.setOnClickListener {
                // Taps do nothing while the view is not attached to an activity.
                fragmentActivity?.let {
                    BizLogProxy.logEventWithParams("SELECT_MUSIC", Bundle().apply {
                        putString("path", letterItem.value.path)
                        putString("name", letterItem.value.name)
                        putString("author", letterItem.value.artist)
                        putLong("duration", letterItem.value.duration)
                        putLong("created", letterItem.value.dateAdded)
                        putLong("size", letterItem.value.size)
                        putString("album", letterItem.value.album)
                    })
                    AudioClipFragment().apply {
                        // The clip fragment gets the picked file's path under clipParamsKey before
                        // it is started on the current activity.
                        FragmentArgumentsUtil.get(this).setParcelableArgument(AudioClipFragment.clipParamsKey,
                                AudioParams(0, letterItem.value.path))
                        start(it)
                    }
                }
            }
        }

        // Needs dataSource to already hold a value; viewCreator and itemBinder are non-null here
        // only because they were assigned just above.
        rootView.setData(viewModel!!.dataSource.value!!.toList(), viewModel!!.viewCreator.value!!, viewModel!!.itemBinder.value!!)

        viewModel!!.dataSource.observe(lifecycleOwner, Observer {
            // Skips the refresh once the view model has been unbound; toList hands the list a
            // snapshot rather than the live collection.
            if (viewModel != null) {
                rootView.setData(viewModel!!.dataSource.value!!.toList(), viewModel!!.viewCreator.value!!, viewModel!!.itemBinder.value!!)
            }
        })

        // Without an activity no permission is asked and nothing is loaded.
        fragmentActivity?.apply {
            PermissionUtils.requestPermission(PermissionRequester(this), ActivityLauncher.from(this),
                    Manifest.permission.READ_EXTERNAL_STORAGE, false)
                    .map { it.granted }
                    .alsoWith(viewModel!!.loadAudios(), AppException(0, ResourceUtils.getString(R.string.no_sdcard_permission_info)))
                    .compose(ownerRxLifecycleProvider.bindToLifecycle<AudioItem>())
                    .subscribe(Functions.emptyConsumer(), Consumer {
                        BizLogProxy.logError("audioPickListError", it)
                        // Every error is logged first; an EmptyException means no audio was found
                        // and shows the empty state, while any other error is shown as an error
                        // tip.
                        if (it is EmptyException) {
                            container.showEmpty()
                        } else {
                            TipsHelper.showError(container, it)
                        }
                    }, Action {
                        // A null data source makes the test null == true, which is false, so the
                        // content is shown, not the empty state.
                        if (viewModel?.dataSource?.value?.isEmpty() == true) {
                            container.showEmpty()
                        } else {
                            container.showContent()
                        }
                    })
                    .autoDispose()
        }

    }
}
