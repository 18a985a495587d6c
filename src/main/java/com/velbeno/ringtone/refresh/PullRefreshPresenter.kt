package com.velbeno.ringtone.refresh

/**
 * Callers name the pull-to-refresh presenter also PullRefreshPresenter; it is
 * [com.velbeno.ringtone.pulltorefresh.PullToRefreshPresenter].
 */
typealias PullRefreshPresenter = com.velbeno.ringtone.pulltorefresh.PullToRefreshPresenter
