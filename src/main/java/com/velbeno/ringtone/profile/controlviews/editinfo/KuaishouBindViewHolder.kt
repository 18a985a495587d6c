/*
 * Shows whether an external account is bound to the user profile and lets the user bind or unbind
 * it. onModelBound seeds the view model's bound id and nickname from the profile, asks the view
 * model for the current bound state and wires the two buttons. Each event goes through a small
 * nested class that holds the holder. Bind runs a login, then after a short delay sends the
 * authorization code to the bind API. Unbind either shows a tip or asks for confirmation before
 * calling the unbind API. The state check and both API successes end in updateBindState, which
 * keeps exactly one of the two buttons visible.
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
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.kwai.app.common.utils.hideSoftInput
import com.kwai.app.common.utils.then
import com.kwai.app.toast.Toaster
import com.kwai.kt.extensions.findView
import com.kwai.bizlog.BizLog
import com.kwai.middleware.login.callback.LoginCallback
import com.kwai.middleware.login.model.LoginInfo
import com.solmetix.android.ringtone.R
import com.velbeno.app.RxLoadingTransformer
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.design.drawable.DesignDrawables2
import com.velbeno.mvvm.SimpleViewPresenter
import com.velbeno.ringtone.account.login.KuaishouLogin
import com.velbeno.ringtone.api.ApiManager
import com.velbeno.ringtone.edit.dialog.AlertDialogFragment
import com.velbeno.ringtone.edit.dialog.CommonTipFragment
import com.velbeno.utility.ResourceUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class KuaishouBindViewHolder(rootView: View) : SimpleViewPresenter<UserInfoEditControlViewModel, View>(rootView) {

    val bindIdView: TextView = findView(R.id.bindKuaiShouIdView) as TextView
    val unbindIdView: View = findView(R.id.unBindkuaiShouIdView)
    val kuaishouNameView: TextView = findView(R.id.kuaishouNameTextView) as TextView

    override fun onModelBound(vm: UserInfoEditControlViewModel) {
        super.onModelBound(vm)

        bindIdView.background = DesignDrawables2.colorDrawable(R.color.color_5E2AFF_alpha8, 1000)
        unbindIdView.background = DesignDrawables2.colorDrawable(R.color.color_F5F5F5, 1000)

        // These values are seeded before the nickname observer is registered below, so its first
        // call already sees both values. LiveData makes that first call once the owner is active.
        model?.let { m ->
            m.bindKuaishouId.value = m.userProfile.value?.bindKuaishouId
            m.bindKuaishouNickName.value = m.userProfile.value?.bindKuaishouNickName
        }

        // The emitted Boolean goes to BindStateConsumer, and errors show a toast.
        // fragmentActivity!! is evaluated here, at bind time, not when an error arrives.
        model?.checkKuaiShouBound()?.subscribe(BindStateConsumer(this), ErrorToastConsumer(fragmentActivity!!))

        // The observer ignores the value it is handed and rereads both LiveData fields, so a
        // change to the id alone does not refresh the label.
        model?.bindKuaishouNickName?.observe(lifecycleOwner, KuaishouNameObserver(this))

        bindIdView.setOnClickListener(BindClickListener(this))
        unbindIdView.setOnClickListener(UnbindClickListener(this))
    }

    companion object {
        /**
         * false shows the bind button and hides the unbind one, and true does the reverse, so
         * exactly one of them is visible.
         */
        fun updateBindState(holder: KuaishouBindViewHolder, bindState: Boolean) {
            if (!bindState) {
                holder.bindIdView.visibility = View.VISIBLE
                holder.unbindIdView.visibility = View.GONE
            } else {
                holder.bindIdView.visibility = View.GONE
                holder.unbindIdView.visibility = View.VISIBLE
            }
        }

        /**
         * The span covers the whole string; with SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at
         * its end would take the same color.
         */
        fun createColoredText(@StringRes textId: Int, @ColorRes colorResId: Int): CharSequence {
            return SpannableString(ResourceUtils.getString(textId)).apply {
                setSpan(
                    ForegroundColorSpan(ResourceUtils.getColor(colorResId)),
                    0,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
        }

        /**
         * AbsoluteSizeSpan gets dip = true, so 14 means 14 dp, as used for the dialog titles; bold
         * adds a second span over the same range.
         */
        fun createSizedText(@StringRes textId: Int, textSize: Int, bold: Boolean): CharSequence {
            return SpannableString(ResourceUtils.getString(textId)).apply {
                setSpan(
                    AbsoluteSizeSpan(textSize, true),
                    0,
                    this.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                if (bold) {
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        this.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
        }
    }

    class BindStateConsumer(private val holder: KuaishouBindViewHolder) : Consumer<Boolean> {
        /**
         * Stores the state in the view model before switching the buttons.
         */
        override fun accept(t: Boolean) {
            holder.model?.toggleKuaiShouBinding(t)
            updateBindState(holder, t)
        }
    }

    class KuaishouNameObserver(private val holder: KuaishouBindViewHolder) : Observer<String> {
        /**
         * The label falls back in order: nickname if non-empty, else the bound id if non-empty,
         * else the default profile string. Null and empty count alike.
         */
        override fun onChanged(t: String?) {
            val vm = holder.model
            val nickName = vm?.bindKuaishouNickName?.value
            if (!nickName.isNullOrEmpty()) {
                holder.kuaishouNameView.text = nickName
            } else {
                val id = vm?.bindKuaishouId?.value
                if (!id.isNullOrEmpty()) {
                    holder.kuaishouNameView.text = id
                } else {
                    holder.kuaishouNameView.text =
                            ResourceUtils.getString(R.string.kuaishou_profile)
                }
            }
        }
    }

    class BindClickListener(private val holder: KuaishouBindViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            holder.bindIdView.hideSoftInput()
            BizLog.logEvent("BIND_KWAI_ACCOUNT")
            // Nothing happens when the holder has no activity. A login runs only when isLoggedIn
            // is true; otherwise a short toast is shown.
            holder.fragmentActivity?.apply {
                val login = KuaishouLogin(this)
                if (login.isLoggedIn) {
                    KuaishouLogin.login(holder.fragmentActivity!!, BindLoginCallback(login, holder))
                } else {
                    Toaster.showShort("未检测到快手")
                }
            }
        }
    }

    class UnbindClickListener(private val holder: KuaishouBindViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            holder.unbindIdView.hideSoftInput()
            BizLog.logEvent("CLICK_KWAI_PROFILE")
            val vm = holder.model
            if (vm != null) {
                // When snsOnlyKuaiShou is set, only a tip built from the can_not_unbind strings is
                // shown, with no way to unbind.
                if (vm.snsOnlyKuaiShou) {
                    CommonTipFragment.Builder().apply {
                        title = createSizedText(R.string.can_not_unbind, 14, true)
                        description = createSizedText(R.string.can_not_unbind_desc, 12, false)
                        contentLayoutGravity = Gravity.CENTER_HORIZONTAL
                        buttonText = ResourceUtils.getString(R.string.i_know)
                    }.build().show(holder.fragmentActivity!!)
                } else {
                    // Otherwise a confirmation dialog is shown whose left button carries the
                    // unbind text and reaches UnbindCallback.onLeftClick.
                    AlertDialogFragment.AlertDialogBuilder().apply {
                        title = createSizedText(R.string.unbind_kuaishou_title, 14, true)
                        desc = createSizedText(R.string.unbind_kuaishou_desc, 12, false)
                        gravity = Gravity.CENTER_HORIZONTAL
                        descGravity = Gravity.CENTER_HORIZONTAL
                        leftText = createColoredText(R.string.unbind, R.color.color_5E2AFF)
                        rightText = createColoredText(R.string.cancel, R.color.color_99A9BF)
                        listener = UnbindCallback(holder)
                    }.build().show(holder.fragmentActivity!!)
                }
            }
        }
    }

    class BindLoginCallback(
        private val kuaishouLogin: KuaishouLogin,
        private val holder: KuaishouBindViewHolder
    ) : LoginCallback<LoginInfo> {
        override fun onLoginSuccess() {
            // Binding waits 100 ms after login success. It is posted on the bind button's view, so
            // it runs on the main thread.
            holder.bindIdView.postDelayed(object : Runnable {
                override fun run() {
                    // If the fragment manager is missing when the delay ends, the bind is skipped
                    // entirely.
                    if (holder.fragmentManager == null) {
                        return
                    }
                    val vm = holder.model
                    if (vm != null) {
                        // Sends the login's authorization code to the bind API, chained with
                        // vm.bindKuaiShou() through then. The work is subscribed on the io
                        // scheduler and results come back on the main thread.
                        ApiManager.idApiService
                            .bindSnsCode("ringtone.api", "ringtone_kuaishou", kuaishouLogin.authorizationCode.toString())
                            .then(vm.bindKuaiShou())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            ?.let { observable ->
                                val manager = holder.fragmentManager
                                // Show a loading dialog only when a fragment manager is available
                                if (manager == null) {
                                    // Identity transform: the same chain runs without a loading
                                    // dialog.
                                    observable.compose { upstream -> upstream }
                                } else {
                                    // Wraps the chain in a loading dialog titled login_loading
                                    // that is set not cancellable.
                                    observable.compose(RxLoadingTransformer(RxLoadingTransformer.Builder(manager).apply {
                                        setTitle(R.string.login_loading)
                                        setCancelable(false)
                                        setProgressValue(100)
                                    }))
                                }
                            }
                            ?.subscribe(Consumer {
                                // On success the buttons flip to the bound state and a success
                                // toast is shown; errors go to ErrorToastConsumer.
                                updateBindState(holder, true)
                                Toaster.showShort(R.string.bind_kuaishou_success)
                            }, ErrorToastConsumer(holder.fragmentActivity))
                    }
                }

            }, 100)
        }
    }

    /**
     * Handles the unbind confirmation; the left button is the one labelled unbind.
     */
    class UnbindCallback(private val holder: KuaishouBindViewHolder) :
            AlertDialogFragment.AlertListener {
        override fun onLeftClick() {
            BizLog.logEvent("CLICK_UNBIND")
            val vm = holder.model
            if (vm != null) {
                // Calls the unbind API, chained with vm.unbindKuaiShou() through then, and on
                // success flips the buttons back to unbound.
                ApiManager.idApiService.unbindSns("ringtone.api", "KUAI_SHOU")
                        .then(vm.unbindKuaiShou())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(Consumer {
                            updateBindState(holder, false)
                            Toaster.showShort(R.string.unbind_kuaishou_success)
                        }, ErrorToastConsumer(holder.fragmentActivity!!))
            }
        }

        /**
         * Cancel needs no work here.
         */
        override fun onRightClick() {}
    }
}
