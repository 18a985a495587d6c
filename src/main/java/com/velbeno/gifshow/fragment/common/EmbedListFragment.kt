/*
 * Base fragment that inflates layoutResId once, keeps it in rootView and returns it from each
 * onCreateView call, with subclasses supplying setupViews.
 */
package com.velbeno.gifshow.fragment.common

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.log.biz.PageLogger
import com.velbeno.gifshow.fragment.R

abstract class EmbedListFragment : Fragment() {
    init {
        PageLogger.bind(this, false)
    }

    protected var rootView: View? = null
        private set

    // The root view is inflated once and reused across view re-creations.
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(layoutResId, container, false)
        }
        // Runs on every onCreateView call, even when the cached view is reused, so subclass setup
        // must tolerate running more than once.
        setupViews()
        return rootView
    }

    protected abstract fun setupViews()

    protected open val layoutResId
        @LayoutRes
        get() = R.layout.embed_list_common
}
