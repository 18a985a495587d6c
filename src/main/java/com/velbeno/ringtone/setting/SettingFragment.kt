/*
 * A settings screen that inflates its layout, binds title-bar and player-timer presenters, and
 * attaches click handlers that open other screens, clean the cache, open the system app-details
 * page, install or upgrade an alarm helper APK, or log out. Two switches are tinted, set from
 * stored state, and only then given listeners that write changes back. The cache-size label is
 * refreshed when the view is created, whenever CacheUtils.updateCacheSize emits, and after each
 * cleaning progress step. Cleaning wraps CacheManager.cleanCache in an Observable on the io
 * scheduler that reports percentages and raises a flag the cleaner polls when the subscription is
 * disposed.
 */
package com.velbeno.ringtone.setting

import android.arch.lifecycle.Observer
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.SwitchCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView

import com.kwai.app.controlviews.SimpleTitleBarControlViewModel
import com.kwai.app.controlviews.TitleBarPresenter
import com.kwai.app.toast.ToastHelper
import com.kwai.common.rx.utils.DisposableUtils
import com.kwai.kt.extensions.lifecycleTransformer
import com.kwai.kt.extensions.viewModelBinder
import com.kwai.log.biz.PageLogger
import com.kwai.log.biz.kanas.KanasLogger
import com.lsjwzh.app.fragment.FragmentArgs
import com.solmetix.ringtone.callshow.CallShowApp
import com.velbeno.app.common.ActivityResolver
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorConsumer
import com.velbeno.app.rx.dialog.RxLoadingTransformer
import com.velbeno.app.rx.dialog.showLoadingDialog
import com.velbeno.gifshow.cache.CacheManager
import com.velbeno.gifshow.cache.CleanCallback
import com.velbeno.gifshow.fragment.common.RightInFrameFragment
import com.velbeno.gifshow.fragment.dialog.CommonAlertFragment
import com.velbeno.ringtone.R
import com.velbeno.ringtone.PreferenceHelper
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.login.AppInstallChecker
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.cache.CacheUtils
import com.velbeno.ringtone.entity.NoticesResponse
import com.velbeno.ringtone.notice.NoticeManager
import com.velbeno.ringtone.setting.playertimer.PlayerTimerPresenter
import com.velbeno.ringtone.skin.SkinMallFragment
import com.velbeno.ringtone.util.alarm.ApkUpdater
import com.velbeno.ringtone.util.install.AlarmBrandHelper
import com.velbeno.ringtone.webview.WebViewFragment
import com.velbeno.utility.ResourceUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A full-screen settings page shown inside a host activity; each entry row is wired in
 * onViewCreated, so that method must run after onCreateView has filled the lateinit views.
 */
class SettingFragment : RightInFrameFragment() {

    companion object {
        /**
         * Tag string built from the class simple name.
         */
        val TAG: String = SettingFragment::class.java.simpleName!!
    }

