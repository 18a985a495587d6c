/*
 * Support-library version: finds a view by id in the dialog, then the fragment's view, else null.
 */
package com.kwai.app.common.utils

import android.support.v4.app.DialogFragment
import android.view.View

internal object SupportDialogFragmentFinder : (DialogFragment, Int) -> View? {
    override fun invoke(dialogFragment: DialogFragment, id: Int): View? {
        return dialogFragment.dialog?.findViewById(id) ?: dialogFragment.view?.findViewById(id)
    }
}
