/*
 * Hosts the online extraction screen. It reads a URL and a from-search flag from its arguments
 * into one OnlineExtractControlViewModel, binds a title bar presenter and four content presenters
 * to it, and then starts sniffing. Every OnlineExtractOp the model emits restyles the title,
 * right-hand text, background and divider. Sniffing stops on every pause and restarts on resume
 * only when the model reports that it was cancelled.
 */
package com.velbeno.ringtone.edit.extract

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.kt.extensions.argumentsUtil
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setLogPageName
import com.kwai.widget.common.DesignStateImageView
import com.velbeno.gifshow.fragment.swipe.SwipeBackFragment
import com.velbeno.ringtone.edit.R
import com.velbeno.ringtone.edit.api.EditApiManager
import com.velbeno.ringtone.edit.extract.controlview.OnlineExtractControlPresenter as OnlineExtractControlView
import com.velbeno.ringtone.edit.extract.controlview.OnlineExtractControlPresenter2 as OnlineExtractControlView2
import com.velbeno.ringtone.edit.extract.controlview.OnlineExtractControlViewModel
import com.velbeno.ringtone.edit.extract.controlview.FailedViewHolder as OnlineExtractFailedPresenter
import com.velbeno.ringtone.edit.extract.controlview.ScanningViewHolder as OnlineExtractScanningPresenter
import com.velbeno.utility.ResourceUtil

class OnlineExtractFragment : SwipeBackFragment() {

    /**
     * Argument keys that callers use to pass the URL to sniff and whether the screen was opened
     * from search.
     */
    companion object {
        const val KEY_SNIFF_URL = "KEY_SNIFF_URL"
        const val KEY_FROM_SEARCH = "KEY_FROM_SEARCH"
    }

    /**
     * One instance is shared by the scanning, failed and both success presenters.
     */
    private val controlViewModel = OnlineExtractControlViewModel()
    private val titleBarViewModel = SimpleTitleBarControlViewModel()
    private lateinit var rootView: View
    private lateinit var titleBarDivider: View

    init {
        // Set in init, so the page name is in place before any lifecycle callback runs.
        setLogPageName("URL_SNIFF")
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedIntance: Bundle?): View {
        rootView = inflater.inflate(R.layout.frag_online_extract, container, false)
        titleBarDivider = rootView.findViewById<View>(R.id.titleBarDivider)
        rootView.findViewById<DesignStateImageView>(R.id.leftBtnView)
            ?.setStateDrawable(R.drawable.icon_nav_back_normal, R.color.color_99A9BF, 0)
        titleBarViewModel.backgroundColor.value = ResourceUtil.getColor(R.color.color_transparent)
        // These fields are filled before any presenter is bound below, and urlLiveData is seeded
        // with the same URL.
        controlViewModel.url = argumentsUtil(this).getStringArgument(KEY_SNIFF_URL)
        controlViewModel.fromSearch = argumentsUtil(this).getBoolArgument(KEY_FROM_SEARCH)
        controlViewModel.urlLiveData.value = controlViewModel.url
        // A failure in any bind is only printed. The binds after the failing one are skipped,
        // which leaves those views unbound, but the screen still loads.
        try {
            controlViewProvider(this)
                .bind(TitleBarPresenter(rootView.findViewById(R.id.titleBarView)),
                    titleBarViewModel)
                .bind(OnlineExtractScanningPresenter(rootView.findViewById(R.id.scanningView)),
                    controlViewModel)
                .bind(OnlineExtractFailedPresenter(rootView.findViewById(R.id.scanFailedView)),
                    controlViewModel)
                .bind(OnlineExtractControlView(rootView.findViewById(R.id.scanSuccessView)),
                    controlViewModel)
                .bind(OnlineExtractControlView2(rootView.findViewById(R.id.scanSuccessView)),
                    controlViewModel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        rootView.findViewById<View>(R.id.rightTextView).setOnClickListener {
            // The right-hand title action opens the audio recorder from the edit API in the host
            // activity.
            EditApiManager.api().getAudioRecorder().showInActivity(activity!!)
        }
        controlViewModel.opLiveData.observe(this,
            Observer {
                // The op is dereferenced with !!, so every emission must be non-null. The title is
                // blank only for SCAN_FAILED, and every success and download state shares the
                // check text.
                titleBarViewModel.title.value = when (it!!) {
                    OnlineExtractOp.SCANNING -> ResourceUtil.getString(R.string.online_extract_scanning)
                    OnlineExtractOp.SCAN_FAILED -> ""
                    else -> ResourceUtil.getString(R.string.ringtone_check)
                }
                // Only SCAN_FAILED gets right-hand text. Every other state sets it to an empty
                // string.
                titleBarViewModel.rightText.value = when (it) {
                    OnlineExtractOp.SCAN_FAILED -> "我要反馈"
                    else -> ""
                }

                // Scanning and failed states get a white background, and every other state uses
                // the background color. For example, DOWNLOADING falls to else.
                val color = when (it) {
                    OnlineExtractOp.SCAN_FAILED, OnlineExtractOp.SCANNING -> R.color.color_FFFFFF
                    else -> R.color.background
                }

                rootView.setBackgroundColor(ResourceUtil.getColor(color))
                // The divider is visible only while SCANNING and gone in all six other states.
                val visible = when (it) {
                    OnlineExtractOp.SCANNING -> View.VISIBLE
                    else -> View.GONE
                }
                titleBarDivider.visibility = visible
            })
        titleBarViewModel.attachToFragment(this)
        // Sniffing starts once per view creation. Later restarts come only from onResume when
        // cancelled is set.
        controlViewModel.startSniffing()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        if (controlViewModel.cancelled) controlViewModel.startSniffing()
    }

    override fun onPause() {
        super.onPause()
        // Stopping on every pause pairs with the cancelled check in onResume.
        controlViewModel.stopSniffing()
    }
}
