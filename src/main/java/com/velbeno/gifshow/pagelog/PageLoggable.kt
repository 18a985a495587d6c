package com.velbeno.gifshow.pagelog

import android.os.Bundle

/** A page (fragment or activity) that PageLogger reports: its name, arguments and entry. */
interface PageLoggable {
    fun isPageLogEnabled(): Boolean

    fun pageName(): String?

    fun fillPageArgs(args: Bundle)

    fun onPageEntered(args: Bundle?)
}
