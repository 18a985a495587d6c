/*
 * Shows a picture page whose layout is inflated first; once the view exists, the status bar is set
 * up, the title bar is made transparent with its title hidden, and the left button closes the
 * fragment. Subclasses override initViews and initData, which always run in that order.
 */
package com.velbeno.ringtone.home.download_pictures

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.kwai.app.common.utils.FragmentUtils
import com.kwai.log.biz.PageLogger
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.R
import com.velbeno.utility.ResourceUtils

open class PictureShowFragment : RightInFrameFragment() {

    init {
        // Set in the initializer, so the page name is set before any lifecycle callback runs.
        PageLogger.setPageName(this, "PICTURE_DETAIL")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_picture_show, container, false)
    }

    override val isImmersive: Boolean
        get() = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentUtils.setupStatusBar(this)
        initViews(view)
        // Runs after initViews, so overrides can rely on the views already being set up.
        initData()
    }

    open fun initViews(view: View) {
        view.findViewById<View>(R.id.titleBarView).setBackgroundColor(ResourceUtils.getColor(R.color.color_transparent))
        val leftBtnView = view.findViewById<View>(R.id.leftBtnView)
        leftBtnView.setOnClickListener { v -> dismiss() }
        val titleTextView = view.findViewById<View>(R.id.titleTextView)
        titleTextView.visibility = View.INVISIBLE
    }

    open fun initData() {

    }

}
