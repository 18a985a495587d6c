/*
 * Turns the user-terms TextView into two tappable links: the character ranges 4 to 7 and 9 to 12
 * of check_text_user_terms1 are recolored. The first range opens ApiUrls.userProtocolUrl and the
 * second ApiUrls.privacyProtocolUrl in a WebViewFragment. reload builds the SpannableString,
 * installs LinkMovementMethod so the ClickableSpans receive taps, and sets the text last.
 */
package com.velbeno.ringtone.account.controlviews

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.kwai.kt.extensions.putSerializableArg
import com.solmetix.android.ringtone.R
import com.velbeno.mvvm.ViewPresenter
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.webview.WebViewFragment
import com.velbeno.utility.ResourceUtils

@Suppress("PrivatePropertyName")
internal class UserTermsControl(
    private val userTermsView: TextView
) : ViewPresenter<LoginViewModel, View>() {

    override fun createView(): View = userTermsView

    override fun reload() {
        // The fixed offsets assume the resource text is at least 13 characters long, or setSpan
        // throws. Ends are exclusive, so (4, 8) covers four characters, and character 8 is left
        // plain.
        val userTerms = SpannableString(ResourceUtils.getString(R.string.check_text_user_terms1))
        userTerms.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.color_5E2AFF)), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        userTerms.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.color_5E2AFF)), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        userTerms.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Taps are ignored when no activity is attached.
                if (activity != null) {
                    WebViewFragment().putSerializableArg(WebViewFragment.urlKey(), ApiUrls.userProtocolUrl).show(activity!!)
                }
            }

            // Overriding without calling super drops the default underline and link color, so the
            // text keeps the color set by the ForegroundColorSpan.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        userTerms.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (activity != null) {
                    WebViewFragment().putSerializableArg(WebViewFragment.urlKey(), ApiUrls.privacyProtocolUrl).show(activity!!)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        userTermsView.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the tint LinkMovementMethod would draw behind a pressed
        // link.
        userTermsView.highlightColor = ResourceUtils.getColor(R.color.color_transparent)
        userTermsView.text = userTerms
    }
}
