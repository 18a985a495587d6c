package com.velbeno.ringtone.profile

import io.reactivex.functions.Consumer

/**
 * On each event it removes one music sheet and re-posts the tab list so the title redraws.
 */
class DecrementCountConsumer(private val fragment: UserProfileFragment) : Consumer<Any> {
    override fun accept(any: Any) {
        fragment.sheetCount--
        fragment.viewPagerViewModel.run {
            // Nothing is re-posted while the list is null.
            items.value?.let { items.value = it }
        }
    }
}
