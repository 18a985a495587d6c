/*
 * Shows a task page in a WebView and runs a coin-reward flow on top of it. User-driven navigations
 * that leave the starting page's domain first mark an ad as started and then as ready. A
 * background thread then fills a 360-step progress bar, and reaching the end posts an award
 * request. WebViewClient callbacks feed visitedUrls, urlHistory and the adStarted/adReady flags,
 * and evaluateAdTrigger turns them into tips and progress. The award reply drives advanceTaskState
 * through taskState 0, 1 and 2. A static stack shared by all instances lets marker strings in URLs
 * close one or several stacked pages and pass result codes back.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adMgr.MTaskItem;
import com.fenneLin.app.AppConfig;
import com.fenneLin.data.ConfigStore;
import com.fenneLin.utils.CommonUtils;
import com.fenneLin.utils.CoinTaskApi;
import com.fenneLin.utils.StringUtils2;
import com.fenneLin.utils.YmReaderLauncher;
import com.fenneLin.views.CommonWebView;
import com.fenneLin.views.SkinProgressBar;
import com.fenneLin.views.TaskProgressBar;
import com.fenneLin.views.YmConfig;
import com.ymad.sdk.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.json.JSONObject;

public class CoinWebViewFragment extends Fragment implements CommonWebView.WebViewListener {
    /**
     * Shared by every instance. onCreateView pushes onto it, and finishActivity and onDestroy
     * remove from it. finishUpActivity pops everything but the bottom entry, so index 0 is the
     * oldest open page.
     */
    private static Stack<CoinWebViewFragment> fragmentStack;
    /**
     * Static, so any instance can request a refresh. It is set by onCreateView and withDraw,
     * consumed by onResume, and cleared by updateTitle.
     */
    private static boolean needTitleUpdate;
    private float touchDownY;
    private String closeTitle;
    private String closeDesc;
    private float touchUpY;
    protected Activity activity;
    protected CommonWebView webView;
    protected SkinProgressBar webProgressBar;
    protected int progressMax = 100;
    protected boolean useWebTitle = true;
    protected View rootView;
    protected TextView errorTipView;
    protected TaskProgressBar taskProgressBar;
    protected String pageTitle;
    protected String linkUrl;
    protected boolean surveyOnNavigate = false;
    protected CoinWebViewFragment.WebViewListener webViewListener;
    private MTaskItem currentTask;
    /**
     * Taken from the task and capped at 2. A value of 0 means the timer starts from
     * onContentScrolled without any ad click. A value of 1 starts progress as soon as the first
     * off-site page appears. A value of 2 first shows a guidance tip and waits for a second page.
     */
    private int adClickDepth;
    /**
     * Milliseconds slept between progress steps. onContentScrolled and showAdCompleteTips
     * recompute it from adDuration.
     */
    private int progressInterval;
    private int adDuration;
    protected boolean noBackNav = false;
    protected boolean backRefreshMode = false;
    protected boolean refreshMode = false;
    protected boolean paying = false;
    protected boolean alipayNotified = false;
    private Intent resultIntent = null;
    private String baseHost;
    /**
     * Seconds to wait before promoting a ready ad whose second page stayed on an already recorded
     * host.
     */
    private int pageDelaySeconds = 10;
    /**
     * Counts steps up to progressTarget, and 360 means complete. It is volatile because the worker
     * thread writes it while UI callbacks and isTaskFail read it.
     */
    private volatile float progress = 0;
    private MTaskItem bigPackTask;
    private volatile boolean progressRunning = false;
    /**
     * Either 120 or 360. Swipes raise it toward 360, and the worker stops when progress reaches
     * it.
     */
    private volatile int progressTarget = 0;
    /**
     * The live worker. Each worker loop compares itself with this field, so replacing it or
     * setting it to null ends the older thread at its next check.
     */
    private volatile Thread progressThread;
    /**
     * Counts qualifying swipes. The first swipe adds 120 to the target and the second jumps
     * straight to 360.
     */
    private int expandStep = 1;
    private int taskState = 0;    // 0-刚进广告，1-广告完成，2-福利完成
    /**
     * While true, the WebView swallows every touch and onBackClick does nothing. It covers the 300
     * ms collapse animations and the 1 s delay before the next task opens.
     */
    private boolean touchBlocked = false;
    /**
     * Set just before an award request is sent and cleared in its callback. It blocks back
     * navigation meanwhile.
     */
    private boolean awardPending = false;
    private volatile boolean paused = false;
    private String adType = "";
    private boolean pageTimerStarted = false;
    private List<String> buyKeywords = new ArrayList<>();
    private boolean sdkBackEnabled = false;
    private boolean tipsShowing = false;
    private boolean adStarted = false;
    private boolean adReady = false;
    private boolean adTipsShown = false;
    private boolean endTipsShown = false;
    /**
     * Mixes hosts and full URLs, and its size acts as the ad stage. Size 0 means no off-site page
     * yet, size 1 means the ad has been entered, and size 2 or more means the ready page has been
     * reached.
     */
    private Set<String> visitedUrls = new HashSet<>();
    /**
     * onPageStarted pushes user-initiated off-site URLs here, and onPageFinished pops one. A
     * finished page that matches the last started URL therefore does not count as a new click.
     */
    private Stack<String> urlHistory = new Stack<>();

    /**
     * Keeps the second and third labels of the host, so "m.shop.example.com" gives "shop.example",
     * while a host with two labels is returned whole. A URL without a host makes split throw, and
     * the method then returns null.
     */
    private String extractDomain(String url) {
        try {
            String host = Uri.parse(url).getHost();
            String[] parts = host.split("\\.");
            return parts.length > 2 ? parts[1] + "." + parts[2] : host;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reached via onContentLoaded. It only acts for tasks with no required ad clicks, starting the
     * reading timer once per ad cycle.
     */
    private void onContentScrolled(int scrollHeight) {
        if (taskState == 0 && adClickDepth == 0 && !adStarted && !adReady) {
            adStarted = true;
            adReady = true;
            adTipsShown = true;
            endTipsShown = true;
            // Converts the duration to whole minutes for the ${time} placeholder, with a minimum
            // of 1. For example, 90 s gives 1 and 30 s gives 0, which is then raised to 1.
            int minutes = currentTask.getAdDuration() / 60;
            if (minutes <= 0) {
                minutes = 1;
            }
            String description = currentTask.getDescription().replace("${time}", String.valueOf(minutes));
            showProgressTips(true, true, currentTask.getName(), description, 0);
            // Spreads the duration over 360 steps. For example, 36 s gives round(100 + 0.5) = 101
            // ms per step.
            progressInterval = Math.round(adDuration * 1000.0f / 360.0f + 0.5f);
            progress = 0;
            // The target is the full 360 when the viewport bottom is within 201 px of the content
            // height, or when the ad lasts 5 s or less. Otherwise it is 120, so the user must
            // scroll or swipe to finish.
            progressTarget = (Math.abs((float) scrollHeight - (webView.getHeight() + webView.getScrollY())) < 201.0f || adDuration <= 5) ? 360 : 120;
            expandStep = 1;
            startProgressThread();
        }
    }

    /**
     * Sends the award request for the task. scene is 1 for a progress or button completion, and 2
     * for a reward video finished without a click.
     */
    private void awardTask(final MTaskItem task, int scene) {
        try {
            CoinTaskApi.PostBeginAwardTask(new CoinTaskApi.DataCallback() {
                public boolean OnNewDataArrived(int h, int resultCode, Object msg, Object... args) {
                    try {
                        awardPending = false;
                        // A code of 0 consumes one unit of the task count, marks the task complete
                        // when the count reaches 0, and clears the failure timestamp. Any other
                        // code records the failure time that isTaskFail checks.
                        if (resultCode == 0) {
                            task.setTaskCount(task.getTaskCount() - 1);
                            if (task.getTaskCount() <= 0) {
                                task.setComplete(1);
                            }
                            ConfigStore.updateAdTask(task);
                            ConfigStore.clearConfig("ad_task_fail");
                        } else {
                            ConfigStore.PutLong("ad_task_fail", System.currentTimeMillis());
                        }
                        String result = (String) msg;
                        if (webViewListener != null) {
                            webViewListener.onScoreAward(result);
                        }
                        // Runs whatever the result code, so the title refresh and the state
                        // advance happen after failures too.
                        updateTitle();
                        advanceTaskState();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return true;
                    }
                }
            }, task.getTaskId(), scene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTips(boolean expanded, String title, String desc, long delay) {
        showProgressTips(expanded, true, title, desc, delay);
    }

    /**
     * updateCoinDisplay runs first so the bar's coin area matches taskState before it is shown.
     * expanded chooses between showing the tip panel with the given title and text and collapsing
     * it.
     */
    private void showProgressTips(boolean expanded, boolean resetProgress, String title, String desc, long delay) {
        updateCoinDisplay();
        if (resetProgress) {
            taskProgressBar.setProgress(0);
        }
        taskProgressBar.show();
        if (expanded) {
            taskProgressBar.setExpandTips(title, desc);
            taskProgressBar.tryProgressBarExpand(true, delay);
        } else {
            taskProgressBar.tryProgressBarExpand(false, 0);
        }
    }

    /**
     * Intercepts closing only when checkExit is set, the page allowed it through
     * postTaskCenterCloseMsg, and no prompt is already showing. The sequence is: hide the bar for
     * 300 ms, show the close message for 5 s, hide it again, then after 300 ms restore the task
     * tips. A back press while the prompt is still showing returns false here and the page closes.
     */
    private boolean showExitPrompt(boolean force) {
        if (force && sdkBackEnabled && !tipsShowing) {
            tipsShowing = true;
            hideProgressBar();
            rootView.postDelayed(new Runnable() {
                public void run() {
                    taskProgressBar.show();
                    taskProgressBar.setCoinMode(1);
                    taskProgressBar.setProgressBarBackground(0);
                    taskProgressBar.setCoinText("");
                    taskProgressBar.setExpandTips(closeTitle, closeDesc);
                    taskProgressBar.tryProgressBarExpand(true, 0);
                    rootView.postDelayed(new Runnable() {
                        public void run() {
                            hideProgressBar();
                            rootView.postDelayed(new Runnable() {
                                public void run() {
                                    tipsShowing = false;
                                    showTips(true, currentTask.getName(), currentTask.getDescription(), 0);
                                }
                            }, 300);
                        }
                    }, 5000);
                }
            }, 300);
            return true;
        } else {
            return false;
        }
    }

    private void hideProgressBar() {
        // Collapses an expanded bar first and hides it 300 ms later, blocking touches so the
        // animation is not interrupted.
        if (taskProgressBar.isShow() && taskProgressBar.isProgressBarExpand()) {
            touchBlocked = true;
            taskProgressBar.tryProgressBarExpand(false, 0);
            rootView.postDelayed(new Runnable() {
                public void run() {
                    touchBlocked = false;
                    taskProgressBar.hide();
                }
            }, 300);
        } else {
            taskProgressBar.hide();
        }
    }

    /**
     * Chooses the bar style per taskState. State 0 shows the current task's coin reward, state 1
     * shows no amount, and state 2 shows the big-pack reward.
     */
    private void updateCoinDisplay() {
        if (taskState == 0) {
            taskProgressBar.setCoinMode(2);
            taskProgressBar.setProgressBarBackground(1);
            taskProgressBar.setCoinTextColor(-1877976);
            taskProgressBar.setCoinText("" + currentTask.getCoinRewardCount());
        } else if (taskState == 1) {
            taskProgressBar.setCoinMode(5);
            taskProgressBar.setProgressBarBackground(2);
            taskProgressBar.setCoinText("");
        } else if (taskState == 2) {
            taskProgressBar.setCoinMode(5);
            taskProgressBar.setProgressBarBackground(2);
            taskProgressBar.setCoinText("" + bigPackTask.getCoinRewardCount());
        }
    }

    /**
     * Called after every award reply and after a reported reward video.
     */
    private void advanceTaskState() {
        if (taskState == 0) {
            taskState = 1;
            // Index 1 is the total and index 0 the remaining count. The tip shows done over total,
            // so {2, 5} gives "(3/5)". When nothing remains, or there is no progress, the flow
            // jumps to state 2.
            int[] adTaskProgress = ConfigStore.getAdTaskProgress();
            if (bigPackTask != null) {
                if (adTaskProgress != null && adTaskProgress[0] > 0) {
                    String description = bigPackTask.getName();
                    if (StringUtils2.isNotBlank(description)) {
                        description = description.replace("${coin}", String.valueOf(bigPackTask.getCoinRewardCount()));
                    }
                    showTips(true, String.format("再赚一票(%d/%d)", adTaskProgress[1] - adTaskProgress[0], adTaskProgress[1]), description, 0);
                } else {
                    taskState = 2;
                    showTips(true, "恭喜完成全部任务", bigPackTask.getDescription(), 0);
                }
            } else {
                showTips(true, "再赚一票", "点击参与下一个任务继续赚大奖", 0);
            }
            // With no remaining ad tasks, it stores the completion markers and notifies the
            // launcher.
            if (adTaskProgress == null || adTaskProgress[0] <= 0) {
                ConfigStore.PutInt("task_state_for_reward_open", 2);
                ConfigStore.PutLong("task_complete_notify", System.currentTimeMillis());
                ConfigStore.PutLong("task_complete_time", System.currentTimeMillis());
                YmReaderLauncher.onTaskComplete();
            }
        } else if (taskState == 2) {
            // State 2 means the big-pack award just came back. After 1 s the next task opens and
            // this page is force-closed, with touches blocked meanwhile.
            touchBlocked = true;
            rootView.postDelayed(new Runnable() {
                public void run() {
                    touchBlocked = false;
                    YmReaderLauncher.openTask(false, false);
                    onBackClick(true, false);
                }
            }, 1000);
        }
    }

    /**
     * Switches the tip to the completion message for the ad type and re-arms progress using the
     * same interval and target rule as onContentScrolled. The caller must start the thread itself.
     */
    private void showAdCompleteTips() {
        endTipsShown = true;
        String tip = "继续参与广告进度条走满可得奖励";
        if ("theme".equalsIgnoreCase(adType)) {
            tip = "领取成功/请尽快使用您的福利";
        } else if ("buy".equalsIgnoreCase(adType)) {
            tip = "领券成功/下单购买立省50%";
        }
        showProgressTips(true, true, currentTask.getName(), tip, 0);
        progressInterval = Math.round(adDuration * 1000.0f / 360.0f + 0.5f);
        progress = 0;
        progressTarget = (Math.abs((float) webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY())) < 201.0f || adDuration <= 5) ? 360 : 120;
        expandStep = 1;
    }

    /**
     * Starts a fresh worker each call. Any older worker quits at its next loop check because
     * progressThread no longer refers to it.
     */
    private void startProgressThread() {
        progressRunning = true;
        progressThread = new Thread() {
            public void run() {
                final Thread self = this;
                do {
                    // While paused, the loop keeps sleeping but neither counts nor redraws, so
                    // progress resumes where it stopped.
                    if (!paused && progressThread == self) {
                        progress++;
                        if (progress >= progressTarget) {
                            progressRunning = false;
                            progress = progressTarget;
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The award only fires for a full 360. Reaching an
                                        // intermediate target of 120 just stops the thread until a
                                        // swipe raises the target and restarts it.
                                        if (progress >= 360.0f && taskProgressBar.isShow()) {
                                            touchBlocked = true;
                                            hideProgressBar();
                                            rootView.postDelayed(new Runnable() {
                                                public void run() {
                                                    touchBlocked = false;
                                                    awardPending = true;
                                                    awardTask(currentTask, 1);
                                                }
                                            }, 300);
                                        }
                                    }
                                });
                            }
                        }
                        // The value is copied before posting so the UI shows this step even if the
                        // worker moves on. The identity check below drops updates from a replaced
                        // worker.
                        final float shown = progress;
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (progressThread == self) {
                                        taskProgressBar.setProgress(shown);
                                    }
                                }
                            });
                        }
                    }
                    try {
                        Thread.sleep(progressInterval);
                    } catch (Exception ignored) {
                    }
                } while (progressRunning && progressThread == self);
            }
        };
        progressThread.start();
    }

    /**
     * Counts anchors on the page and hands the count to hrefNumOnPage through a script bridge
     * object named Client.
     */
    private void countPageLinks() {
        webView.loadUrl("javascript:var hrefNum=0; var aEl=document.querySelectorAll('a'); if(aEl) hrefNum=aEl.length; window.Client.hrefNumOnPage(hrefNum);");
    }

    /**
     * Runs on each page change for click tasks. It records a failure if an ad had started without
     * reaching 360, then clears every per-ad flag and collection. Setting progressThread to null
     * also stops the worker.
     */
    private void resetAdState() {
        if (adStarted && !(progress >= 360.0f)) {
            ConfigStore.PutLong("ad_task_fail", System.currentTimeMillis());
        }
        pageTimerStarted = false;
        adType = "";
        urlHistory.clear();
        progressRunning = false;
        progressThread = null;
        progress = 0;
        progressTarget = 0;
        adStarted = false;
        adReady = false;
        adTipsShown = false;
        endTipsShown = false;
        visitedUrls.clear();
        // For a task still in state 0, it rewinds the bar and restores the task's own tip without
        // changing its visibility.
        if (taskState == 0 && adClickDepth > 0) {
            taskProgressBar.setProgress(0);
            taskProgressBar.setExpandTips(currentTask.getName(), currentTask.getDescription());
        }
    }

    /**
     * Turns the ad flags into UI, and only while the bar is shown in state 0. The first branch
     * handles a completed second stage for depth 2. The second branch handles the first off-site
     * page: depth 2 shows a type-specific guidance tip, and depth 1 goes straight to the
     * completion tips and progress.
     */
    private void evaluateAdTrigger() {
        if (taskProgressBar.isShow() && taskState == 0) {
            if (adReady && visitedUrls.size() > 1) {
                if (!endTipsShown) {
                    endTipsShown = true;
                    if (adClickDepth > 1) {
                        showAdCompleteTips();
                        startProgressThread();
                    }
                }
            } else if (adStarted && visitedUrls.size() > 0 && !adTipsShown) {
                adTipsShown = true;
                if (adClickDepth > 1) {
                    String tip = "选择广告后点击查看详情";
                    if ("theme".equalsIgnoreCase(adType)) {
                        tip = "参与互动游戏领取福利";
                    } else if ("buy".equalsIgnoreCase(adType)) {
                        tip = "挑选宝贝后进入详情页领取优惠券";
                    }
                    showTips(true, currentTask.getName(), tip, 0);
                } else if (adClickDepth > 0) {
                    showAdCompleteTips();
                    startProgressThread();
                }
            }
        }
    }

    /**
     * Merges the extras of the saved result intent into the payment data before returning it as a
     * success. Setting alipayNotified keeps the later onPayCancel and onPayFinish from overwriting
     * this result.
     */
    public void AlipayNotify(Intent data) {
        alipayNotified = true;
        if (resultIntent != null) {
            data.putExtras(resultIntent.getExtras());
        }
        activity.setResult(-1, data);
    }

    public void UpdateSkin(boolean show) {
        int bgColor = this.getResources().getColor(R.color.client_bg);
        this.rootView.setBackgroundColor(bgColor);
        this.webProgressBar.setProgressDrawableEx(this.getResources().getDrawable(R.drawable.ym_progress_bar_states), YmConfig.getWebViewProgressColor(), new ColorDrawable(bgColor));
        this.errorTipView.setBackgroundDrawable(CommonUtils.getDrawable(this.getResources().getDrawable(R.drawable.ym_h5_error_tips_bg), -1162694));
    }

    /**
     * Must run after rootView is inflated and after pageTitle and currentTask are set, because the
     * title branch and the WebView callbacks below read them.
     */
    protected void initViews() {
        this.errorTipView = (TextView) this.rootView.findViewById(R.id.ym_error_tv);
        taskProgressBar = (TaskProgressBar) this.rootView.findViewById(R.id.ym_progressBar_ll);
        taskProgressBar.setListener(new TaskProgressBar.ProgressBarListener() {
            public void onClick() {
                if (taskState == 1) {
                    YmReaderLauncher.openTask(false, false);
                    onBackClick(true, false);
                } else if (taskState == 2) {
                    awardPending = true;
                    awardTask(bigPackTask, 1);
                }
            }

            public void onTipClick() {
                if (taskState == 1) {
                    YmReaderLauncher.openTask(false, false);
                    onBackClick(true, false);
                } else if (taskState == 2) {
                    awardPending = true;
                    awardTask(bigPackTask, 1);
                }
            }
        });
        this.webProgressBar = (SkinProgressBar) this.rootView.findViewById(R.id.ym_webview_progress);
        this.webProgressBar.setMax(progressMax);
        this.webView = (CommonWebView) this.rootView.findViewById(R.id.ym_content_wv);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setSaveFormData(true);
        this.webView.getSettings().setSavePassword(true);
        this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setTextZoom(100);
        this.webView.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            this.webView.getSettings().setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT > 8) {
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setLongClickable(true);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.webView.setDrawingCacheEnabled(true);
        this.webView.setWebViewClient(new CommonWebView.PageWebViewClient() {
            public void onPageFinished(WebView view, final String url) {
                System.out.println("ttttttttttttttttt, onPageFinished=" + url);
                // The ad logic below only considers pages outside baseHost's domain. Pages on the
                // starting site only reset touch state and update the toolbar.
                String host = extractDomain(url);
                if (baseHost != null && !baseHost.equalsIgnoreCase(host)) {
                    if ("buy".equalsIgnoreCase(adType)) {
                        if (!adReady) {
                            // For buy ads, a page whose URL contains one of the keywords counts as
                            // the product page and makes the ad ready immediately.
                            for (String keyword : buyKeywords) {
                                if (url.contains(keyword)) {
                                    adReady = true;
                                    visitedUrls.add(url);
                                    break;
                                }
                            }
                        }
                        // This is a one-time fallback per ad cycle. If no keyword page appears
                        // within 90 s and the ad is still in its first stage, it is promoted
                        // anyway.
                        if (!pageTimerStarted) {
                            pageTimerStarted = true;
                            rootView.postDelayed(new Runnable() {
                                public void run() {
                                    if (!adReady && visitedUrls.size() == 1) {
                                        adReady = true;
                                        visitedUrls.add(url);
                                        evaluateAdTrigger();
                                    }
                                }
                            }, 90000);
                        }
                    } else {
                        String lastUrl = null;
                        try {
                            // An empty stack makes pop throw, and lastUrl then stays null.
                            lastUrl = urlHistory.pop();
                        } catch (Exception ignored) {
                        }
                        // A user-touched load of a URL other than the one last started counts as
                        // the second click. Otherwise a link-count check is scheduled after
                        // ad_page_task_delay seconds (20 by default, and 0 or less disables it).
                        if (webView.isTouchByUser() && adStarted && !adReady && visitedUrls.size() == 1 && !url.equalsIgnoreCase(lastUrl)) {
                            adReady = true;
                        } else if (adStarted && !adReady && visitedUrls.size() == 1) {
                            int delay = ConfigStore.GetInt("ad_page_task_delay", 20);
                            if (delay > 0) {
                                rootView.postDelayed(new Runnable() {
                                    public void run() {
                                        if (!activity.isFinishing() && adStarted && visitedUrls.size() == 1 && !adReady) {
                                            countPageLinks();
                                        }
                                    }
                                }, delay * 1000);
                            }
                        }
                        // Adding the host advances the stage unless that host is already in the
                        // set. In that case the size stays 1, and the page URL is added after
                        // pageDelaySeconds so the user has to stay on the page.
                        if (adReady && visitedUrls.size() == 1) {
                            visitedUrls.add(host);
                            if (visitedUrls.size() == 1) {
                                rootView.postDelayed(new Runnable() {
                                    public void run() {
                                        if (!activity.isFinishing() && adReady && visitedUrls.size() == 1) {
                                            visitedUrls.add(url);
                                            evaluateAdTrigger();
                                        }
                                    }
                                }, pageDelaySeconds * 1000);
                            }
                        }
                    }
                    evaluateAdTrigger();
                }
                webView.resetTouchState();
                webProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                if (webViewListener != null) {
                    webViewListener.onPageChanged(canGoBack(), useWebTitle ? view.getTitle() : "");
                }
            }

            // Only navigations the user touched are counted, and resetTouchState below clears that
            // flag for the next load.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("ttttttttttttttttt, onPageStarted=" + url);
                if (webView.isTouchByUser()) {
                    if (baseHost != null) {
                        String host = extractDomain(url);
                        if (!baseHost.equalsIgnoreCase(host)) {
                            urlHistory.push(url);
                            // The first off-site page starts the ad. If the task is not complete,
                            // taskState is forced back to 0 and the bar collapses. A later
                            // off-site page makes a non-buy ad ready while the stage is still 1.
                            if (!adStarted && visitedUrls.size() == 0) {
                                visitedUrls.add(host);
                                if (currentTask.getComplete() == 0) {
                                    if (taskState != 0) {
                                        taskState = 0;
                                        updateCoinDisplay();
                                    }
                                    taskProgressBar.tryProgressBarExpand(false, 0);
                                }
                                adStarted = true;
                            } else if (!adReady && visitedUrls.size() == 1 && !"buy".equalsIgnoreCase(adType)) {
                                adReady = true;
                            }
                            if (webViewListener != null) {
                                webViewListener.onLeftBtn(1);
                                webViewListener.onRightBtn(0);
                            }
                        }
                    }
                    webView.resetTouchState();
                }
                webProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (CoinWebViewFragment.this.shouldOverrideUrlByYdx(view, url)) {
                    return true;
                } else {
                    webView.report2Web();
                    // Once a buy ad has started, non-HTTP links are opened by an external app, and
                    // the ad counts as ready. If no app handles the link, the exception is ignored
                    // and the WebView's default handling applies.
                    if (adStarted && "buy".equalsIgnoreCase(adType) && !url.startsWith("http://") && !url.startsWith("https://")) {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(url));
                            intent.addFlags(268435456);
                            activity.startActivity(intent);
                            adReady = true;
                            visitedUrls.add(url);
                            return true;
                        } catch (Exception ignored) {
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // A fixed pageTitle (the task name) disables web page titles and immediately sets a cancel
        // result carrying the URL and title.
        if (StringUtils2.isBlank(pageTitle)) {
            useWebTitle = true;
        } else {
            useWebTitle = false;
            if (webViewListener != null) {
                webViewListener.onReceivedTitle(pageTitle);
            }
            if (resultIntent == null) {
                resultIntent = new Intent();
                resultIntent.putExtra("url", linkUrl);
                resultIntent.putExtra("title", pageTitle);
                activity.setResult(0, resultIntent);
            }
        }
        this.webView.setWebChromeClient(new CommonWebView.DefaultChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                webProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            public void onReceivedTitle(WebView view, String title) {
                // Web page titles are only passed on when project_valid is false. Otherwise
                // updateTitle shows the coin balance instead.
                if (!ConfigStore.GetBoolean("project_valid", true) && useWebTitle && webViewListener != null && StringUtils2.isNotBlank(title)) {
                    if (resultIntent == null) {
                        resultIntent = new Intent();
                        resultIntent.putExtra("url", linkUrl);
                        resultIntent.putExtra("title", pageTitle);
                        activity.setResult(0, resultIntent);
                    }
                    webViewListener.onReceivedTitle(title);
                }
            }
        });
        this.webView.setCommonWebViewListener(this);
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                // Consuming the event while blocked stops the page from reacting during
                // animations. Every other path returns false, so the WebView still scrolls and
                // clicks normally.
                if (touchBlocked) {
                    return true;
                }
                switch (event.getAction()) {
                    case 0:
                        touchDownY = event.getY();
                        break;
                    case 1:
                        touchUpY = event.getY();
                        // Once the completion tips are showing, a vertical swipe longer than 50 px
                        // in state 0 raises the target. The first swipe takes it to min(target +
                        // 120, 360) and the second to 360. A stopped worker is restarted.
                        if (taskState == 0 && taskProgressBar.isShow()) {
                            float distance = Math.abs(touchUpY - touchDownY);
                            if (endTipsShown && distance > 50.0f) {
                                if (expandStep == 1) {
                                    progressTarget = Math.min(progressTarget + 120, 360);
                                } else if (expandStep == 2) {
                                    progressTarget = 360;
                                }
                                if (!progressRunning) {
                                    startProgressThread();
                                }
                                ++expandStep;
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Pages opened with a dbnewopen marker never navigate back inside the WebView, so a back press
     * closes them.
     */
    public boolean canGoBack() {
        return !noBackNav && webView.canGoBack();
    }

    public void finishActivity(CoinWebViewFragment fragment) {
        if (fragment != null) {
            fragmentStack.remove(fragment);
            fragment.activity.finish();
        }
    }

    /**
     * Pops and finishes every stacked page except the oldest. With a stack of 4, for example,
     * three activities finish and index 0 stays open.
     */
    public void finishUpActivity() {
        int size = fragmentStack.size();
        for (int i = 0; i < size - 1; ++i) {
            CoinWebViewFragment fragment = fragmentStack.pop();
            fragment.activity.finish();
        }
    }

    public MTaskItem getCurrentTask() {
        return currentTask;
    }

    public int getHeight() {
        return webView.getHeight();
    }

    public void goBack() {
        webView.goBack();
    }

    /**
     * The reply to countPageLinks. A page with few links (ad_page_alink_num, 8 by default) is
     * treated as a landing page, and the ad becomes ready if it is still in its first stage.
     */
    public void hrefNumOnPage(int count) {
        if (count <= ConfigStore.GetInt("ad_page_alink_num", 8) && !activity.isFinishing() && adStarted && !adReady && visitedUrls.size() == 1) {
            adReady = true;
            visitedUrls.add(webView.getUrl());
            evaluateAdTrigger();
        }
    }

    /**
     * Returns "1" only when ad_task_fail_handle is 1 and either an ad started without reaching
     * 360, or no ad is running and the last recorded failure was less than 300000 ms (5 minutes)
     * ago. Errors give "0".
     */
    public String isTaskFail() {
        try {
            if (ConfigStore.GetInt("ad_task_fail_handle", 1) == 1) {
                if (adStarted) {
                    if (!(progress >= 360.0f)) {
                        return "1";
                    }
                } else if (System.currentTimeMillis() - ConfigStore.GetLong("ad_task_fail", 0) < 300000) {
                    return "1";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.webView.onActivityResult(requestCode, resultCode, intent);
        // Request 100 comes from the survey page opened by shouldOverrideUrlByYdx and refreshes on
        // -1. Request 101 reacts to codes 100, 101 and 102, the same codes that the dbbackrefresh
        // branch and onBackClick set as results.
        if (requestCode == 100) {
            if (resultCode == -1) {
                this.refresh();
            }
        } else if (requestCode == 101) {
            if (resultCode == 100) {
                if (intent != null && intent.getStringExtra("url") != null) {
                    this.linkUrl = intent.getStringExtra("url");
                    this.webView.loadUrl(this.linkUrl);
                } else {
                    this.webView.reload();
                }
            } else if (resultCode == 101) {
                this.webView.reload();
            } else if (resultCode == 102) {
                this.refreshContent();
            }
        } else if (requestCode == 20000 && resultCode == -1) {
            if (intent.getBooleanExtra("complete", false)) {
                try {
                    if (intent.getBooleanExtra("taskMode", false)) {
                        touchBlocked = true;
                        hideProgressBar();
                        rootView.postDelayed(new Runnable() {
                            public void run() {
                                touchBlocked = false;
                                if (!intent.getBooleanExtra("report", false)) {
                                    boolean click = intent.getBooleanExtra("click", false);
                                    awardTask(currentTask, click ? 1 : 2);
                                    awardPending = true;
                                } else {
                                    updateTitle();
                                    advanceTaskState();
                                }
                            }
                        }, 300);
                    }
                } catch (Exception ignored) {
                }
            } else {
                // A failed video calls the page's onRewardVideoFail hook, if it exists, with
                // quoted arguments.
                String url = String.format("javascript:if(window.onRewardVideoFail){window.onRewardVideoFail(%s, [%s])}", toJsString(intent.getStringExtra("adId")), toJsString(intent.getStringExtra("source")));
                System.out.println(url);
                this.webView.loadUrl(url);
            }
        }
    }

    /**
     * JSON quoting turns the value into a valid JS string literal, and null becomes the quoted
     * text "null". Percent signs are escaped so the loaded javascript: URL does not read them as
     * percent-escapes.
     */
    private static String toJsString(String value) {
        return JSONObject.quote(String.valueOf(value)).replace("%", "%25");
    }

    public void onAlipayResult(boolean success) {
        alipayNotified = true;
        activity.setResult(success ? -1 : 0, resultIntent);
    }

    /**
     * force skips in-page back navigation, and checkExit allows the exit prompt. The guards keep
     * the page open during animations, pending awards and payments.
     */
    public void onBackClick(boolean force, boolean checkExit) {
        if (touchBlocked) {
            return;
        }
        if (awardPending) {
            return;
        }
        if (paying) {
            return;
        }
        if (!force && canGoBack()) {
            webView.setTouchByUser();
            webView.goBack();
        } else if (!showExitPrompt(checkExit)) {
            // backRefreshMode and refreshMode become result codes 101 and 102, which the opener
            // handles in its own onActivityResult.
            if (backRefreshMode) {
                activity.setResult(101);
            } else if (refreshMode) {
                activity.setResult(102);
            }
            finishActivity(this);
        }
    }

    public void onClickTasksCenter() {
        ConfigStore.clearConfig("task_state_for_reward_open");
        Toast.makeText(activity, "已经在进行任务连续闯关了", 0).show();
    }

    public void onClose() {
        onBackClick(true, false);
    }

    /**
     * Expects JSON with a scrollHeight field. A missing field gives 0, and bad JSON is only
     * logged.
     */
    public void onContentLoaded(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int scrollHeight = object.optInt("scrollHeight");
            onContentScrolled(scrollHeight);
            if (webViewListener != null) {
                webViewListener.onContentHeight(scrollHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
    }

    /**
     * Reads the current task from the launcher before inflating, because initViews and the URL
     * handling below depend on it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }
        fragmentStack.push(this);
        this.currentTask = YmReaderLauncher.getCurrentTaskItem();
        this.bigPackTask = YmReaderLauncher.getBigPackItem();
        this.linkUrl = this.currentTask.getLinkUrl();
        this.pageTitle = this.currentTask.getName();
        // "dbnewopenbackrefresh" is checked first because it also contains "dbnewopen". The marker
        // is replaced with "none" before loading.
        if (this.linkUrl.contains("dbnewopenbackrefresh")) {
            this.backRefreshMode = true;
            this.noBackNav = true;
            this.linkUrl = this.linkUrl.replace("dbnewopenbackrefresh", "none");
        } else if (this.linkUrl.contains("dbnewopen")) {
            this.noBackNav = true;
            this.linkUrl = this.linkUrl.replace("dbnewopen", "none");
        }
        this.rootView = inflater.inflate(R.layout.ym_webview_fragment, null);
        this.initViews();
        this.UpdateSkin(true);
        this.adClickDepth = this.currentTask.getAdClickDeep();
        if (this.adClickDepth > 2) {
            this.adClickDepth = 2;
        }
        this.adDuration = this.currentTask.getAdDuration();
        // This is only a starting value. For example, 36 s gives 36 + 100 = 136 ms. A result of 1
        // or less falls back to 50 ms.
        this.progressInterval = this.adDuration + Math.round((float) this.adDuration * 1.0f * 1000.0f / 360.0f);
        if (this.progressInterval <= 1) {
            this.progressInterval = 50;
        }
        // baseHost must be set before the first load so the page callbacks can tell off-site pages
        // apart.
        this.baseHost = extractDomain(this.linkUrl);
        if (this.linkUrl.contains("_needloginbeforemonthpay=1") && !ConfigStore.getUser().isLogin()) {
            this.webView.login(null, null);
        } else {
            this.webView.loadUrl(this.linkUrl);
        }
        // Click-based tasks show the task tip 1 s after opening. Depth 0 waits for
        // onContentScrolled instead.
        if (this.adClickDepth > 0) {
            rootView.postDelayed(new Runnable() {
                public void run() {
                    showProgressTips(true, true, currentTask.getName(), currentTask.getDescription(), 0);
                }
            }, 1000);
        }
        YmReaderLauncher.onReadOpen();
        needTitleUpdate = true;
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes only this instance. Pages already popped by finishUpActivity are simply not
        // found.
        Iterator iter = fragmentStack.iterator();
        while (iter.hasNext()) {
            if (iter.next() == this) {
                iter.remove();
            }
        }
        YmReaderLauncher.onReadClose();
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is detached from its parent before destroy, and any failure during teardown
        // is only logged.
        this.webView.finish();
        try {
            ViewParent parent = this.webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.webView);
            }
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.clearView();
            this.webView.removeAllViews();
            this.webView.destroy();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 goes through onBackClick with in-page back and the exit prompt enabled, and
        // the key is always reported as handled.
        if (keyCode == 4) {
            onBackClick(false, true);
            return true;
        } else {
            return false;
        }
    }

    public void onPause() {
        super.onPause();
        paused = true;
    }

    public void onPayCancel() {
        paying = false;
        if (!alipayNotified) {
            activity.setResult(0, resultIntent);
        }
    }

    public void onPayFinish() {
        paying = false;
        if (!alipayNotified) {
            activity.setResult(-1, resultIntent);
        }
    }

    public void onPayStart() {
        paying = true;
    }

    public void onRefresh() {
        refreshMode = true;
    }

    public void onResume() {
        super.onResume();
        paused = false;
        try {
            this.webView.resumeTimers();
        } catch (Throwable ignored) {
        }
        if (needTitleUpdate) {
            updateTitle();
        }
    }

    /**
     * Expects JSON from the page. sdkback defaults to "1", which enables the exit prompt, and
     * title and desc default to the built-in texts.
     */
    public void postTaskCenterCloseMsg(String json) {
        try {
            JSONObject object = new JSONObject(json);
            sdkBackEnabled = "1".equalsIgnoreCase(object.optString("sdkback", "1"));
            closeTitle = object.optString("title", "完成任务后可领取大礼包");
            closeDesc = object.optString("desc", "再次点击小程序退出");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the current page if there is one. Otherwise it loads linkUrl again.
     */
    public void refresh() {
        if (StringUtils2.isBlank(this.webView.getOriginalUrl())) {
            this.webView.loadUrl(this.linkUrl);
        } else {
            this.webView.reload();
        }
    }

    public void refreshContent() {
        this.webView.refreshContent();
    }

    /**
     * For buy ads, param holds keywords separated by "|" and blank entries are skipped. With no
     * param, two built-in product-page patterns are used.
     */
    public void setAdTypeAndExtraParam(String type, String param) {
        adType = type;
        if ("buy".equalsIgnoreCase(type)) {
            buyKeywords.clear();
            if (StringUtils2.isNotBlank(param)) {
                for (String keyword : param.split("\\|")) {
                    if (StringUtils2.isNotBlank(keyword)) {
                        buyKeywords.add(keyword);
                    }
                }
            } else {
                buyKeywords.add("detail.m.tmall");
                buyKeywords.add("awp/core/detail");
            }
        }
    }

    public void setOnWebViewListener(CoinWebViewFragment.WebViewListener listener) {
        this.webViewListener = listener;
    }

    /**
     * Returns true when the URL was handled here and the WebView must not load it. Only http and
     * https URLs are examined.
     */
    public boolean shouldOverrideUrlByYdx(WebView view, String url) {
        if (StringUtils2.isBlank(url)) {
            return false;
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        } else if (!url.contains("dbnewopen") && !url.contains("dbnewopenbackrefresh")) {
            if (url.contains("dbbackrefresh")) {
                Intent intent = new Intent();
                if (url.contains("dbbackrefreshex")) {
                    intent.putExtra("url", url.replace("dbbackrefreshex", "none"));
                }
                this.activity.setResult(100, intent);
                this.finishActivity(this);
                return true;
            } else if (url.contains("dbbackrootrefresh")) {
                // With two or more pages, the page at index 1 gets result 100 before every page
                // above index 0 is finished.
                if (fragmentStack.size() < 2) {
                    finishActivity(this);
                } else {
                    CoinWebViewFragment f = fragmentStack.get(1);
                    f.activity.setResult(100);
                    this.finishUpActivity();
                }
                return true;
            } else if (url.contains("dbbackroot")) {
                if (fragmentStack.size() == 1) {
                    finishActivity(this);
                } else {
                    this.finishUpActivity();
                }
                return true;
            } else if (url.contains("dbback")) {
                finishActivity(this);
                return true;
            } else if (this.surveyOnNavigate && !url.equalsIgnoreCase(this.linkUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", StringUtils2.isNotBlank(this.pageTitle) ? this.pageTitle : "");
                bundle.putString("url", url);
                Intent intent = new Intent(this.activity, SurveyWebView.class);
                intent.putExtras(bundle);
                this.startActivityForResult(intent, 100);
                return true;
            } else {
                return false;
            }
        } else {
            // dbnewopen links open in a new survey page with request 101, so the result codes from
            // that page are handled in onActivityResult.
            Intent intent = new Intent();
            intent.setClass(activity, SurveyWebView.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, 101);
            return true;
        }
    }

    public void updateTitle() {
        // When project_valid is true, it fetches the user's coin balance and shows it as the
        // title. The flag is cleared either way.
        if (ConfigStore.GetBoolean("project_valid", true)) {
            CoinTaskApi.GetUserInfo(new CoinTaskApi.DataCallback() {
                public boolean OnNewDataArrived(int h, int resultCode, Object msg, Object... args) {
                    if (resultCode == 0 && webViewListener != null) {
                        String title = String.format("我的金币(%s)", String.valueOf(msg));
                        webViewListener.onReceivedTitle(title);
                    }
                    return true;
                }
            });
        }
        needTitleUpdate = false;
    }

    /**
     * Each page change resets the ad cycle for click tasks and updates the toolbar buttons.
     */
    public void webPageChanged(String url) {
        if (adClickDepth > 0) {
            resetAdState();
        }
        if (this.webViewListener != null) {
            this.webViewListener.onLeftBtn(this.canGoBack() ? 1 : 0);
            this.webViewListener.onRightBtn(1);
        }
    }

    /**
     * Opens the payment app on a transfer page for the current user. If the app cannot be started,
     * a toast is shown. The flag makes onResume refresh the balance after the user returns.
     */
    public void withDraw() {
        try {
            String url = String.format("http://transfer.example/alipay/account/transferpage?bpid=%s&buid=%s", AppConfig.bpId, String.valueOf(ConfigStore.getUser().getUserId()));
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(String.format("alipays://platformapi/startapp?appId=20000067&url=%s", URLEncoder.encode(url))));
            this.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this.activity, "没有安装支付宝或者不是最新版", 0).show();
        }
        needTitleUpdate = true;
    }

    /**
     * Implemented by the hosting screen, which receives the toolbar state, titles, content height
     * and award results from this fragment.
     */
    public interface WebViewListener {
        void onContentHeight(int height);

        void onLeftBtn(int mode);

        void onPageChanged(boolean canGoBack, String title);

        void onReceivedTitle(String title);

        void onRightBtn(int mode);

        void onScoreAward(String result);
    }
}
