/*
 * Control view whose root is the loading-more layout, inflated with the parent's context and
 * layout params but not attached, so the list can add it.
 */
package com.kwai.app.controlviews.v2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.ringtone.controlviews.R
import com.velbeno.mvvm.BaseControlView
import com.velbeno.mvvm.BaseViewModel

/**
 * 正在加载更多
 */
class LoadingMoreControlView(private val parent: ViewGroup) : BaseControlView<BaseViewModel, View>() {
    override fun createRootView(): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.app_simple_loadingmore, parent, false)
    }
}
