/*
 * Tracks activity lifecycles and app foreground/background transitions to drive Kanas page state,
 * sessions and automatic launch, usage and Wi-Fi events. Each activity gets an ActivityPageState
 * keyed by its hash code. currentState follows the activity most recently created, started or
 * resumed, and destroyed states stay in a bounded map so page lookups by tag still resolve. Pages
 * given to addPage are queued while pagesPaused is false and added straight to currentState while
 * it is true; flushes set the flag and activity pause clears it. On foreground it may start a new
 * session and a hot launch event, then starts periodic usage snapshots and Wi-Fi stats; on
 * background it reports total usage and stops those timers.
 */
package com.kwai.kanas;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.client.log.event.stat.nano.AppLaunchEvent;
import com.kuaishou.client.log.event.stat.nano.StatPackage;
import com.kuaishou.client.log.report.nano.LogRecord;
import com.kwai.kanas.base.R;
import com.kwai.kanas.debug.PageInfoView;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Page;
import com.kwai.kanas.interfaces.PageTag;
import com.kwai.kanas.page.ActivityPageState;
import com.kwai.kanas.page.PageRecord;
import com.kwai.kanas.util.ProcessUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 生命周期回调类
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * State of the activity whose pages receive new pages; null until the first activity is
     * created.
     */
    @Nullable
    ActivityPageState currentState;

    /**
     * Last created or resumed activity, used for the debug info view; cleared when that activity
     * is destroyed.
     */
    private Activity activity;
    private PageShowSink pageShowSink;
    private SparseArray<ActivityPageState> activityStates = new SparseArray<>();
    /**
     * Insertion-ordered map that keeps the 20 most recently destroyed states; putting a 21st drops
     * the oldest.
     */
    private LinkedHashMap<Integer, ActivityPageState> destroyedStates = new LinkedHashMap<Integer, ActivityPageState>(20) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, ActivityPageState> eldest) {
            return size() > 20;
        }
    };
    private Handler mainHandler;

    boolean newSessionEnabled = true;
    private long lastBackgroundTime = -1;
    private long lastForegroundTime = -1;
    private long usageStartTime = -1;

    private SharedPreferences preferences;
    private Disposable usageSnapshotDisposable = null;

    boolean inForeground = false;
    private Disposable wifiStatDisposable = null;
    private boolean pagesPaused = false;
    private Queue<Page> pendingPages = new LinkedBlockingQueue<>();

    /**
     * Regenerated in onForeground after a long enough background stay.
     */
    String sessionId = UUID.randomUUID().toString();

    public LifecycleCallbacks(PageShowSink pageShowSink) {
        this.pageShowSink = pageShowSink;
        preferences = Kanas.get().getConfig().context()
                .getSharedPreferences("KanasSharedPreference", Context.MODE_PRIVATE);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // An empty activityStates means no activity is alive, so this creation counts as an app
        // launch.
        if (activityStates.size() == 0 && Kanas.get().getConfig().autoLaunchEvent()
                && ProcessUtils.isMainProcess(activity)) {
            AppLaunchEvent appLaunchEvent = new AppLaunchEvent();
            Kanas kanas = Kanas.get();
            long duration = kanas.coldLaunchTime;
            // 冷启动只上报一次
            kanas.coldLaunchTime = 0;
            if (duration > 0) {
                appLaunchEvent.cold = true;
                appLaunchEvent.launchType = 1;
                Kanas.get().addAppLaunchEvent(appLaunchEvent);
            } else {
                appLaunchEvent.cold = false;
                appLaunchEvent.launchType = 2;
                Kanas.get().addAppLaunchEvent(appLaunchEvent);
            }
        }

        // With no current state yet, any queued pages are discarded and later pages go straight to
        // the state created below.
        if (currentState != null) {
            flushPendingPages();
        } else {
            pagesPaused = true;
            pendingPages.clear();
        }
        int activityHash = activity.hashCode();
        ActivityPageState existingState = activityStates.get(activityHash);
        if (existingState == null) {
            // A new activity's parent page is the current page, but only if the activity owning
            // that page is still alive.
            PageRecord parent = currentState != null && activityStates.get(currentState.activityHash) != null
                    ? currentState.currentPage : null;
            existingState = new ActivityPageState(activity, parent, pageShowSink);
            activityStates.append(activityHash, existingState);
        }
        currentState = activityStates.get(activityHash);

        // The debug view is shown unless the config explicitly returns FALSE, so null counts as
        // enabled; it is posted to the main thread.
        if (!Boolean.FALSE.equals(Kanas.get().getConfig().showPageInfoView())) {
            getHandler().post(() -> addPageInfoView(activity));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentState = activityStates.get(activity.hashCode());

        flushPendingPages();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
        currentState = activityStates.get(activity.hashCode());

        flushPendingPages();

        ActivityPageState state = activityStates.get(activity.hashCode());
        state.resumed = true;
        // Pages are resumed only when the current record is an ActivityPageState or this activity
        // has paused before.
        if (state.currentPage instanceof ActivityPageState || state.hasPaused) {
            state.resumePages(null, null, null);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityPageState state = activityStates.get(activity.hashCode());
        state.hasPaused = true;
        // Activity暂停了，该Activity下的页面都停止
        state.stopPages((Integer) null);
        state.resumed = false;
        // From here on, addPage queues pages until the next start, resume or creation flushes
        // them.
        pagesPaused = false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
        int activityHash = activity.hashCode();
        // 移到destroyed map中
        destroyedStates.put(activityHash, activityStates.get(activityHash));
        activityStates.remove(activityHash);
    }

    @Nullable
    public final PageRecord getCurrentPageRecord() {
        return currentState != null ? currentState.currentPage : null;
    }

    /**
     * Looks in live states, then recently destroyed ones; if the tag matches nothing, it falls
     * back to the current page.
     */
    public final PageRecord getPageRecord(PageTag pageTag) {
        ActivityPageState state = activityStates.get(pageTag.activityHash());
        if (state == null) {
            state = destroyedStates.get(pageTag.activityHash());
        }
        PageRecord record = state != null ? state.pageRecords.get(pageTag.pageIdentity()) : null;
        return record != null ? record : getCurrentPageRecord();
    }

    /**
     * 处于前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onForeground() {
        lastForegroundTime = SystemClock.elapsedRealtime();
        usageStartTime = lastForegroundTime;
        inForeground = true;
        // The first foreground has no background time yet, so it counts as 0 and never starts a
        // session or hot launch; e.g. background at 100000 ms and foreground at 160000 ms gives
        // 60000 ms.
        long bkgDuration = lastBackgroundTime < 0 ? 0 : lastForegroundTime - lastBackgroundTime;
        boolean successToNewSession = false;
        // 进入激活状态的时候，检查一下是否要切换出SessionId
        if (newSessionEnabled && bkgDuration > Kanas.get().getConfig().newSessionBkgIntervalMs()) {
            sessionId = UUID.randomUUID().toString();
            lastForegroundTime = SystemClock.elapsedRealtime();
            successToNewSession = true;
        }

        // 热启动
        if (Kanas.get().getConfig().autoLaunchEvent()
                && bkgDuration > Kanas.get().getConfig().hotLaunchBkgIntervalMs()
                && ProcessUtils.isMainProcess(Kanas.get().getConfig().context())) {
            AppLaunchEvent appLaunchEvent = new AppLaunchEvent();
            appLaunchEvent.cold = false;
            appLaunchEvent.launchType = 2;
            Kanas.get().addAppLaunchEvent(appLaunchEvent);
        }

        Kanas.get().onAppForeground(successToNewSession);

        // 定时记录使用时长
        scheduleUsageSnapshots();

        KanasConfig config = Kanas.get().getConfig();
        if (config.autoWifiStatEvent() && ProcessUtils.isMainProcess(config.context())) {
            // Disposing any earlier subscription avoids running two Wi-Fi timers; the first report
            // comes 5 seconds after foreground, then one every configured interval, with errors
            // ignored.
            disposeWifiStat();
            wifiStatDisposable = Observable.interval(5 * 1000, config.wifiStatIntervalMs(),
                    TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(LifecycleCallbacks::reportWifiStat, Functions.emptyConsumer());
        }
    }

    /**
     * 进入后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onBackground() {
        lastBackgroundTime = SystemClock.elapsedRealtime();
        // 退到后台的时候上报一次使用时长
        if (Kanas.get().getConfig().autoAddAppUsageEvent()
                && ProcessUtils.isMainProcess(Kanas.get().getConfig().context())) {
            // Stopping snapshots first keeps a snapshot from changing the stored duration after it
            // has been reported.
            if (usageSnapshotDisposable != null && !usageSnapshotDisposable.isDisposed()) {
                usageSnapshotDisposable.dispose();
            }
            // Total usage is the stored snapshot sum plus the time since the last snapshot. For
            // example, foreground at 0 with snapshots at 60000 and 120000 stores 120000 and resets
            // the start to 120000; backgrounding at 150000 reports 30000 + 120000 = 150000.
            long duration = lastBackgroundTime - usageStartTime
                    + preferences.getLong("app_usage_snapshot_duration", 0);
            Kanas.get().addAppUsageEvent(duration, currentState.currentPage);
            // Clearing both keys means the next foreground period starts counting from zero.
            preferences.edit().remove("app_usage_snapshot_duration")
                    .remove("app_usage_snapshot").apply();
        }

        inForeground = false;
        Kanas kanas = Kanas.get();
        // Cancels pending messages with what 3 on the Kanas handler and keeps the time left until
        // scheduledTime, clamped at 0. For example, a time 5000 ms ahead gives 5000, and one
        // already passed gives 0.
        kanas.handler.removeMessages(3);
        long now = SystemClock.elapsedRealtime();
        kanas.remainingDelay = Math.max(kanas.scheduledTime - now, 0);
        disposeWifiStat();
    }

    /**
     * 定时保存使用时长
     */
    final void scheduleUsageSnapshots() {
        if (!Kanas.get().getConfig().autoAddAppUsageEvent()
                || !ProcessUtils.isMainProcess(Kanas.get().getConfig().context())) {
            return;
        }
        // A usageStartTime below 0 means no foreground has happened yet, so there is nothing to
        // measure.
        if (Kanas.get().getConfig().appUsageSaveInterval() <= 0 || usageStartTime < 0) {
            return;
        }

        if (usageSnapshotDisposable != null && !usageSnapshotDisposable.isDisposed()) {
            usageSnapshotDisposable.dispose();
        }
        // The first snapshot fires one interval after scheduling, then repeats on the io
        // scheduler; errors are ignored.
        usageSnapshotDisposable = Observable.interval(Kanas.get().getConfig().appUsageSaveInterval(),
                TimeUnit.MILLISECONDS)
                .doOnNext(this::saveUsageSnapshot)
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * 把当前已走过的时间保存起来
     */
    private void saveUsageSnapshot(Long aLong) {
        long now = SystemClock.elapsedRealtime();
        // 累加之前已经保存的时间
        long duration = now - usageStartTime + preferences.getLong("app_usage_snapshot_duration", 0);
        // 下一个时间点开始算时间
        usageStartTime = now;

        // 保存时间到本地
        Kanas kanas = Kanas.get();
        PageRecord record = currentState.currentPage;
        LogRecord log = kanas.eventBuilder.buildCommonReportEvent();
        log.statPackage = new StatPackage();
        log.statPackage.appUsageStatEvent = kanas.buildAppUsageEvent(duration, record);
        log.sessionId = kanas.lifecycleCallbacks.sessionId;
        // A complete usage log is stored Base64-encoded without line breaks next to the duration,
        // alongside the running total.
        String usageSnapshot =
                Base64.encodeToString(MessageNano.toByteArray(log), Base64.NO_WRAP);
        preferences.edit()
                .putLong("app_usage_snapshot_duration", duration)
                .putString("app_usage_snapshot", usageSnapshot)
                .apply();
    }

    private void disposeWifiStat() {
        if (wifiStatDisposable != null && !wifiStatDisposable.isDisposed()) {
            wifiStatDisposable.dispose();
        }
    }

    private static void reportWifiStat(Long time) {
        Kanas.get().addWifiStatEvent();
    }

    /**
     * 添加页面。
     *
     * @param page 添加的页面
     */
    public final void addPage(Page page) {
        // While the flag is false, pages wait in the queue and keep their order until
        // flushPendingPages moves them.
        if (!pagesPaused) {
            pendingPages.add(page);
        } else {
            currentState.addPage(page);
            refreshPageInfoView();
        }
    }

    /**
     * 上报页面
     */
    private void flushPendingPages() {
        // Setting the flag makes later addPage calls go directly to currentState until the next
        // activity pause.
        pagesPaused = true;
        // Drains in FIFO order, so pages reach the state in the order they were added.
        while (pendingPages.size() > 0) {
            currentState.addPage(pendingPages.remove());
        }

        refreshPageInfoView();
    }

    private static void addPageInfoView(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        View infoView = new PageInfoView(activity);
        ((ViewGroup) decorView).addView(infoView);
        infoView.setId(R.id.kanas_debug_layout_page_info);
        infoView.bringToFront();
    }

    private void refreshPageInfoView() {
        if (Boolean.FALSE.equals(Kanas.get().getConfig().showPageInfoView())) {
            return;
        }

        getHandler().post(this::updatePageInfoView);
    }

    /**
     * Runs on the main thread via refreshPageInfoView; it does nothing if the activity is gone or
     * the view was never added.
     */
    private void updatePageInfoView() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }

        PageInfoView pageInfoView = decorView.findViewById(R.id.kanas_debug_layout_page_info);
        if (pageInfoView != null) {
            pageInfoView.refresh();
        }
    }

    /**
     * Created lazily on first use and bound to the main looper, so posted view work runs on the UI
     * thread.
     */
    private Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
