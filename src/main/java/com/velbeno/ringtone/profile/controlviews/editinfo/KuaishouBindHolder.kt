/*
 * Shows whether the user's account is bound to another account, and changes that binding. On
 * binding it copies the bound id and nickname from the profile into the view model's live data,
 * then asks the view model for the current binding state and shows either the bind button or the
 * unbind area. The bind button starts a KwaiLogin whose callback calls bindAccount with the
 * credential, and the unbind area opens a dialog whose confirm path calls unbind2. Both requests
 * switch the visible button on success, and their subscriptions are added to RxDisposables.
 */
package com.velbeno.ringtone.profile.controlviews.editinfo

import android.arch.lifecycle.Observer
import android.graphics.Typeface
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.kwai.app.toast.ToastUtils
import com.kwai.common.rx.utils.RxDisposables
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxViews
import com.kwai.kt.extensions.findView
import com.kwai.log.biz.kanas.BizLogProxy
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.withLoading
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.gifshow.fragment.dialog.CommonAlertFragment
import com.velbeno.gifshow.fragment.dialog.CommonTipFragment
import com.velbeno.gifshow.rxbus.event.KuaishouBindEvent
import com.velbeno.mvvm.ViewControlView
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.login.KwaiLogin
import com.velbeno.utility.ColorUtils
import io.reactivex.functions.Consumer

