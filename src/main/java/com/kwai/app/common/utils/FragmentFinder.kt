/*
 * Finds a view by id within a platform fragment's root view.
 */
package com.kwai.app.common.utils

import android.app.Fragment
import android.view.View

internal object FragmentFinder : (Fragment, Int) -> View? {
    override fun invoke(fragment: Fragment, id: Int): View? {
        return fragment.view.findViewById(id)
    }
}
