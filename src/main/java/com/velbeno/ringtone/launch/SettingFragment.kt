/*
 * Builds the settings screen, where the user can see and clear the cache size, toggle a stored
 * preference, open the feedback, about and skin screens, log out, and install or update the alarm
 * helper app on supported brands. onCreateView inflates the layout and keeps the root view and the
 * switch. onViewCreated then binds the title bar and timer presenter, styles and restores the
 * switch, and wires every click listener. cleanCache runs the file walk on an IO thread and emits
 * percent progress, which the clean-cache click turns into a loading dialog before recomputing and
 * redisplaying the size.
 */
package com.velbeno.ringtone.launch

import android.arch.lifecycle.Observer
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velbeno.ringtone.PreferenceHelper as AppPreferences
import com.kwai.app.common.SwipeDismissFragment
import com.kwai.app.common.utils.FragmentUtils
import com.kwai.app.common.utils.withLoading
import com.kwai.app.ringtone.controlviews.common.SimpleTitleBarControlViewModel
import com.kwai.app.ringtone.controlviews.common.TitleBarControlView
import com.kwai.app.toast.Toaster
import com.kwai.log.biz.setPageName
import com.kwai.kt.extensions.controlViewProvider
import com.kwai.kt.extensions.putSerializableArg
import com.kwai.kt.extensions.rxLifecycle
import com.solmetix.android.ringtone.R
import com.velbeno.app.RxLoadingTransformer
import com.velbeno.app.common.BaseActivity
import com.velbeno.app.common.ErrorToastConsumer
import com.velbeno.gifshow.cache.CacheManager
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.account.login.AppInstallChecker
import com.velbeno.ringtone.api.ApiUrls
import com.velbeno.ringtone.cache.CacheUtils as CacheHelper
import com.velbeno.ringtone.entity.NoticesResponse
import com.velbeno.ringtone.playertimer.PlayerTimerPresenter
import com.velbeno.ringtone.notice.NoticeManager
import com.velbeno.ringtone.skin.SkinMallFragment
import com.velbeno.ringtone.util.alarm.ApkUpdater
import com.velbeno.ringtone.util.install.AlarmBrandHelper
import com.velbeno.ringtone.util.install.InstallHelper
import com.velbeno.ringtone.webview.WebViewFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean

class SettingFragment : SwipeDismissFragment() {
    /**
     * Set in onCreateView, so onViewCreated and every listener rely on that having run first.
     */
    private lateinit var rootView: View
    private lateinit var praiseToDownloadValueView: SwitchCompat