    /**
     * Set in onCreateView; reading these before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private lateinit var praiseToDownloadValueView: SwitchCompat
    private lateinit var callShowOpenSwitchView: SwitchCompat

    init {
        // Runs at construction, so the page is bound to the logger before any view exists.
        PageLogger.bindPage(this, "SETTING")
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_setting, viewGroup, false)
        praiseToDownloadValueView = rootView.findViewById(R.id.praiseToDownloadValueView)
        callShowOpenSwitchView = rootView.findViewById(R.id.callShowOpenSwitchView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title-bar presenter gets a view model titled from a string resource and attached to
        // this fragment; the timer presenter needs the root cast to ViewGroup, which holds because
        // onCreateView returns an inflated layout root.
        viewModelBinder(this)
                .bind(TitleBarPresenter(view), SimpleTitleBarControlViewModel(getString(R.string.setting_title)).attachToFragment(this))
                .bind(PlayerTimerPresenter(view as ViewGroup))

        applySwitchTints()

        // Must come before the switch listeners are set below; otherwise restoring a stored off
        // state for the call-show switch would fire its listener and open the close-confirmation
        // dialog.
        restoreSwitchStates()

        // Shows the current value at once, then shows it again each time the recomputation emits;
        // errors from that stream are dropped by the empty consumer.
        updateCacheSize()
        CacheUtils.updateCacheSize().compose(lifecycleTransformer(this).bindToLifecycle<Boolean>()).subscribe(Consumer {
            updateCacheSize()
        }, Functions.emptyConsumer()).also {
            DisposableUtils.manage(it)
        }
        rootView.findViewById<View>(R.id.cleanCacheActionView).setOnClickListener {
            // Each percentage becomes a ProgressUpdate whose payload and progress are the same
            // number, e.g. 37 gives ProgressUpdate(37) with progress 37.
            val rxLoadingTransformer: Observable<RxLoadingTransformer.ProgressUpdate<Int>> = createCleanProgress()
                    .map { RxLoadingTransformer.ProgressUpdate(it).setProgress(it) }
            rxLoadingTransformer.showLoadingDialog(activity,
                    R.string.setting_cleaning)
                    .compose(lifecycleTransformer(this).bindToLifecycle<RxLoadingTransformer.ProgressUpdate<Int>>())
                    .concatMap {
                        // Each progress step is mapped, in order, to a fresh cache-size
                        // recomputation, so the label follows the cleaning as it goes.
                        CacheUtils.updateCacheSize()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        updateCacheSize()
                    }, ErrorConsumer(activity), Action {
                        ToastHelper.show(R.string.setting_clean_cache_finish)
                    })
        }
        rootView.findViewById<View>(R.id.restartActionView).setOnClickListener {
            // Does nothing when the fragment is detached and activity is null; the data URI is
            // "package:" plus this app's package name, which selects this app's details page.
            activity?.apply {
                val intent = Intent()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", packageName, null)
                startActivity(intent)
            }
        }

        rootView.findViewById<View>(R.id.floatBallActionView).setOnClickListener {
            KanasLogger.KanasEventLogger.logEvent("CLICK_SETTING_FLOAT_BALL")
            NoticeManager.clearFloatBallEntranceBadge()
            // The unchecked cast throws if the fragment has no activity.
            FloatBallSettingFragment().showInActivity(activity as FragmentActivity)
        }

        rootView.findViewById<View>(R.id.feedbackActionView).setOnClickListener {
            NoticeManager.clearFeedbackBadges()
            FragmentArgs.putArgument(WebViewFragment(), WebViewFragment.urlKey, ApiUrls.feedbackUrl)
                    .showInActivity(ActivityResolver.resolve(this))
        }
        rootView.findViewById<View>(R.id.aboutActionView).setOnClickListener {
            AboutUsFragment()
                    .show(ActivityResolver.resolve(this))
        }

        val installApkView = rootView.findViewById<View>(R.id.installApkActionView)
        // The row shows only when the uppercased device brand is in the helper's list, e.g. a
        // brand "abc" is matched as "ABC"; the click listener below is attached either way.
        if (AlarmBrandHelper.getBrands().contains(Build.BRAND.toUpperCase())) {
            installApkView.visibility = View.VISIBLE
        } else {
            installApkView.visibility = View.GONE
        }
        installApkView.setOnClickListener {
            checkAlarmApkUpdate()
        }

        rootView.findViewById<View>(R.id.logoutActionView).setOnClickListener {
            // Logs out first, then closes this page.
            AccountManager.getInstance().logout()
            dismiss()
        }

        praiseToDownloadValueView.setOnCheckedChangeListener(PraiseSwitchListener)

        // Turning on takes effect at once; turning off only opens a dialog. Its left button really
        // disables call show, while its right button sets the switch back on, which fires this
        // listener again with true and calls setCallShowEnabled(true).
        callShowOpenSwitchView.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                CallShowApp.setCallShowEnabled(true)
            } else {
                // The description is 12 dip and not bold; both button labels are colored across
                // their full text.
                CommonAlertFragment.AlertBuilder()
                        .setDesc(buildSizeSpan(R.string.setting_close_call_show_tip_desc, 12, false))
                        .setLeftText(buildColorSpan(R.string.setting_close_call_show_tip_close, R.color.color_99A9BF))
                        .setRightText(buildColorSpan(R.string.setting_close_call_show_tip_open, R.color.color_5E2AFF))
                        .setListener(object : CommonAlertFragment.AlertListener {
                            override fun onCancel() {
                                CallShowApp.setCallShowEnabled(false)
                            }

                            override fun onConfirm() {
                                callShowOpenSwitchView.isChecked = true
                            }
                        })
                        .build().showInActivity(activity as FragmentActivity)
            }
        }

        rootView.findViewById<View>(R.id.skinActionView).setOnClickListener {
            NoticeManager.clearSkinEntranceBadge()
            SkinMallFragment().showInActivity(ActivityResolver.resolve(this))
        }

        // Clears the badge on the button that leads here, then tracks the badge LiveData for this
        // fragment's lifecycle.
        NoticeManager.clearSettingButtonBadge()
        NoticeManager.getRedBadge().observe(this, Observer<NoticesResponse.RedBadge> {
            val skinRedDotView = rootView.findViewById<View>(R.id.skinRedDotView)
            val floatBallRedDotView = rootView.findViewById<View>(R.id.floatBallRedDotView)
            val feedbackRedDotView = rootView.findViewById<View>(R.id.feedbackRedDotView)
            // A null response hides all three dots; INVISIBLE keeps their layout space so the rows
            // do not shift.
            if (it?.skinEntrance == true) {
                skinRedDotView.visibility = View.VISIBLE
            } else {
                skinRedDotView.visibility = View.INVISIBLE
            }
            if (it?.floatBallSettingEntrance == true) {
                floatBallRedDotView.visibility = View.VISIBLE
            } else {
                floatBallRedDotView.visibility = View.INVISIBLE
            }
            if (it?.feedbackSettingEntrance == true) {
                feedbackRedDotView.visibility = View.VISIBLE
            } else {
                feedbackRedDotView.visibility = View.INVISIBLE
            }
        })
    }

    /**
     * Acts only when the host is a BaseActivity: not installed leads to install, installed with a
     * newer version to upgrade, otherwise a toast says it is current.
     */
    private fun checkAlarmApkUpdate() {
        (activity as? BaseActivity)?.let {
            if (!AppInstallChecker.isRtAssistInstalled(it)) {
                ApkUpdater.install(it)
            } else {
                if (ApkUpdater.hasNewVersion(it)) {
                    ApkUpdater.upgrade(it)
                } else {
                    ToastHelper.show(R.string.setting_alarm_apk_newest)
                }
            }
        }
    }

