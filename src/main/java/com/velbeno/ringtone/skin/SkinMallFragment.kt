/*
 * Builds the skin mall screen. The layout is inflated without attaching it to the container. Once
 * the view exists, a title bar and a skin list are each bound to their view model through the
 * fragment's control view provider. The rule button is then styled, and tapping it passes the host
 * activity to the skin API.
 */
package com.velbeno.ringtone.skin

import com.velbeno.gifshow.design.drawable.DesignDrawables2

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.log.biz.setLogPageName
import com.kwai.widget.common.IconTextButton
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.ringtone.skin.api.SkinApiManager
import com.velbeno.ringtone.skin.controlview.MallSkinListControlViewModel
import com.velbeno.ringtone.skin.controlview.SkinListControlView

class SkinMallFragment : RightInFrameFragment() {
    init {
        // Runs at construction, so the page name is set before any view is created.
        setLogPageName("SKIN_MALL")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_skin_mall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        controlViewProvider(this)
            .bind(TitleBarPresenter(view.findViewById(R.id.titleBarView)),
                SimpleTitleBarControlViewModel(getString(R.string.setting_skin)).attachToFragment(this))
            .bind(SkinListControlView(view.findViewById(R.id.recyclerView)), MallSkinListControlViewModel())

        // Because of the safe calls, nothing is styled or wired when the view or the button is not
        // found.
        this.view?.findViewById<IconTextButton>(R.id.skinRuleView)?.run {
            background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, 1000)
            iconView.setImageDrawable(DesignDrawables2
                .tintedResDrawable(R.drawable.icon_universal_know_more, R.color.color_5E2AFF))

            setOnClickListener {
                SkinApiManager.api().attachActivity(activity as Activity)
            }
        }
    }
}
