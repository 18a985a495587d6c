/*
 * Shows a floating, draggable coin timer widget over the activity root and drives it from
 * TaskTimerManager's LiveData. Binding restores the saved position, sends touches to a
 * GestureDetector, and observes progress (to fill the circular bar) and count (to play the
 * coin-gain animation and maybe show the chest). TaskTimerManager pauses itself when a round
 * completes, and the animation end listener here resumes it, so the two files depend on each other
 * to keep ticking. Widget visibility and TaskTimerManager.active follow the bottom-nav config, and
 * the login prompt follows the login state; both are refreshed on bind, on login changes and on
 * config switch events. A tap opens a one-time deep link, the chest dialog or the income page, and
 * a drag moves the widget and saves its position.
 */
package com.velbeno.ringtone.promotion.task.timer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.kwai.common.rx.utils.RxEventBus
import com.kwai.common.rx.utils.RxRequests
import com.kwai.log.biz.kanas.BizLogProxy
import com.kwai.widget.common.BoldTextView
import com.kwai.yoda.model.LaunchModel
import com.kwai.kt.extensions.putSerializableArg as withArguments
import com.velbeno.mvvm.BaseControlView
import com.velbeno.ringtone.PreferenceStore
import com.velbeno.ringtone.R
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.home.bottomNav.BottomNavConfig
import com.velbeno.ringtone.home.worker.ChestDialog
import com.velbeno.ringtone.pref.ConfigCache
import com.velbeno.ringtone.promotion.task.TaskUrlConfig
import com.velbeno.ringtone.promotion.task.web.RTYodaAppWebViewActivity
import com.kwai.kt.extensions.bindView
import com.velbeno.ringtone.widget.CircularProgressBar
import com.velbeno.utility.ColorUtils
import com.velbeno.utility.ScreenUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * 常量
 */

const val TASK_DURATION = 30L
/**
 * Fallback chest visibility in seconds; showChestIfReady turns it into 3000 ms when no
 * chestDurationMs is available.
 */
const val CHEST_DURATION = 3L
/**
 * Preference keys for the widget's last dragged position, written in onScroll and read in
 * onBindViewModel.
 */
const val KEY_TASK_TIMER_WIDGET_Y = "TASK_TIMER_WIDGET_Y"
const val KEY_TASK_TIMER_WIDGET_X = "TASK_TIMER_WIDGET_X"

/**
 * Acts as its own gesture, hierarchy-change and login-state listener, registering itself in
 * onBindViewModel.
 */
