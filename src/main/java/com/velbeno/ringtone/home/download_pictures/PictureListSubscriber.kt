/*
 * Appends pictures queried from DownloadPictureRepository to the given list on each subscription,
 * then emits that same list once and completes.
 */
package com.velbeno.ringtone.home.download_pictures

import com.lorrenia.commonmodel.model.DownloadPictureModel

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class PictureListSubscriber(private val pictures: MutableList<DownloadPictureModel>) : ObservableOnSubscribe<List<DownloadPictureModel>> {

    override fun subscribe(emitter: ObservableEmitter<List<DownloadPictureModel>>) {
        try {
            pictures.addAll(DownloadPictureRepository.queryExistingPictures())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached even when the query throws, so subscribers still get the list as it stood
        // before.
        emitter.onNext(pictures)
        emitter.onComplete()
    }


}