    private fun applySwitchTints() {
        // The checked state must come before the empty state set, because an empty set matches any
        // state and ColorStateList takes the first match.
        var states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        // The track uses the same color checked or not; only the thumb below changes, accent when
        // checked and white otherwise.
        var colors = intArrayOf(resources.getColor(R.color.color_5E2AFF_alpha8), resources.getColor(R.color.color_5E2AFF_alpha8))
        praiseToDownloadValueView.trackTintList = ColorStateList(states, colors)
        callShowOpenSwitchView.trackTintList = ColorStateList(states, colors)

        states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        colors = intArrayOf(resources.getColor(R.color.color_5E2AFF), resources.getColor(R.color.color_FFFFFF))
        praiseToDownloadValueView.thumbTintList = ColorStateList(states, colors)
        callShowOpenSwitchView.thumbTintList = ColorStateList(states, colors)
    }

    private fun restoreSwitchStates() {
        // Reads the same key that PraiseSwitchListener writes.
        praiseToDownloadValueView.isChecked = PreferenceHelper.getBoolean("praise_to_download")
        callShowOpenSwitchView.isChecked = CallShowApp.isCallShowEnabled()
    }

    private fun updateCacheSize() {
        // Converts bytes to MiB, e.g. 5,242,880 bytes gives 5.0 and shows "5.00M"; a negative size
        // is clamped to 0.
        var size = CacheUtils.getCacheSize().toFloat() / (1024f * 1024f)
        size = Math.max(size, 0f)
        rootView.findViewById<TextView>(R.id.cacheValueView).text = String.format("%.2fM", size)
    }

    /**
     * A stateless singleton, so one instance can serve as the listener every time the view is
     * created.
     */
    private object PraiseSwitchListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
            PreferenceHelper.put("praise_to_download", checked)
        }
    }

    private fun createCleanProgress(): Observable<Int> {
        // A new flag for each call, so a cancelled run does not stop a later one.
        val atomicBoolean = AtomicBoolean(false)
        return Observable.create(CacheProgressSubscriber(atomicBoolean)).subscribeOn(Schedulers.io())
    }

    /**
     * Colors the whole string; the span is exclusive at its start and inclusive at its end.
     */
    private fun buildColorSpan(@StringRes stringRes: Int, @ColorRes colorRes: Int): CharSequence {
        val spannableString = SpannableString(ResourceUtils.getString(stringRes))
        spannableString.setSpan(ForegroundColorSpan(ResourceUtils.getColor(colorRes)),
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        return spannableString
    }

    private fun buildSizeSpan(@StringRes stringRes: Int, size: Int, bold: Boolean): CharSequence {
        val spannableString = SpannableString(ResourceUtils.getString(stringRes))
        // The second argument true makes the size dip rather than pixels.
        spannableString.setSpan(AbsoluteSizeSpan(size, true),
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        if (bold) {
            spannableString.setSpan(StyleSpan(Typeface.BOLD),
                    0,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        return spannableString
    }

    /**
     * Bridges the cache cleaner's callbacks to an emitter; the shared flag is the only channel
     * from the subscriber back to the cleaner.
     */
    private class CacheProgressSubscriber(private val cancelled: AtomicBoolean) : ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            // Disposing the subscription, for example when the lifecycle binding ends or the
            // loading dialog goes, sets the flag that shouldStop returns.
            emitter.setCancellable({
                cancelled.set(true)
            })
            CacheManager.getInstance().cleanCache(object : CleanCallback {
                override fun shouldStop(current: Int, total: Int, any: Any?): Boolean {
                    // Progress as a whole percentage, truncated, e.g. current 3 of total 8 gives
                    // 37.
                    emitter.onNext((current * 100f / total).toInt())
                    // the returned flag tells the cleaner whether the subscriber was disposed
                    return cancelled.get()
                }
            })
            // Called once cleanCache returns, whether it stopped early or ran to the end.
            emitter.onComplete()
        }
    }
}
