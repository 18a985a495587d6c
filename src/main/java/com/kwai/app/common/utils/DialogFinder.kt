/*
 * Finds a view by id inside a dialog's window, or null.
 */
package com.kwai.app.common.utils

import android.app.Dialog
import android.view.View

internal object DialogFinder : (Dialog, Int) -> View? {
    override fun invoke(dialog: Dialog, id: Int): View? {
        return dialog.findViewById(id)
    }
}
