/*
 * Holds the publish page's state and turns it into a ringtone feed request. That state is a
 * looping player, the editable title, an input flag, the skin id and a file for the audio path.
 * The fragment fills in originalTitle, title and skinId. publishFeed then logs any title change
 * and sends the request. onCleared releases the player.
 */
package com.velbeno.ringtone.edit.post.controlviews

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.entity.RingtoneFeed
import com.velbeno.ringtone.parts.params.AudioParams
import com.velbeno.rx.RxMediaPlayer
import io.reactivex.Observable
import java.io.File

class PublishPageViewModel(private val audioParams: AudioParams) : BaseViewModel() {
    val audioPlayer = RxMediaPlayer()
    var originalTitle: String? = null
    val title = MutableLiveData<String>()
    val inputEnabled = MutableLiveData<Boolean>()
    var skinId: String = "0"
    val audioFile = File(audioParams.path)

    init {
        inputEnabled.setValue(true)
        title.setValue("")
        audioPlayer.setLooping(true)
    }

    fun publishFeed(): Observable<RingtoneFeed> {
        // The event is logged only when an original title exists and differs, for example "Song A"
        // edited to "Song B".
        if (!TextUtils.isEmpty(originalTitle) && !originalTitle.equals(title.value)) {
            val param = Bundle()
            param.putString("old", originalTitle)
            param.putString("new", title.value)
            BizLogProxy.logEventWithParams("PUBLISH_CHANGE_TITLE", param)
        }

        val originName = title.value?.toString()

        // Newlines are stripped from the title and a null title becomes "". Without an origin
        // song, the request sends 0 and "{}"; otherwise it sends 1 and the song as Gson JSON.
        return EditApiManager.api().createRingtoneFeed(skinId,
                originName?.replace("\n", "").orEmpty(),
                audioFile,
                if (audioParams.originSong == null) 0 else 1,
                if (audioParams.originSong == null) "{}" else Gson().toJson(audioParams.originSong))
    }

    @SuppressLint("RxJavaEmptyErrorConsumer")
    override fun onCleared() {
        super.onCleared()

        // The player lives as long as this model, so it is released here.
        audioPlayer.release()
    }
}
