/*
 * Loads the downloaded pictures for the pager off the main thread and publishes them to the list's
 * data source. loadPictures queries the repository on an io thread, delays through RxCombiner by
 * 500 ms, delivers on the main thread and posts the collected list when the stream ends; children
 * come from the inherited id-to-item map.
 */
package com.velbeno.ringtone.home.download_pictures

import com.kwai.app.controlviews.v2.ListControlViewModel2
import com.kwai.common.rx.utils.RxCombiner
import com.lorrenia.commonmodel.model.DownloadPictureModel
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DownloadPictureShowPagerVM(val pictureId: Long? = 0) : ListControlViewModel2<SimpleItemViewModel<DownloadPictureModel>, DownloadPictureModel>() {
    var pageIndex: Int = 0

    override fun createChild(id: Long): SimpleItemViewModel<DownloadPictureModel> {
        return getItem(id)
    }

    fun getItem(id: Long): SimpleItemViewModel<DownloadPictureModel> {
        // The !! throws if the id has no entry in idToItemMap.
        return SimpleItemViewModel(idToItemMap.get(id)!!)
    }

    fun loadPictures(): Observable<List<DownloadPictureModel>> {
        val list: MutableList<DownloadPictureModel> = ArrayList()
        // Each call fills a fresh list. doFinally also runs on error or disposal, so the data
        // source then gets whatever was added, possibly nothing.
        return RxCombiner.delayed(Observable.create(PictureListSubscriber(list)), 500L)
                .doFinally {
                    //data ready, update list
                    dataSource.postValue(list)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

    }

    private class PictureListSubscriber(private val list: MutableList<DownloadPictureModel>) : ObservableOnSubscribe<List<DownloadPictureModel>> {

        override fun subscribe(emitter: ObservableEmitter<List<DownloadPictureModel>>) {
            emitter.run {
                try {
                    list.addAll(DownloadPictureRepository.queryExistingPictures())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                onNext(list)
                onComplete()
            }
        }
    }
}
