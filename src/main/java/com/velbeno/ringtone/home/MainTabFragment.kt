/*
 * Keeps a music-sheet list in step with data loads and sheet events. DefaultSheetInjector puts the
 * entry from CreatedMusicSheetListViewModel.getAllMusicSheet() in front of each loaded response.
 * The three inner handlers add, remove or just refresh entries in the list model returned by
 * getListModel(), calling refresh on its items after each change.
 */
package com.velbeno.ringtone.home

import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.gifshow.rxbus.event.AddMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.DeleteMusicSheetEvent
import com.velbeno.ringtone.profile.controlviews.CreatedMusicSheetListViewModel
import com.velbeno.ringtone.response.MusicSheetListResponse
import io.reactivex.functions.Consumer

class MainTabFragment {

    /**
     * This class is not inner, so it cannot reach getListModel(); it changes the response's own
     * items list in place.
     */
    private class DefaultSheetInjector : Consumer<Any> {


        @Throws(Exception::class)
        override fun accept(`object`: Any) {
            val response = `object` as MusicSheetListResponse
            val items = response.items as MutableList<MusicSheet>

            // Index 0 puts this sheet ahead of every sheet from the response.
            items.add(0, CreatedMusicSheetListViewModel.getAllMusicSheet())
        }
    }

    private inner class SheetAddedHandler : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(`object`: Any) {
            val event = `object` as AddMusicSheetEvent
            // If no list model is available, the event is dropped.
            val listModel = getListModel() ?: return
            val items = listModel.items
            // Index 1 leaves the injected first entry at index 0, so a new sheet goes right after
            // it; on an empty list, add(1, …) throws IndexOutOfBoundsException.
            if (items != null) {
                (items.value as MutableList<MusicSheet>).add(1, event.musicSheet)
                items.refresh()
            }
        }
    }

    private inner class SheetChangedHandler : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(`object`: Any) {
            val listModel = getListModel() ?: return
            val items = listModel.items
            if (items != null) {
                items.refresh()
            }
        }
    }

    private inner class SheetDeletedHandler : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(`object`: Any) {
            val event = `object` as DeleteMusicSheetEvent

            val listModel = getListModel() ?: return
            val items = listModel.items
            // remove matches by equals and leaves the list unchanged if the sheet is absent, but
            // refresh still runs.
            if (items != null) {
                (items.value as MutableList<MusicSheet>).remove(event.musicSheet)
                items.refresh()
            }
        }
    }
}
