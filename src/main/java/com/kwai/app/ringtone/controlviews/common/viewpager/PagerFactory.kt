/*
 * Describes one pager page: an optional title, plus separate calls that build its view binder and,
 * given its position, its view model.
 */
package com.kwai.app.ringtone.controlviews.common.viewpager

import android.arch.lifecycle.ViewModel
import android.view.View
import android.view.ViewGroup
import com.velbeno.mvvm.AbstractViewBinder
import com.velbeno.mvvm.BaseViewModel

interface PagerFactory {
    val pageTitle: CharSequence?

    fun createPageView(parent: ViewGroup): AbstractViewBinder<out BaseViewModel, out View>

    fun createPageViewModel(parent: ViewGroup, position: Int): ViewModel
}
