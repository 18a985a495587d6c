/*
 * Keeps a favorite music-sheet list model in step with favorite add and remove events. Each
 * handler changes the items of the model returned by getListModel() and then calls refresh. Both
 * handlers do nothing when there is no model or when its items are null.
 */
package com.velbeno.ringtone.home

import com.velbeno.ringtone.entity.MusicSheet
import com.velbeno.gifshow.rxbus.event.AddFavoriteMusicSheetEvent
import com.velbeno.gifshow.rxbus.event.RemoveFavoriteMusicSheetEvent
import io.reactivex.functions.Consumer

class MyProfileFragment {

    private inner class FavoriteAddedHandler : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(`object`: Any) {
            val event = `object` as AddFavoriteMusicSheetEvent

            val listModel = getListModel() ?: return
            val items = listModel.items
            // A new favorite goes to the top, at index 0.
            if (items != null) {
                (items.value as MutableList<MusicSheet>).add(0, event.musicSheet)
                items.refresh()
            }
        }
    }

    private inner class FavoriteRemovedHandler : Consumer<Any> {

        @Throws(Exception::class)
        override fun accept(`object`: Any) {
            val event = `object` as RemoveFavoriteMusicSheetEvent

            val listModel = getListModel() ?: return
            val items = listModel.items
            // Removal matches by equals. If the sheet is absent, the list stays the same, but
            // refresh still runs.
            if (items != null) {
                (items.value as MutableList<MusicSheet>).remove(event.musicSheet)
                items.refresh()
            }
        }
    }
}
