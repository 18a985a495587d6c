/*
 * Holds the downloaded-picture list and its edit-mode selection state for the grid. loadPictures
 * reads stored pictures on an io thread and posts them as the data source. Edit mode and selection
 * are kept both as flags on each DownloadPictureModel and in selectedPictures, and each change
 * marks the affected items changed and re-assigns the data source so cells redraw. Sharing and
 * deletion act on the selected pictures.
 */
package com.velbeno.ringtone.home.download_pictures

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.support.v4.app.FragmentActivity
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.log.biz.kanas.BizLogProxy
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.R
import com.velbeno.ringtone.share.executor.PictureShareExecutor
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Action
import java.io.File

class MyDownloadPicturesViewModel : ListControlViewModel2<SimpleItemViewModel<DownloadPictureModel>, DownloadPictureModel>() {

    /**
     * Selected items in selection order; the list is changed in place, so each change re-assigns
     * the value to notify observers.
     */
    internal val selectedPictures = MutableLiveData<MutableList<DownloadPictureModel>>() // 标记选中的
    internal var editMode = MutableLiveData<Boolean>()

    init {
        selectedPictures.value = mutableListOf()
        editMode.value = false
    }

    /**
     * The id must already be in idToItemMap, else !! throws.
     */
    override fun createChild(id: Long): SimpleItemViewModel<DownloadPictureModel> {
        val item = idToItemMap[id]!!
        return SimpleItemViewModel<DownloadPictureModel>(item)
    }

    private class LoadPictures(private val list: MutableList<DownloadPictureModel>) :
        ObservableOnSubscribe<List<DownloadPictureModel>> {
        override fun subscribe(it: ObservableEmitter<List<DownloadPictureModel>>) {
            // A failed query is only printed: the list, possibly empty or partly filled, is still
            // emitted and completed, so subscribers get no error from it.
            try {
                list.addAll(DownloadPictureRepository.queryExistingPictures())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            it.onNext(list)
            it.onComplete()
        }
    }

    private class PostValue(
        private val viewModel: MyDownloadPicturesViewModel,
        private val list: MutableList<DownloadPictureModel>
    ) : Action {
        override fun run() {
            // doOnComplete sits before observeOn, so this runs on the io thread, hence postValue
            // rather than setting value.
            viewModel.dataSource.postValue(list)
        }
    }

    /**
     * Reads the saved pictures off the main thread; the list becomes the items once it is read.
     */
    fun loadPictures(): Observable<List<DownloadPictureModel>> {
        // LoadPictures fills and PostValue posts this same list instance.
        val list = mutableListOf<DownloadPictureModel>()
        return Observable.create(LoadPictures(list))
            .subscribeOn(Schedulers.io())
            .doOnComplete(PostValue(this, list))
            .observeOn(AndroidSchedulers.mainThread())
    }

    /** The bottom bar shows while edit mode is on. */
    fun bottomBarVisibility(): LiveData<Boolean> = editMode

    /** QQ and WeChat take one picture a share: the first one selected goes. */
    fun shareToQQ(activity: FragmentActivity) {
        selectedPictures.value?.firstOrNull()?.let { PictureShareExecutor(activity).shareLocalPicture(it.path, R.string.qq_friend) }
    }

    fun shareToWeChat(activity: FragmentActivity) {
        selectedPictures.value?.firstOrNull()?.let { PictureShareExecutor(activity).shareLocalPicture(it.path, R.string.wx_friend) }
    }

    /** Deletes the selected pictures' files and rows, and drops them from the list. */
    fun deleteSelected() {
        // Copied before the clear below, so the filter still sees what was deleted; with no value,
        // nothing happens.
        val selected = selectedPictures.value?.toList() ?: return
        selected.forEach {
            File(it.path).delete()
            DownloadPictureRepository.deletePicture(it.path)
        }
        selectedPictures.value?.clear()
        // Re-assigning the same list notifies observers after the in-place clear.
        selectedPictures.value = selectedPictures.value
        dataSource.value = getItems2().filter { it !in selected }
    }

    fun isEditMode(): Boolean {
        return editMode.value ?: false
    }

    fun toggleEditMode() {
        val old = getItems2()
        // A null value counts as off, so the first toggle turns edit mode on.
        editMode.value = editMode.value != true
        if (isEditMode()) {
            BizLogProxy.logEvent("EDIT_PICTURES")
            // Entering edit mode shows every checkbox unchecked; each item is marked changed so
            // its cell rebinds.
            old.forEach {
                it.editModel = true
                it.selected = false
                markChanged(it)
            }
        } else {
            // Leaving clears the selection list and hides every checkbox.
            selectedPictures.value?.clear()
            old.forEach {
                it.editModel = false
                it.selected = false
                markChanged(it)
            }
        }
        // Re-posting the same item list lets the marked cells redraw.
        dataSource.value = old
    }

    fun toggleSelection(item: DownloadPictureModel) {
        // The item's flag and the selection list are updated together so they stay in step.
        if (item.selected) {
            item.selected = false
            selectedPictures.value?.remove(item)
        } else {
            item.selected = true
            selectedPictures.value?.add(item)
        }
        markChanged(item)
        selectedPictures.value = selectedPictures.value
        dataSource.value = getItems2()
    }
}
