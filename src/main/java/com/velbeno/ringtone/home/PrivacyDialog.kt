/*
 * Shows a privacy notice dialog built from privacy_dialog_fragment. The content text scrolls
 * inside its own TextView, the agree button dismisses the dialog, and the detail link opens the
 * privacy protocol page in a WebViewFragment. Back handling and outside cancelling are overridden,
 * and the agree button is the only path in this class that calls dismiss.
 */
package com.velbeno.ringtone.home

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lsjwzh.app.fragment.DialogFrameFragment
import com.kwai.kt.extensions.putSerializableArg as putArgument
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.webview.WebViewFragment

class PrivacyDialog : DialogFrameFragment() {
    override fun onBackPressed(): Boolean {
        return true
    }

    override fun isCancelableOutside(): Boolean {
        return false
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, arguments: Bundle?): View {
        return inflater.inflate(R.layout.privacy_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val privacyContent: TextView = view.findViewById(R.id.privacy_content)
        // ScrollingMovementMethod lets long privacy text scroll within the TextView itself.
        privacyContent.setMovementMethod(ScrollingMovementMethod())
        view.findViewById<TextView>(R.id.agree_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        view.findViewById<TextView>(R.id.privacy_detail_link).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dialog stays open while the web page starts. The activity is cast without a
                // check, so the dialog must be attached to a FragmentActivity.
                WebViewFragment().putArgument(
                        WebViewFragment.urlKey, ApiUrls.privacyProtocolUrl
                ).start(activity as FragmentActivity)
            }
        })
    }
}
