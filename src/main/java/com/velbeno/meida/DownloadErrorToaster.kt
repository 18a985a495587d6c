/*
 * Shared RxJava error consumer that reports a failed download with a short toast and picks the
 * text from current connectivity.
 */
package com.velbeno.meida

import android.widget.Toast

import com.velbeno.ringtone.Application
import com.velbeno.utility.NetworkUtils

import io.reactivex.functions.Consumer

/**
 * 下载失败错误信息提示
 */
object DownloadErrorToaster : Consumer<Any> {
    /**
     * The thrown value t is never read, so every kind of failure gets one of the same two
     * messages.
     */
    override fun accept(t: Any?) {

        if (!NetworkUtils.isNetworkConnected(Application.getAppContext())) {
            Toast.makeText(Application.getAppContext(), "请检查您的网络连接", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(Application.getAppContext(), "下载失败", Toast.LENGTH_SHORT).show()
        }
    }
}
