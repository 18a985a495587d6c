/*
 * Turns the terms TextView into text with two colored, tappable ranges. Each range opens a
 * WebViewFragment on the user-agreement URL or the privacy-policy URL from ApiUrls.
 */
package com.velbeno.ringtone.account.controlviews

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.kwai.kt.extensions.putSerializableArg as withArgument
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.webview.WebViewFragment
import com.velbeno.utility.ColorUtils

class UserTermsView (private val userTermView : TextView) : BaseControlView<LoginViewModel, View>() {

    override fun createRootView(): View {
        return userTermView
    }

    /**
     * The vm argument is not used; the spans come only from the check_text_user_terms1 string
     * resource.
     */
    override fun bindViewModel(vm: LoginViewModel) {
        val termContent = SpannableString(ColorUtils.getString(R.string.check_text_user_terms1))
        // The offsets 4..8 and 9..13 are character indexes with an exclusive end, so each range is
        // four characters long. The same two ranges get both a color span and a ClickableSpan, so
        // the string resource must stay at least 13 characters long.
        termContent.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.color_5E2AFF)),
            4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        termContent.setSpan(
            ForegroundColorSpan(ColorUtils.getColor(R.color.color_5E2AFF)),
            9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // updateDrawState turns off the default link underline, so the color from
        // ForegroundColorSpan is the only visual cue.
        termContent.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                openUserAgreement()
            }
        }, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        termContent.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                openPrivacyPolicy()
            }
        }, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is what sends taps to the ClickableSpans; without it the ranges are
        // colored but do nothing.
        userTermView.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the colored background that TextView otherwise draws on a
        // tapped span.
        userTermView.highlightColor = ColorUtils.getColor(R.color.color_transparent)
        userTermView.text = termContent
    }

    /**
     * Does nothing when fragmentActivity is null, for example after the control view has lost its
     * activity.
     */
    private fun openUserAgreement() {
        fragmentActivity?.run {
            WebViewFragment()
                .withArgument(WebViewFragment.urlKey(), ApiUrls.userProtocolUrl)
                .show(this)
        }
    }

    fun openPrivacyPolicy() {
        fragmentActivity?.run {
            WebViewFragment()
                .withArgument(WebViewFragment.urlKey(), ApiUrls.privacyProtocolUrl)
                .show(this)
        }
    }
}
