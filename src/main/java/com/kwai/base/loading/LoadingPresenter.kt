package com.kwai.base.loading

/**
 * Pull-to-refresh presenter a page list drives: the callback is told when the user asks for a
 * refresh, and finishLoading stops the refresh animation.
 */
interface LoadingPresenter {
    fun setCallback(callback: LoadingCallback?)

    fun finishLoading()
}

interface LoadingCallback {
    fun onRefresh()
}
