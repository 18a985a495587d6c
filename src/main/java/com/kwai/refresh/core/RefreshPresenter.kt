package com.kwai.refresh.core

/** Drives a pull-to-refresh container: starts a refresh and reports refreshes to listeners. */
interface RefreshPresenter {
    fun refresh()

    fun addListener(listener: RefreshListener)
}
