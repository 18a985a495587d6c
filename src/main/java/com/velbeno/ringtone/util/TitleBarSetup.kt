package com.velbeno.ringtone.util

import android.support.v4.app.Fragment
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.kt.extensions.controlViewProvider
import com.velbeno.ringtone.R

/** Binds the title bar of the fragment's layout (id titleBarView); back closes the fragment. */
fun Fragment.setupTitleBar() {
    controlViewProvider.bindToId(R.id.titleBarView, TitleBarPresenter(view!!.findViewById(R.id.titleBarView)),
            SimpleTitleBarControlViewModel().attachToFragment(this))
}

/** Shows [title] in the title bar bound by [setupTitleBar]. */
fun Fragment.setTitleBarTitle(title: String) {
    controlViewProvider.getViewModel<SimpleTitleBarControlViewModel>(R.id.titleBarView)?.title?.value = title
}
