package com.velbeno.gifshow.fragment.dialog

/** Callers name the dialog base also here. */
typealias BaseDialogFragment = android.support.v4.app.BaseDialogFragment
