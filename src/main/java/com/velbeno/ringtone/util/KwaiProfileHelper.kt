/*
 * Serves as an RxJava Consumer that takes a user-id response and opens that user's profile through
 * a deep-link ACTION_VIEW intent. An id of "0" only shows a toast. A failure to start the intent,
 * such as no installed app handling the link, is caught and shows a different toast.
 */
package com.velbeno.ringtone.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.kwai.app.toast.Toaster
import com.kwai.bizlog.BizLog
import com.solmetix.android.ringtone.R
import com.velbeno.ringtone.entity.KwaiUserIdResponse
import io.reactivex.functions.Consumer

class KwaiProfileHelper {
    class KwaiProfileOpener(
        private val context: Context
    ) : Consumer<Any> {
        override fun accept(rspObj: Any) {
            // Unchecked cast: any other type throws ClassCastException out of accept.
            rspObj as KwaiUserIdResponse
            if (rspObj.kuaishouUserId == "0") {
                Toaster.showLong(R.string.invalid_kwai_id)
            } else {
                val kwaiProfileUrl = "kwai://profile/${rspObj.kuaishouUserId}?openFrom=66ring_profilekuaiid"
                try {
                    BizLog.instance.logAction("JUMP_KWAI_PROFILE")
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(kwaiProfileUrl))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (thr: Throwable) {
                    thr.printStackTrace()
                    Toaster.showLong(R.string.confirm_install_kwai)
                }
            }
        }
    }
}