class KuaishouBindHolder(rootView: View)
    : ViewControlView<UserInfoEditControlViewModel, View>(rootView) {

    /**
     * Internal so that BindLoginCallback can post the delayed bind on this view.
     */
    internal val bindIdView = findView<TextView>(R.id.bindKuaiShouIdView)

    private val unbindIdView = findView<View>(R.id.unBindkuaiShouIdView)

    private val nameView = findView<TextView>(R.id.kuaishouNameTextView)

    override fun onBindViewModel(vm: UserInfoEditControlViewModel) {
        super.onBindViewModel(vm)
        bindIdView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, 1000)
        unbindIdView.background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5, 1000)
        //update binding info
        viewModel?.apply {
            // These values are filled before the nickname observer below is registered, so its
            // first delivery already reflects the profile.
            bindKuaishouId.value = profile.value?.bindKuaishouId
            bindKuaishouNickName.value = profile.value?.bindKuaishouNickName
        }
        // The check result both updates the view model and picks which button is visible. Errors
        // go to ErrorConsumer, and fragmentActivity!! here requires the holder to be attached to
        // an activity.
        viewModel?.checkKuaishouBinding()?.subscribe(Consumer {
            viewModel?.updateKuaishouBinding(it)
            updateBindState(it)
        }, ErrorConsumer(fragmentActivity!!))?.let { RxDisposables.add(it) }

        // Only nickname changes refresh the label; a change to the id alone does not re-run
        // traceNameProvider.
        viewModel?.bindKuaishouNickName?.observe(lifecycleOwner, Observer {
            traceNameProvider()
        })

        bindIdView.setOnClickListener {
            RxViews.debounceClick(bindIdView)
            startBind()
        }

        unbindIdView.setOnClickListener {
            RxViews.debounceClick(unbindIdView)
            showUnbindDialog()
        }
    }


    /**
     * True hides the bind button and shows the unbind area, false does the reverse, so exactly one
     * of the two is visible.
     */
    private fun updateBindState(bound: Boolean) {
        if (!bound) {
            bindIdView.visibility = View.VISIBLE
            unbindIdView.visibility = View.GONE
        } else {
            bindIdView.visibility = View.GONE
            unbindIdView.visibility = View.VISIBLE
        }
    }

    /**
     * Picks the label by priority: a non-empty nickname first, then a non-empty id, then the
     * generic profile string. For example, nickname "" and id "123" shows "123".
     */
    private fun traceNameProvider() {
        val nickName = viewModel?.bindKuaishouNickName?.value
        if (!nickName.isNullOrEmpty()) {
            nameView.text = nickName
            return
        }
        val kuaishouId = viewModel?.bindKuaishouId?.value
        if (!kuaishouId.isNullOrEmpty()) {
            nameView.text = kuaishouId
            return
        }
        nameView.text = ColorUtils.getString(R.string.kuaishou_profile)
    }

    private fun startBind() {
        BizLogProxy.logEvent("BIND_KWAI_ACCOUNT")
        fragmentActivity?.let {
            val loginHelper = KwaiLogin(it)
            // Stops with a toast when KwaiLogin reports not logged in, so the login is never
            // started in that case.
            if (!loginHelper.isLoggedIn()) {
                ToastUtils.show("未检测到快手")
                return
            }
            KwaiLogin.login(fragmentActivity!!, BindLoginCallback(loginHelper, this))
        }
    }

    /**
     * Called from BindLoginCallback after a successful login. The request shows a loading dialog
     * while it runs, and its failures go to BindErrorHandler rather than ErrorConsumer.
     */
    internal fun bindAccount(kuaishouAccount: String) {
        viewModel?.bindKuaishou(kuaishouAccount)
                ?.withLoading(fragmentActivity)
                ?.subscribe(Consumer {
                    // Posts a bind event on the Rx bus so other listeners learn of the new
                    // binding, then shows the unbind area.
                    RxEventBus.RxBusHolder.post(KuaishouBindEvent())
                    updateBindState(true)
                    ToastUtils.show(R.string.bind_kuaishou_success)
                }, BindErrorHandler)
                ?.let { RxDisposables.add(it) }
    }

    private fun showUnbindDialog() {
        BizLogProxy.logEvent("CLICK_KWAI_PROFILE")
        viewModel?.let {
            // When the view model reports kuaishouBound, only an informational tip with a single
            // button is shown and no unbind is offered. Otherwise a confirm dialog appears whose
            // confirm runs unbind2 and whose cancel does nothing.
            if (it.kuaishouBound) {
                CommonTipFragment.TipBuilder()
                        .setTitle(buildSizedText(R.string.can_not_unbind, 14, true))
                        .setDesc(buildSizedText(R.string.can_not_unbind_desc, 12, false))
                        .setButtonText(R.string.i_know)
                        .build()
                        .show(fragmentActivity!!)
            } else {
                CommonAlertFragment.AlertBuilder()
                        .setTitle(buildSizedText(R.string.unbind_kuaishou_title, 14, true))
                        .setDesc(buildSizedText(R.string.unbind_kuaishou_desc, 12, false))
                        .setRightText(buildColoredText(R.string.unbind, R.color.color_5E2AFF))
                        .setLeftText(buildColoredText(R.string.cancel, R.color.color_99A9BF))
                        .setListener(object : CommonAlertFragment.AlertListener {
                            override fun onConfirm() {
                                BizLogProxy.logEvent("CLICK_UNBIND")
                                unbind2()
                            }

                            override fun onCancel() {

                            }

                        })
                        .build()
                        .show(fragmentActivity!!)
            }
        }
    }

    /**
     * On success it shows the bind button again with a success toast; errors go to ErrorConsumer.
     */
    private fun unbind2() {
        viewModel?.unbindKuaishou()?.subscribe(Consumer {
            updateBindState(false)
            ToastUtils.show(R.string.unbind_kuaishou_success)
        }, ErrorConsumer(fragmentActivity))
                ?.let { RxDisposables.add(it) }
    }

    /**
     * Wraps the whole string in one foreground color span; it is used for the dialog button texts.
     */
    private fun buildColoredText(@StringRes stringRes: Int, @ColorRes colorRes: Int): CharSequence {
        val string = SpannableString(ColorUtils.getString(stringRes))
        string.setSpan(ForegroundColorSpan(ColorUtils.getColor(colorRes)),
                0, string.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return string
    }

    /**
     * Applies an absolute size in dp (the true flag) over the whole string, plus bold when asked.
     * Titles use 14 and bold, descriptions use 12 and plain.
     */
    private fun buildSizedText(@StringRes stringRes: Int, size: Int, bold: Boolean): CharSequence {
        val string = SpannableString(ColorUtils.getString(stringRes))
        string.setSpan(AbsoluteSizeSpan(size, true),
                0, string.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        if (bold) {
            string.setSpan(StyleSpan(Typeface.BOLD),
                    0, string.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        return string
    }
}
