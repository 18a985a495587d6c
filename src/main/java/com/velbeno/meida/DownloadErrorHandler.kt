/*
 * Download error consumer that ignores the error value and picks the toast by connectivity: when
 * offline it asks the user to check the network, otherwise it shows a generic download-failed
 * message.
 */
package com.velbeno.meida

import android.widget.Toast
import com.velbeno.ringtone.Application
import com.velbeno.utility.utils.NetworkUtils
import io.reactivex.functions.Consumer

/**
 * Holds no state, so one shared object can serve every subscription.
 */
internal object DownloadErrorHandler : Consumer<Any?> {
    override fun accept(t: Any?) {
        if (!NetworkUtils.isNetworkConnected(Application.getAppContext()))
            Toast.makeText(Application.getAppContext(), "请检查您的网络连接", Toast.LENGTH_SHORT).show()
        else
            Toast.makeText(Application.getAppContext(), "下载失败", Toast.LENGTH_SHORT).show()
    }
}
