package com.kwai.ui.refresh

/** A pull/swipe gesture that starts refreshes and shows their progress until finishRefresh. */
interface RefreshSource {
    fun addRefreshListener(listener: RefreshListener?)

    fun finishRefresh()
}
