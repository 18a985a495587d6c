/*
 * Pager view of the chosen pictures with the action buttons hidden. It builds a fresh
 * ChoosePictureVM, not the one owned by ChoosePictureFragment, from the "KEY_PICTURE_LIST" and
 * "KEY_INIT_POSITION" arguments. It then binds a PicturePagerControlView to the fragment's root
 * view.
 */
package com.velbeno.ringtone.home.download_pictures

import android.view.View
import android.view.ViewGroup
import com.kwai.kt.extensions.controlViewProvider
import com.lsjwzh.app.fragment.FragmentArgs
import com.velbeno.ringtone.R

class ChoosePictureShowFragment : PictureShowFragment() {
    override fun initData() {
        ChoosePictureVM().apply {
            // A missing argument leaves selectedPaths null, and initPosition is overwritten with
            // null rather than keeping its default of 0.
            selectedPaths = FragmentArgs.of(this@ChoosePictureShowFragment).getArgument("KEY_PICTURE_LIST") as ArrayList<List<String>>?
            initPosition = FragmentArgs.of(this@ChoosePictureShowFragment).getArgument("KEY_INIT_POSITION") as Int?
        }.apply {
            // Requires the fragment's root view to be a ViewGroup, because it is cast before the
            // pager is built on it.
            controlViewProvider(this@ChoosePictureShowFragment).bindWithModel(PicturePagerControlView(view as ViewGroup), this)
        }
    }

    override fun initViews(view: View) {
        super.initViews(view)
        view.findViewById<View>(R.id.buttonsContainer).visibility = View.GONE
    }

    companion object
}
