package com.velbeno.ringtone.home.download_pictures

import android.arch.lifecycle.MutableLiveData
import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.log.biz.kanas.BizLogProxy
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Action

class MyDownloadPicturesViewModel : ListControlViewModel2() {

    /**
     * Holds only the selected items; emptied whenever edit mode is left.
     */
    internal val pictures = MutableLiveData<MutableList<DownloadPictureModel>>() // 标记选中的
    internal var editMode = MutableLiveData<Boolean>()

    init {
        pictures.value = mutableListOf()
        editMode.value = false
    }

    override fun createChild(id: Long): BaseViewModel {
        val item = idToItemMap[id]!!
        return SimpleItemViewModel<DownloadPictureModel>(item)
    }

    private class LoadPictures(private val list: MutableList<DownloadPictureModel>) :
        ObservableOnSubscribe<List<DownloadPictureModel>> {
        /**
         * A read failure is printed and swallowed, so subscribers still get the list as filled so
         * far, then completion.
         */
        override fun subscribe(it: ObservableEmitter<List<DownloadPictureModel>>) {
            try {
                list.addAll(DownloadPictureRepository.listExistingPictures())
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
            viewModel.dataSource.postValue(list)
        }
    }

    fun isEditMode(): Boolean {
        return editMode.value ?: false
    }

    /**
     * Entering or leaving edit mode clears every item's selection; the current items are captured
     * before the flag flips.
     */
    fun toggleEditMode() {
        val old = getItems2()
        editMode.value = editMode.value != true
        if (isEditMode()) {
            BizLogProxy.logEvent("EDIT_PICTURES")
            old.forEach {
                it.editModel = true
                it.selected = false
                markChanged(it)
            }
        } else {
            pictures.value?.clear()
            old.forEach {
                it.editModel = false
                it.selected = false
                markChanged(it)
            }
        }
        // Reassigning pushes the changed item flags to observers.
        dataSource.value = old
    }

    fun toggleSelection(item: DownloadPictureModel) {
        if (item.selected) {
            item.selected = false
            pictures.value?.remove(item)
        } else {
            item.selected = true
            pictures.value?.add(item)
        }
        markChanged(item)
        // Reassigning the same list notifies observers, which mutating it in place does not.
        pictures.value = pictures.value
        dataSource.value = getItems2()
    }
}
