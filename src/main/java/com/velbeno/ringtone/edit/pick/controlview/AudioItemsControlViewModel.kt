/*
 * Loads device audio from MediaStore, keeps clips whose duration passes the filter, and turns each
 * clip into a LetterItem grouped by the first letter of its pinyin name, plus a PlayableItem for
 * playback. loadAudios appends into the list held by dataSource, fills playableItems and itemMap
 * as items arrive, and sets dataSource again when the stream ends. getPlayableItem then maps a
 * picked AudioItem back to its playback entry through itemMap.
 */
package com.velbeno.ringtone.edit.pick.controlview

import android.arch.lifecycle.MutableLiveData
import android.database.Cursor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import com.kwai.app.component.music.PlayableItem
import com.velbeno.media.AudioItem
import com.velbeno.media.finder.AudioFinder
import com.velbeno.media.finder.CursorBuilder
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.ringtone.edit.pick.letterlist.LetterItem
import com.velbeno.utility.LetterUtils
import com.velbeno.utility.PinyinUtils
import io.reactivex.Observable
import io.reactivex.functions.BiConsumer
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Predicate

class AudioItemsControlViewModel: BaseViewModel() {
    /**
     * init sets this to an ArrayList, and loadAudios casts it to MutableList and appends in place,
     * so the value must stay a mutable list.
     */
    val dataSource = MutableLiveData<List<LetterItem<AudioItem>>>()
    val playableItems = ArrayList<PlayableItem<LetterItem<AudioItem>>>()
    /**
     * Keyed by AudioItem, so getPlayableItem finds an entry only for an item equal to one emitted
     * by loadAudios.
     */
    val itemMap: MutableMap<AudioItem, PlayableItem<LetterItem<AudioItem>>> = HashMap()
    private val audioFinder = object : AudioFinder() {
        //根据日期降序排列
        override fun queryCursors(): List<Cursor> {
            val builder = CursorBuilder()
                .setUri(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                .setProjection(projection)
                .setSortColumn(MediaStore.Audio.Media.DATE_ADDED)
                .setSortDirection(CursorBuilder.SortDirection.DESC)
            val cursors = ArrayList<Cursor>()
            // A null query result leaves the list empty instead of failing.
            builder.query()?.let {
                cursors.add(it)
            }
            return cursors
        }

        // only audios longer than 10 seconds
        override fun filter(): Predicate<AudioItem> = Predicate {
            // The parent filter's checks still apply, and the comparison is strict, so a duration
            // of exactly 10000 is excluded.
            super.filter().test(it) && it.duration > 10000
        }
    }

    init {
        dataSource.value = ArrayList()
    }

    fun loadAudios(): Observable<AudioItem> {
        // Only playableItems is reset here. list keeps whatever dataSource already held, and new
        // items are appended after it.
        playableItems.clear()
        val list = (dataSource.value!! as MutableList<LetterItem<AudioItem>>)
        return audioFinder.load()
            .doOnNext { audio ->
                toLetterItem(audio).let {
                    list.add(it)
                    toPlayableItem(it).let {
                        itemMap[audio] = it
                        playableItems.add(it)
                    }
                }
            }
            .doFinally{ dataSource.value = list }
    }



    fun toLetterItem(audio: AudioItem): LetterItem<AudioItem> {
        return LetterItem<AudioItem>().also {
            it.value = audio
            it.name = PinyinUtils.toPinyin(audio.name)
            // The fallback "#" stays when the pinyin name is empty or its normalized first
            // character is not an ASCII letter.
            it.letter = "#"
            if (it.name.isNotEmpty()) {
                LetterUtils.normalize(it.name.substring(0, 1))
                    .let { py ->
                        if (isLetter(py.first())) {
                            // The stored letter is the normalized first character passed through
                            // normalize a second time.
                            it.letter = LetterUtils.normalize(py)
                        }
                    }
            }
        }
    }

    fun toPlayableItem(dataItem: LetterItem<AudioItem>): PlayableItem<LetterItem<AudioItem>> {
        return PlayableItem(dataItem).also {
            it.name = dataItem.value.name
            it.duration = dataItem.value.duration
            it.uri = dataItem.value.uri
        }
    }

    fun getPlayableItem(audio: AudioItem?): PlayableItem<LetterItem<AudioItem>>? {
        return audio?.let {
            // Returns null both for a null audio and for one that no load has emitted.
            return@let itemMap[it]
        }
    }

    fun isLetter(c: Char): Boolean {
        // Only ASCII letters count. isLetter('Q') is true, while isLetter('7') and isLetter('é')
        // are false.
        return ((c in 'a'..'z') or (c in 'A'..'Z'))
    }

    /**
     * Nothing in this class sets this value or itemBinder, so both stay empty until a caller posts
     * one.
     */
    val viewCreator = MutableLiveData<BiFunction<ViewGroup, Int, View>>()

    val itemBinder = MutableLiveData<BiConsumer<LetterItem<AudioItem>, View>>()

}
