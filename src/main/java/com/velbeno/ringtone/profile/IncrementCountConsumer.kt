/*
 * Handles each ProfileUtils event by raising the fragment's sheetCount by one, then re-publishing
 * the unchanged pager list so observers of items, such as the tab titles, refresh.
 */
package com.velbeno.ringtone.profile

import com.velbeno.ringtone.profile.util.ProfileUtils
import io.reactivex.functions.Consumer

class IncrementCountConsumer(private val fragment: UserProfileFragment) : Consumer<ProfileUtils> {
    override fun accept(any: ProfileUtils) {
        fragment.sheetCount++
        fragment.viewPagerViewModel.run {
            items.value?.let { items.value = it }
        }
    }
}
