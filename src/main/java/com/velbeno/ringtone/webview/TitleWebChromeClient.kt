package com.velbeno.ringtone.webview

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.velbeno.app.common.ActivityCallback
import com.velbeno.app.common.BaseActivity

/**
 * Chrome client of the web page: a file input opens the system picker from the hosting activity,
 * and the picked files go back to the page.
 */
class TitleWebChromeClient(private val activity: BaseActivity) : WebChromeClient() {

    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                   fileChooserParams: FileChooserParams): Boolean {
        activity.registerResultCallback(object : ActivityCallback {
            override fun onActivityCallback(requestCode: Int, resultCode: Int, data: Intent?) {
                if (requestCode != FILE_CHOOSER_REQUEST) return
                activity.unregisterResultCallback(this)
                filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data))
            }
        })
        activity.startActivityForResult(fileChooserParams.createIntent(), FILE_CHOOSER_REQUEST)
        return true
    }

    private companion object {
        const val FILE_CHOOSER_REQUEST = 0x3F1
    }
}
