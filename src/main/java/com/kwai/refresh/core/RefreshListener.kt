package com.kwai.refresh.core

/** Told each time a pull-to-refresh container starts a refresh. */
interface RefreshListener {
    fun onRefresh()
}