    init {
        // Set in init so the page name is in place before any lifecycle callback runs.
        setPageName("SETTING")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.frag_setting, container, false)
        praiseToDownloadValueView = rootView.findViewById(R.id.praiseToDownloadValueView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        controlViewProvider()
                .bind(TitleBarControlView(view), SimpleTitleBarControlViewModel(getString(R.string.setting_title)).attachToFragment(this))
                .bind(PlayerTimerPresenter(view as ViewGroup))

        val colors = intArrayOf(
                resources.getColor(R.color.color_5E2AFF_alpha8),
                resources.getColor(R.color.color_5E2AFF_alpha8))
        // A ColorStateList takes the first matching state set, so the empty set must come last as
        // the fallback. The track uses one color in both states, while the thumb is 5E2AFF when
        // checked and white otherwise.
        praiseToDownloadValueView.trackTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), colors)
        val colors2 = intArrayOf(
                resources.getColor(R.color.color_5E2AFF),
                resources.getColor(R.color.color_FFFFFF)
        )
        praiseToDownloadValueView.thumbTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                colors2)
        // The saved value is restored before the change listener is attached further down, so this
        // assignment never writes back to preferences.
        praiseToDownloadValueView.isChecked = AppPreferences.getInstance().getBoolean("praise_to_download")

        fun refreshCacheSize() {
            // Converts bytes to megabytes and clamps negatives to zero. For example, 3,145,728
            // bytes becomes 3.00M.
            val sizeInMb = Math.max(CacheHelper.getCacheSize() / 1024.0f / 1024.0f, 0f)
            rootView.findViewById<TextView>(R.id.cacheValueView)
                    .text = String.format("%.2fM", sizeInMb)
        }

        // Shows the current value right away, then recomputes asynchronously below and refreshes
        // when that emits. Errors from the recompute are dropped by the empty consumer.
        refreshCacheSize()

        CacheHelper
                .updateCacheSize()
                .compose(rxLifecycle().transformer())
                .subscribe(Consumer { refreshCacheSize() }, Functions.emptyConsumer())

        rootView.findViewById<View>(R.id.cleanCacheActionView).setOnClickListener {
            // Each progress percent is wrapped as a ProgressState for the loading dialog. Each
            // item that leaves withLoading triggers a size recompute, and the label is refreshed
            // on the main thread. Completion shows the finish toast, and errors go to
            // ErrorToastConsumer.
            cleanCache()
                    .map(Function { progress: Int -> RxLoadingTransformer.ProgressState(progress).setCurrent(progress) })
                    .withLoading(activity, R.string.setting_cleaning)
                    .compose(rxLifecycle().transformer())
                    .concatMap { CacheHelper.updateCacheSize() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { refreshCacheSize() }, ErrorToastConsumer(activity), Action { Toaster.showShort(R.string.setting_clean_cache_finish) })
        }

        rootView.findViewById<View>(R.id.feedbackActionView).setOnClickListener {
            WebViewFragment().putSerializableArg(WebViewFragment.urlKey, ApiUrls.feedbackUrl)
                    .show(FragmentUtils.getBaseActivity(this) as FragmentActivity)
        }

        rootView.findViewById<View>(R.id.aboutActionView).setOnClickListener {
            AboutUsFragment().show(FragmentUtils.getBaseActivity(this) as FragmentActivity)
        }

        val installApkActionVew = rootView.findViewById<View>(R.id.installApkActionView)
        val installApkArrowView = rootView.findViewById<View>(R.id.installApkArrowView)
        val installApkDividerView = rootView.findViewById<View>(R.id.installApkDividerView)
        // The install rows appear only when the upper-cased device brand is in the helper's list,
        // so "xiaomi" is matched as "XIAOMI".
        if (AlarmBrandHelper.getBrands().contains(Build.BRAND.toUpperCase())) {
            installApkActionVew.visibility = View.VISIBLE
            installApkArrowView.visibility = View.VISIBLE
            installApkDividerView.visibility = View.VISIBLE
        } else {
            installApkActionVew.visibility = View.GONE
            installApkArrowView.visibility = View.GONE
            installApkDividerView.visibility = View.GONE
        }
        installApkActionVew.setOnClickListener {
            // Clicks are ignored when the fragment has no activity or the activity is not a
            // BaseActivity. Otherwise the helper gets an install dialog if missing, an update
            // dialog if outdated, and a toast if current.
            val activity = activity as? BaseActivity ?: return@setOnClickListener
            if (!AppInstallChecker.isRtAssistInstalled(activity)) {
                InstallHelper.Helper.showInstallDialog(activity)
            } else {
                // An update is offered when the bundled helper's version code is above the installed one's
                if (ApkUpdater.hasNewVersion(activity)) {
                    InstallHelper.Helper.showUpdateDialog(activity)
                } else {
                    Toaster.showShort(R.string.setting_alarm_apk_newest)
                }
            }
        }

        rootView.findViewById<View>(R.id.logoutActionView).setOnClickListener {
            // Logs out first, then closes the screen.
            AccountManager.getInstance().logout()
            dismiss()
        }

        // Every toggle is persisted under the same key that was read to restore the switch.
        praiseToDownloadValueView.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.getInstance().putBoolean("praise_to_download", isChecked)
        }

        rootView.findViewById<View>(R.id.skinActionView).setOnClickListener {
            // The skin badge is cleared before the skin mall opens.
            NoticeManager.clearSkinEntranceBadge()
            SkinMallFragment().show(FragmentUtils.getBaseActivity(this) as FragmentActivity)
        }

        // Opening settings clears the settings-button badge. The LiveData observer below is tied
        // to this fragment's lifecycle.
        NoticeManager.clearSettingButtonBadge()
        NoticeManager.getRedBadge().observe(this, Observer<NoticesResponse.RedBadge?> {
            val redDotView = rootView.findViewById<View>(R.id.skinRedDotView)
            if (it?.skinEntrance == true) {
                redDotView.visibility = View.VISIBLE
            } else {
                // A null badge or a false skinEntrance hides the dot with INVISIBLE, which keeps
                // its layout space.
                redDotView.visibility = View.INVISIBLE
            }
        })
    }

    companion object {
        private val TAG = SettingFragment::class.java.simpleName

        // Emits the cleaning progress in percent; disposing stops the file walk
        fun cleanCache(): Observable<Int> {
            // Set by the cancellable when the subscriber disposes. The clean callback returns it,
            // so the walk sees the request at its next step.
            val interrupted = AtomicBoolean(false)
            return Observable.create<Int> { e ->
                e.setCancellable { interrupted.set(true) }
                CacheManager.getInstance().cleanCache { current, total, _ ->
                    e.onNext((current * 100.0F / total).toInt())
                    interrupted.get()
                }
                // Called once cleanCache returns. Because of subscribeOn(io) below, this whole
                // block runs on an IO thread, which is why the caller switches to the main thread.
                e.onComplete()
            }.subscribeOn(Schedulers.io())
        }
    }
}
