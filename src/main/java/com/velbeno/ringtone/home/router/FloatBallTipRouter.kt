/*
 * Handles the float ball tip route by showing the tip fragment over the home activity.
 */
package com.velbeno.ringtone.home.router

import android.net.Uri
import android.support.v4.app.FragmentActivity
import com.solmetix.android.ringtone.schema.router.BaseRouter
import com.solmetix.android.ringtone.schema.router.Router
import com.solmetix.ringtone.floatball.ui.FloatBallFunctionTipFragment
import com.velbeno.ringtone.home.HomeActivity

class FloatBallTipRouter(context: HomeActivity) : BaseRouter<HomeActivity>(FLOAT_BALL_TIPS, context) {
    private companion object {
        private const val FLOAT_BALL_TIPS = "floatballtip"
    }

    override fun route(uri: Uri, extra: String?, options: Router.Options?): Boolean {
        // Any exception from the cast or the show is printed and swallowed, and the route still
        // returns true, so callers cannot tell a failed show from a shown one.
        try {
            FloatBallFunctionTipFragment().show(context as FragmentActivity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }
}
