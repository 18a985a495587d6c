/*
 * Handles each ProfileStub event by lowering the fragment's sheetCount by one, then re-publishing
 * the unchanged pager list so observers of items, such as the tab titles, refresh.
 */
package com.velbeno.ringtone.profile

import com.velbeno.ringtone.profile.util.ProfileStub
import io.reactivex.functions.Consumer

class DecrementCountConsumer(private val fragment: UserProfileFragment) : Consumer<ProfileStub> {
    override fun accept(any: ProfileStub) {
        fragment.sheetCount--
        fragment.viewPagerViewModel.run {
            items.value?.let { items.value = it }
        }
    }
}
