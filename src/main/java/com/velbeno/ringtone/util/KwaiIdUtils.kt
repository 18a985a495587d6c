package com.velbeno.ringtone.util

import android.content.Context

/** Kuaishou id actions of the id span; the work is done by [ExternalAppLauncher]. */
object KwaiIdUtils {
    /** The help account has no bound-id lookup: it just opens the Kuaishou app. */
    fun openKwaiHelp(context: Context) = ExternalAppLauncher.openMusicStation(context)

    /** Opens the Kuaishou profile bound to [kwaiUserId] / [rtUserId]. */
    fun openUserCard(context: Context, kwaiUserId: String, rtUserId: String) =
        ExternalAppLauncher.openBoundAccount(context, kwaiUserId, rtUserId)
}
