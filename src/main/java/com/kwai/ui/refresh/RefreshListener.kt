package com.kwai.ui.refresh

/** Told when the user asks a list to refresh (pull or swipe). */
interface RefreshListener {
    fun onRefresh()
}
