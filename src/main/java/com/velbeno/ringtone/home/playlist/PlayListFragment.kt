/*
 * Shows the play list as an animated fragment whose layout holds a play mode holder, the list and
 * a close button.
 */
package com.velbeno.ringtone.home.playlist

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kwai.app.common.AnimatedViewFragment
import com.kwai.kt.extensions.controlViewProvider
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.EmptyViewModel

class PlayListFragment : AnimatedViewFragment() {
    @SuppressLint("RxJavaEmptyErrorConsumer")
    override fun createContent(inflater: LayoutInflater, container: ViewGroup?): View? {
        val rootView = inflater.inflate(R.layout.frag_playable_list, container, false)
        val controllerPresenter = controlViewProvider(this)
        // Presenters bind in chain order: the mode holder gets an empty model and the list
        // controller gets its own model, both on the same inflated root.
        controllerPresenter.bind(PlayModeHolder(rootView), EmptyViewModel())
            .bind(PlayListViewController(rootView.findViewById(R.id.playListView)), PlayListControlViewModel())

        // Closing runs the fragment's default exit rather than removing it directly.
        rootView.findViewById<View>(R.id.closeActionView).setOnClickListener { performDefaultExit() }

        return rootView
    }
}
