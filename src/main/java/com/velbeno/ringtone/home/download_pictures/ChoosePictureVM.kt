/*
 * Holds the picture list and its selection state. loadPictures turns the path lists into
 * DownloadPictureModel items and publishes them through dataSource. toggleItem and toggleSelectAll
 * change each item's selected flag and the selectedPictures list, then reassign both LiveData
 * values so observers are notified. prepareJpgFiles hands the selected paths to the download
 * helper and posts a count-refresh event once it completes.
 */
package com.velbeno.ringtone.home.download_pictures

import android.arch.lifecycle.MutableLiveData
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.common.rx.utils.RxDelay
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.edit.utils.WebpToJpgHelper as JpgUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChoosePictureVM : ListControlViewModel2<SimpleItemViewModel<DownloadPictureModel>, DownloadPictureModel>() {
    /**
     * Only the first string of each inner list is used, as the picture's path.
     */
    var selectedPaths: ArrayList<List<String>>? = null
    val selectedPictures = MutableLiveData<MutableList<DownloadPictureModel>>()
    val allSelected = MutableLiveData<Boolean>()
    /** Set while the grid must not scroll. */
    val cancelSwipe = MutableLiveData<Boolean>()
    /**
     * Defaults to 0, but ChoosePictureShowFragment may replace it with null.
     */
    var initPosition: Int? = 0

    init {
        // Starts with an empty list so the in-place add and remove calls made through ?. have a
        // list to act on.
        selectedPictures.value = mutableListOf()
        allSelected.value = false
    }

    override fun createChild(id: Long): SimpleItemViewModel<DownloadPictureModel> {
        return getItemViewModel(id)
    }

    fun getItemViewModel(id: Long): SimpleItemViewModel<DownloadPictureModel> {
        // The id must belong to an item already in idToItemMap, or the !! fails.
        return SimpleItemViewModel(idToItemMap[id]!!)
    }

    fun loadPictures(): Observable<MutableList<DownloadPictureModel>> {
        val pictures = mutableListOf<DownloadPictureModel>()
        return RxDelay.delay(Observable.create<MutableList<DownloadPictureModel>> { emitter ->
            try {
                // An empty inner list throws on it[0], which is caught below. The pictures built
                // before that point are still emitted, so [["a"], [], ["c"]] yields only "a".
                selectedPaths?.forEach {
                    pictures.add(DownloadPictureModel(it[0]).apply { editModel = true })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            emitter.onNext(pictures)
            emitter.onComplete()
        }, 500L)
                .doFinally {
                    // doFinally runs on completion, error or dispose, and postValue is used
                    // because this may run on the io thread.
                    dataSource.postValue(pictures)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun toggleSelectAll() {
        val pictures = getItems2()
        selectedPictures.value?.clear()
        // Null counts as false, so the first call selects everything.
        allSelected.value = allSelected.value != true
        if (allSelected.value == true) {
            pictures.forEach {
                it.selected = true
                markChanged(it)
            }
            selectedPictures.value?.addAll(pictures)
        } else {
            pictures.forEach {
                it.selected = false
                markChanged(it)
            }
        }

        // Reassigning the same list notifies observers, because changing its contents in place
        // does not.
        selectedPictures.value = selectedPictures.value
        // setValue must be called on the main thread, so this method is for UI callers.
        dataSource.value = pictures
    }

    fun toggleItem(item: DownloadPictureModel) {
        // Flips one item and keeps selectedPictures in step. For example, tapping an unselected
        // item adds it and raises the count by one; tapping it again removes it.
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

    fun prepareJpgFiles(): Observable<Double> {
        val selectedList = mutableListOf<List<String>>()
        selectedPictures.value?.forEach {
            // Each selected path is wrapped in a one-element list to match the helper's
            // List<List<String>> input.
            if (it.selected) selectedList.add(mutableListOf(it.path))
        }
        // The count-refresh event is posted only if the download stream completes, not on error.
        return JpgUtil.downloadPictureUrls(selectedList).doOnComplete(RefreshCountAction)
    }
}
