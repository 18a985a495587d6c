/*
 * Shows a promotion task tip dialog. Tapping anywhere on its root view opens a fixed in-app deep
 * link through an ACTION_VIEW intent and then calls dismissTips.
 */
package com.velbeno.ringtone.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.velbeno.ringtone.R

class PromotionTipsDialogFragment : DialogFrameFragment() {

    override fun createContentView(inflater: LayoutInflater, containter: ViewGroup?, arguments: Bundle?): View {
        return inflater.inflate(R.layout.tip_promotion_task_tips, containter, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.rootView).setOnClickListener { v ->
            if (activity != null) {
                activity!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("rt://rt.app/home?action=promotionTask")))
                dismissTips()
            }
        }
    }
}
