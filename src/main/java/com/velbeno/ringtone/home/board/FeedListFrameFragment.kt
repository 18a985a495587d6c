/*
 * Base frame fragment that inflates its layout once and keeps that view across view recreations.
 * onCreateView reuses the cached view and calls initContent on every call, so subclasses must
 * tolerate repeated setup on the same view.
 */
package com.velbeno.ringtone.home.board

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.R

abstract class FeedListFrameFragment : RightInFrameFragment() {

    private var contentView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflation happens only on the first creation, and later calls return the same instance
        // with its state intact.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false)
        }
        initContent()
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    protected open fun getLayoutId(): Int {
        return R.layout.frag_feed_list
    }

    protected abstract fun initContent()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        leakcanary.a_2.a_5.b().a(this)
    }
}
