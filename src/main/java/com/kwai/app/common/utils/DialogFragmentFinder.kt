/*
 * Finds a view by id in the fragment's dialog, falling back to its own view; otherwise null.
 */
package com.kwai.app.common.utils

import android.view.View

internal object DialogFragmentFinder : (android.app.DialogFragment, Int) -> View? {
    override fun invoke(dialogFragment: android.app.DialogFragment, id: Int): View? {
        return dialogFragment.dialog?.findViewById(id) ?: dialogFragment.view?.findViewById(id)
    }
}