class CoinTimerView(private val activityRoot: ViewGroup) :
    BaseControlView<ActiveTaskTimerControlViewModel, ViewGroup>(), GestureDetector.OnGestureListener,
    ViewGroup.OnHierarchyChangeListener, AccountManager.StateListener {
    override fun onLoginStateChanged(login: Boolean) {
        refreshLoginState()
    }

    val coinTimerProgressbar by bindView<CircularProgressBar>(R.id.coinTimerProgressbar)
    val coinImageView by bindView<ImageView>(R.id.coinImageView)
    val coinGainAnimView by bindView<LottieAnimationView>(R.id.coinGainAnimView)
    val coinGainCountShowView by bindView<BoldTextView>(R.id.coinGainCountShowView)
    val redpacketImageView by bindView<ImageView>(R.id.redpacketImageView)
    val newbeeGuideTextView by bindView<BoldTextView>(R.id.newbeeGuideTextView)
    val chestView by bindView<View>(R.id.chestView)

    /**
     * Pending auto-hide of chestView; replaced in showChestIfReady and disposed before the chest
     * dialog opens and on unbind.
     */
    private var chestTimer: Disposable? = null

    override fun createRootView(): ViewGroup {
        // Uses the existing coinTimerRoot view inside activityRoot instead of inflating a new one.
        return activityRoot.findViewById(R.id.coinTimerRoot)
    }

    override fun onChildViewAdded(parent: View?, child: View?) {
        // 被其它view 挡住了
        if (rootView != child) {
            // Any other child added to activityRoot would draw above the widget, so rootView is
            // removed and re-added to become the last, topmost child. The work is posted so the
            // hierarchy is not changed inside the add callback. The rootView != child check keeps
            // the re-add from triggering itself again.
            activityRoot.post {
                rootView.parent?.let {
                    (it as ViewGroup).removeView(rootView)
                    activityRoot.addView(rootView)
                }
            }
        }
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
    }

    override fun onBindViewModel(vm: ActiveTaskTimerControlViewModel) {
        super.onBindViewModel(vm)
        // Listening on activityRoot lets onChildViewAdded keep the widget on top; unbind clears
        // this listener.
        activityRoot.setOnHierarchyChangeListener(this)
        rootView.x = PreferenceStore.getValueWithDefault(KEY_TASK_TIMER_WIDGET_X, Float::class.java, 0f)
        // The default y is two thirds down the screen, for example 1280 px on a 1920 px screen,
        // and is used until a drag saves a value.
        rootView.y = PreferenceStore.getValueWithDefault(
            KEY_TASK_TIMER_WIDGET_Y, Float::class.java, ScreenUtils.getScreenHeight(fragmentActivity!!) *
                    2f / 3
        )
        // Every touch goes to the gesture detector, and its result is returned as whether the
        // event was consumed.
        rootView.setOnTouchListener { v, event ->
            gestureDetector.onTouchEvent(event)
        }
        TaskTimerManager.progress.observe(lifecycleOwner, Observer {
            // progressRatio is progress / TASK_DURATION, so a progress of 15 fills half the bar.
            coinTimerProgressbar.setProgress(TaskTimerManager.progressRatio)
        })
        // Each count emission swaps the coin icon for the gain animation and shows the last reward
        // count, or 0 when no reward is stored.
        TaskTimerManager.count.observe(lifecycleOwner, Observer {
            redpacketImageView.visibility = View.GONE
            newbeeGuideTextView.visibility = View.GONE
            coinGainAnimView.visibility = View.VISIBLE
            coinImageView.visibility = View.INVISIBLE
            // Removing the listener before adding it keeps one registration however often count
            // emits, so resume() runs once per animation.
            coinGainAnimView.removeAnimatorListener(animatorListener)
            coinGainAnimView.addAnimatorListener(animatorListener)
            coinGainAnimView.playAnimation()
            val earn = TaskTimerManager.reward?.reward?.rewardCount ?: 0
            showChestIfReady()
            coinGainCountShowView.text = "金币\n+${earn}"
        })
        RxRequests.subscribe(
            RxEventBus.toObservable(ConfigCache.SwitchChangedEvent::class.java)
                .compose(ownerRxLifecycleProvider.bindToLifecycle()),
            Consumer<ConfigCache.SwitchChangedEvent> {
                // Reacts only to the bottom-nav config switch, which decides visibility in
                // refreshLoginState.
                if (it.key == BottomNavConfig.configName) {
                    refreshLoginState()
                }
            }
        )
        AccountManager.getInstance().stateListeners.register(this, this)
        refreshLoginState()
    }

    private fun showChestIfReady() {
        val chestInfo = TaskTimerManager.chestInfo
        if (chestInfo != null) {
            // Acts only when the latest chest info asks for a chest that is not already shown, so
            // a visible chest keeps its current hide timer.
            if (chestInfo.showChest && chestView.visibility != View.VISIBLE) {
                chestView.visibility = View.VISIBLE
                // The earlier hide timer is disposed so it cannot hide the newly shown chest too
                // soon.
                chestTimer?.let {
                    RxRequests.dispose(it)
                }
                // Hides the chest after chestDurationMs, or after CHEST_DURATION * 1000 = 3000 ms
                // when there is no chestInfo; observing on the main thread lets the callback
                // change the view.
                chestTimer = Observable.timer(
                    TaskTimerManager.chestInfo?.chestDurationMs ?: CHEST_DURATION.times(
                        1000.toLong()
                    ),
                    TimeUnit.MILLISECONDS
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer {
                            chestView.visibility = View.GONE
                        }
                    )
            }
        }
    }

    private fun openChestDialog() {
        // Cancelling the hide timer stops it from acting after the chest has been claimed.
        chestTimer?.let {
            RxRequests.dispose(it)
        }
        if (TaskTimerManager.chestInfo?.chestId != null) {
            ChestDialog().withArguments(
                "KEY_CHEST_ID", TaskTimerManager.chestInfo?.chestId ?: ""
            ).show(fragmentActivity!!)
            // Clearing chestInfo keeps the same chest from being offered again until a later
            // reward stores a new one.
            TaskTimerManager.chestInfo = null
        }
    }

    private fun refreshLoginState() {
        // The widget shows only while the promotion tab is available; setting active to false also
        // stops a started timer.
        if (BottomNavConfig.isAvailable(BottomNavConfig.promotionTabId)) {
            TaskTimerManager.active = true
            rootView.visibility = View.VISIBLE
        } else {
            rootView.visibility = View.GONE
            TaskTimerManager.active = false
        }
        // Logged-out users see the red packet and guide text as a prompt, and logged-in users do
        // not.
        if (AccountManager.getInstance().hasLogin()) {
            redpacketImageView.visibility = View.GONE
            newbeeGuideTextView.visibility = View.GONE
        } else {
            redpacketImageView.visibility = View.VISIBLE
            newbeeGuideTextView.visibility = View.VISIBLE
        }

    }

    /**
     * Built lazily with activityRoot's context when the first touch arrives.
     */
    private val gestureDetector by lazy { GestureDetector(activityRoot.context, this) }
    private val animatorListener = object : AnimatorListenerAdapter() {
        // Ends the coin-gain cycle by resuming the timer that TaskTimerManager paused at round
        // completion and restoring the idle coin icon.
        override fun onAnimationEnd(animation: Animator?) {
            TaskTimerManager.resume()
            coinGainAnimView.visibility = View.GONE
            coinImageView.visibility = View.VISIBLE
            coinGainCountShowView.text = ""
        }
    }

    override fun unbind() {
        // Undoes the registrations made in onBindViewModel and stops the pending chest and
        // animation work before the base unbind.
        AccountManager.getInstance().stateListeners.unregister(this)
        chestTimer?.let {
            RxRequests.dispose(it)
        }
        coinGainAnimView.cancelAnimation()
        activityRoot.setOnHierarchyChangeListener(null)
        super.unbind()
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    override fun onDown(e: MotionEvent?): Boolean {
        // The detector needs true on down before it reports later taps and scrolls for the same
        // gesture.
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onShowPress(event: MotionEvent?) {
    }

    override fun onSingleTapUp(event: MotionEvent?): Boolean {
        // The tap first checks for the very first tap, which opens a deep link once. Next it
        // checks for a visible chest, which opens its dialog. Otherwise it opens the income detail
        // page in the web view.
        AccountManager.runWhenLoggedIn {
            // The flag is cleared before launching, so the deep link opens only while the stored
            // flag is still unset.
            if (PreferenceStore.getBooleanWithDefault("isFirstClickTimer", true)) {
                PreferenceStore.putValue("isFirstClickTimer", false)
                fragmentActivity?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("rt://rt.app/home?action=promotionTask")
                    )
                )
                return@runWhenLoggedIn
            }
            // Hiding the chest before the dialog opens means the next tap goes to the income page.
            if (chestView.visibility == View.VISIBLE) {
                chestView.visibility = View.GONE
                openChestDialog()
                return@runWhenLoggedIn
            }
            BizLogProxy.logEvent("TASK_TIMER_CLICK_LOGIN")
            val launchModel = LaunchModel.Builder(TaskUrlConfig.getTaskIncomeDetailUrl())
            RTYodaAppWebViewActivity.start(
                fragmentActivity!!,
                launchModel.build(),
                "Yoda/0.1.0 TitleHT/44 StatusHT/20 66ringtone/1.0.0"
            )
        }
        // The tap counts as consumed only when logged in; otherwise a logged-out click event is
        // logged and false is returned.
        if (AccountManager.getInstance().hasLogin()) {
            return true
        }
        BizLogProxy.logEvent("TASK_TIMER_CLICK_UNLOGIN")
        return false
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        // Centres the widget under the finger and clamps it inside activityRoot; for example, rawX
        // 50 with a 120 px wide widget gives -10, which is clamped to 0.
        rootView.x = min(
            max(0f, e2!!.rawX - rootView.width / 2f),
            (activityRoot.width * 1f - rootView.width * 1f)
        )
        // The top bound is the status bar height, so the widget cannot be dragged into the status
        // bar area.
        rootView.y = min(
            max(ColorUtils.getDimensionPixelSize(R.dimen.status_bar_height) * 1f, e2.rawY - rootView.height / 2f),
            (activityRoot.height * 1f - rootView.height * 1f)
        )
        // The position is saved on every scroll event, so the last drag position is restored on
        // the next bind.
        PreferenceStore.putValue(KEY_TASK_TIMER_WIDGET_X, rootView.x)
        PreferenceStore.putValue(KEY_TASK_TIMER_WIDGET_Y, rootView.y)
        return false
    }
}
