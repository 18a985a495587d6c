/*
 * Shows a draggable floating coin widget over the activity's decor view and runs a play timer that
 * pays out coins. A main-thread runnable ticks every 20 ms and adds non-idle time to the timer.
 * When the configured duration is reached, the progress ring fills and an award is picked, and a
 * tap then opens a claim dialog. A list of stop conditions, rebuilt on lifecycle and touch events,
 * switches the timer between idle and counting. Visibility depends on a coin policy read from a
 * bundled asset or fetched from the server. The widget position and today's play time are saved
 * per user, and the exit flow may offer coins based on completed rounds.
 */
package com.vallavan.lib.leto.mgc.coin;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallavan.lib.leto.LetoSettings;
import com.vallavan.lib.leto.api.mgc.RedPackRequest;
import com.vallavan.lib.leto.config.AppConfig;
import com.vallavan.lib.leto.dot.ThirdDotManager;
import com.vallavan.lib.leto.interfaces.ILetoContainer;
import com.vallavan.lib.leto.interfaces.ILetoContainerProvider;
import com.vallavan.lib.leto.interfaces.ILetoExitListener;
import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;
import com.vallavan.lib.leto.mgc.bean.CoinPolicy;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.dialog.HideCoinDialog;
import com.vallavan.lib.leto.mgc.dialog.IMGCCoinDialogListener;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;
import com.vallavan.lib.leto.mgc.util.MGCDialogUtil;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.utils.MarginLayoutAnimator;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.statistic.ThirdEvent;
import com.pelnefen.game.base.util.DensityUtil;
import com.pelnefen.game.base.util.DeviceUtil;
import com.pelnefen.game.base.util.GameUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 小游戏常驻挂件
 */
public class NewCoinFloatView extends BaseFloatView {
    private static final String TAG = NewCoinFloatView.class.getSimpleName();
    HideCoinDialog hideDialog;
    Dialog dialog;
    private FrameLayout floatLayout;
    ProgressView progressView;
    private LinearLayout panelLayout;
    private ImageView closeView;
    private ImageView iconView;
    private AnimationDrawable iconAnimation;
    private FrameLayout.LayoutParams layoutParams;
    private MarginLayoutAnimator marginAnimator;
    private FloatViewState pendingState;
    /**
     * Drag state machine: STANDBY until a move passes the 6 px threshold, then DRAG until the
     * snap-to-edge animation ends.
     */
    private FloatViewState dragState = FloatViewState.STANDBY;
    private boolean animating = false;
    private boolean landscape = false;
    private AppConfig appConfig;
    private int screenWidth;
    private int screenHeight;
    private int maxX;
    private int maxY;
    private int minX;
    private int minY;
    private float downRawX;
    private float downRawY;
    private int startLeftMargin;
    private int startTopMargin;
    private boolean floatEnabled; // 是否配置开启
    private boolean policyLoaded;
    private CoinPolicy coinPolicy;//金币限制
    private LinearLayout secondaryLayout;
    private TextView coinAddedText;
    /**
     * Read from the app config. In this mode the exit play time is measured in whole timer rounds,
     * and zero remaining videos becomes a stop condition.
     */
    private boolean highCoinMode; // h5的高返模式
    // 这个是获得奖励的数量
    private int totalCoins = 0;
    // 上次收获的金币数量
    private int lastAward = 0;
    /**
     * Only ever incremented, once per completed timer round; it drives the exit multiplier and
     * hasCompletedTimer.
     */
    private int timerRounds = 0; // timer的时候有多少轮
    private int maxRounds = 4; // h5的时候默认timer轮数最大值
    private boolean inBackground = false;
    private boolean stopped = false;
    private long lastTouchTime = 0;
    private int floatWidth;
    private int floatHeight;
    private boolean pendingFlag = false;
    /**
     * Set when a round completes and cleared on claim; while set, updateTimer does nothing, so
     * elapsed time stops mattering until the coins are claimed.
     */
    private boolean timerDone = false;
    private Handler handler;
    private int tickCount = 0;
    /**
     * Active play time for the current calendar day; it is reset when the day changes and
     * persisted through saveTodayPlayTime.
     */
    private long todayPlayMillis = 0;
    private long totalPlayMillis = 0;
    /**
     * Counts up to MGCSharedModel.local_timer_time and is reset to 0 after each claim.
     */
    private long timerElapsed = 0; // 当前计时的时间(默认大概20ms执行一次)
    private long lastTickMillis = 0; // 上次执行的时间
    /**
     * When true, a float the user hid is not brought back automatically on a later day.
     */
    private boolean skipHideCheck; // 是否跳过隔天重新显示的检查
    /**
     * True while the timer is paused; it starts true, so no time is counted until refreshStopState
     * finds no stop condition.
     */
    private boolean idle;
    /**
     * Rebuilt by collectStopReasons; entry i pairs with logMessages[i], so both lists must keep
     * the same order and length.
     */
    private List<Boolean> stopReasons = new ArrayList<>();
    private int todayYear;
    private int todayDayOfYear;
    /**
     * All non-idle time since creation, never reset; getPlayedSeconds reads it.
     */
    private long totalMillis = 0;
    private boolean readyToClaim = false; // 是否可以领取奖励了
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is added only while not idle. lastTickMillis is left alone while idle,
            // and refreshStopState resets it on resume so the paused gap is not counted.
            long currentTimeMillis = System.currentTimeMillis();
            if (!idle) {
                long elapsed = currentTimeMillis - lastTickMillis;
                timerElapsed += elapsed;
                todayPlayMillis += elapsed;
                lastTickMillis = currentTimeMillis;
                totalMillis += elapsed;
                // The tick itself only switches to idle after 10 s without a touch; leaving idle
                // again happens only through refreshStopState, for example from onUserActive.
                if (currentTimeMillis - lastTouchTime > 10000) {
                    idle = true;
                }
                updateTimer();
            }
            //每20s判断一次
            tickCount++;
            // With a 20 ms delay, 1000 ticks is about 20 s. The day check runs at that rate, and a
            // day change clears today's play time and saves it under the new day.
            if (tickCount % 1000 == 0 && !isToday(currentTimeMillis)) {
                todayPlayMillis = 0;
                recordToday();
                saveTodayPlayTime();
            }
            handler.postDelayed(tickRunnable, 20);
        }
    };
    private Runnable showIconRunnable = new Runnable() {
        @Override
        public void run() {
            coinAddedText.setVisibility(View.INVISIBLE);
            iconView.setVisibility(View.VISIBLE);
        }
    };
    private Runnable hideNewRunnable = new Runnable() {
        @Override
        public void run() {
            secondaryLayout.setVisibility(View.GONE);
        }
    };
    public List<RedPackRequest.LocalLimit> localLimits = new ArrayList<>();

    /**
     * Log text for each stop condition, indexed in the same order as the entries added in
     * collectStopReasons.
     */
    private static final String[] logMessages = {
            "游戏进入后台",
            "游戏还未启动完成",
            "正在请求奖励",
            "全局配置还未获取",
            "AppConfig为空",
            "没有游戏id",
            "浮窗创建失败",
            "后台没有打开金币中心",
            "今日视频剩余次数为0且为高倍模式",
            "今日能领的金币为0",
            "弹出窗口正在显示",
            "用户无操作时间超过阈值"
    };

    /**
     * Full visibility check, used once a policy load attempt finishes. It also brings back a float
     * the user hid on an earlier day, unless skipHideCheck is set. It refreshes the stop state
     * first and logs the timer status after deciding.
     */
    private void refreshVisibility() {
        refreshStopState();
        if (floatLayout == null || floatLayout.getContext() == null) {
            return;
        }
        if (floatEnabled && policyLoaded
                && MGCSharedModel.showCoinFloat
                && MGCSharedModel.todayCoinFloatReceivableCoin > 0
                && MGCSharedModel.local_timer_max_num > 0) {
            if (MGCSharedModel.shouldShowCoinFloat(floatLayout.getContext())) {
                showFloat();
            } else if (!skipHideCheck) {
                //关闭了第二天再显示
                if (!isSameDay(MGCSharedModel.getCoinFloatHideTime(floatLayout.getContext()), System.currentTimeMillis())) {
                    showFloat();
                    MGCSharedModel.setShowCoinFloat(floatLayout.getContext(), true);
                }
            }
        } else {
            hideFloat();
        }
        sendBenefitLog(StatisticEvent.LETO_COIN_GAMECENTER_TIMER_STATUS.ordinal());
    }

    /**
     * Keeps a left margin within [minX, maxX], where maxX is the screen width minus the float
     * width, so the widget stays fully on screen.
     */
    private float clampX(float x) {
        return Math.max(minX, Math.min(maxX, x));
    }

    private float clampY(float y) {
        return Math.max(minY, Math.min(maxY, y));
    }

    /**
     * Screen metrics must be computed before initView, because the default position and the
     * clamping in snapToEdge read screenWidth, screenHeight and the bounds. The timer starts idle,
     * and the first coin request decides whether the float is enabled at all.
     */
    private NewCoinFloatView(Activity context) {
        floatWidth = DensityUtil.dip2px(context, 52);
        floatHeight = DensityUtil.dip2px(context, 52);

        updateScreenMetrics(context, null);

        handler = new Handler(Looper.getMainLooper());
        idle = true;
        skipHideCheck = LetoSettings.shouldSkipCoinFloatHideCheck();
        initView(context);
        if (context instanceof ILetoContainer) {
            appConfig = ((ILetoContainer) context).getAppConfig();
        } else if (context instanceof ILetoContainerProvider) {
            appConfig = ((ILetoContainerProvider) context).getLetoContainer().getAppConfig();
        }
        // appConfig comes from the activity as a container or through a container provider; it is
        // dereferenced here right after that lookup.
        highCoinMode = appConfig.isHighCoin();
        //上次游戏时间
        recordToday();
        loadTodayPlayTime();
        handler.postDelayed(tickRunnable, 20);
        MGCApiUtil.getUserCoin(context, new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                handleCoinResult(data);
            }

            public void handleCoinResult(GetUserCoinResultBean obj) {
                // The result is handled by posting to the main-looper handler, so the state writes
                // and view work below run on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Classify values 11 and 12 use the H5 coin switch; every other value uses
                        // the general coin switch.
                        boolean is_game_pay = appConfig.getClassify() == 12 || appConfig.getClassify() == 11;
                        floatEnabled = MGCSharedModel.initOK &&
                                ((is_game_pay && MGCSharedModel.coinEnabledH5) || (!is_game_pay && MGCSharedModel.coinEnabled));
                        if (MGCSharedModel.circleTime > 0) {
                            // Rounds per high-coin interval, for example 120000 / 30000 = 4; an
                            // interval shorter than one round, such as 20000 / 30000 = 0, is
                            // raised to 1.
                            maxRounds = (int) (MGCSharedModel.highCoinInterval / MGCSharedModel.circleTime);
                            maxRounds = Math.max(1, maxRounds);
                        } else {
                            maxRounds = 4; // 默认值
                        }
                        // The policy is loaded only after the enable flag is known; loadLimits
                        // then triggers the first visibility decision.
                        loadLimits(context);
                    }
                });
            }

            @Override
            public void onFailure(String msg, String originMsg) {
                super.onFailure(msg, originMsg);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideFloat();
                    }
                });
            }
        });
    }

    /**
     * Inflates the widget once and attaches it to the decor view with top-left gravity, so its
     * margins act as screen coordinates. It starts hidden until a visibility check shows it.
     */
    private void initView(Activity context) {
        if (floatLayout == null) {
            ViewGroup container = (ViewGroup) context.getWindow().getDecorView();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            }
            floatLayout = (FrameLayout) LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.leto_coin_new_float_view"), null);
            progressView = floatLayout.findViewById(MResource.getIdByName(context, "R.id.progressview"));
            coinAddedText = floatLayout.findViewById(MResource.getIdByName(context, "R.id.coin_added"));
            iconView = floatLayout.findViewById(MResource.getIdByName(context, "R.id.icon"));
            closeView = floatLayout.findViewById(MResource.getIdByName(context, "R.id.close"));
            iconAnimation = (AnimationDrawable) iconView.getDrawable();

            Point pos = MGCSharedModel.getCoinFloatPos(context);
            // A coordinate of -1 means no saved position: x defaults to the right edge and y to a
            // quarter of the screen height, e.g. 1920 / 4 = 480.
            if (pos.x == -1) {
                pos.x = screenWidth - floatWidth;
            }
            if (pos.y == -1) {
                pos.y = screenHeight / 4;
            }
            layoutParams.leftMargin = pos.x;
            layoutParams.topMargin = pos.y;
            // Snapping before addView means a saved position from another orientation or screen
            // size is clamped and placed on an edge before the first layout.
            snapToEdge();
            container.addView(floatLayout, layoutParams);
            setupTouchListener();
            floatLayout.setVisibility(View.GONE);
            dragState = FloatViewState.STANDBY;
        }
    }

    private void setupTouchListener() {
        marginAnimator = new MarginLayoutAnimator(floatLayout, layoutParams);
        closeView.setVisibility(View.INVISIBLE);
        coinAddedText.setVisibility(View.INVISIBLE);
        floatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While the edge animation runs, touches are refused so the start margins
                        // are not captured mid-animation.
                        if (animating) {
                            return false;
                        }

                        if (dragState == FloatViewState.STANDBY) {
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            startLeftMargin = layoutParams.leftMargin;
                            startTopMargin = layoutParams.topMargin;
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        if (dragState == FloatViewState.DRAG) {
                            handleStateChange(FloatViewState.STANDBY);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // 直接奖励
                        if (dragState == FloatViewState.DRAG) {
                            handleStateChange(FloatViewState.STANDBY);
                            return true;
                        } else {
                            // getX/getY are relative to the widget, so a tap counts only if the
                            // finger is lifted inside the 52 dp square.
                            if (event.getX() >= 0 && event.getX() <= floatWidth && event.getY() >= 0 && event.getY() <= floatHeight) {
                                onFloatClicked();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Dragging is ignored while the panel layout is visible.
                        if (!isDialogVisible()) {
                            float eventX = event.getRawX();
                            float eventY = event.getRawY();

                            float xOffset = eventX - downRawX;
                            float yOffset = eventY - downRawY;
                            if (dragState != FloatViewState.DRAG) {
                                if (dragState == FloatViewState.STANDBY && (Math.abs(xOffset) > 6 || Math.abs(yOffset) > 6)) {
                                    dragState = FloatViewState.DRAG;
                                }
                            }

                            if (dragState == FloatViewState.DRAG) {
                                // The new position is the margin at touch-down plus the finger
                                // offset, clamped, e.g. 900 + 80 = 980, which is then clamped to
                                // maxX.
                                float xTranslation = clampX(startLeftMargin + xOffset);
                                float yTranslation = clampY(startTopMargin + yOffset);
                                marginAnimator.setTranslation(xTranslation, yTranslation);
                                return true;
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    /**
     * Progress is shown in thousandths: 15000 ms elapsed of a 30000 ms round gives 500. A zero
     * duration leaves the timer unused. On completion the round is counted, the award is picked
     * and the claim state is set, once per round.
     */
    private void updateTimer() {
        if (timerDone) {
            return;
        }
        if (MGCSharedModel.local_timer_time == 0) {
            return;
        }
        if (timerElapsed >= MGCSharedModel.local_timer_time) {
            setProgress(1000);
            ++timerRounds;
            // The animation is started before readyToClaim is set, but its reset runs 2 s later,
            // so the reset already sees the claim state and shows the gift image.
            startGiftAnimation();
            timerDone = true;
            readyToClaim = true;
            lastAward = pickAward(); // 可以领取奖励
            totalPlayMillis += MGCSharedModel.local_timer_time;
        } else { // 不断刷新进度条
            setProgress((int) (timerElapsed * 1000 / MGCSharedModel.local_timer_time));
        }
    }

    /**
     * Stops any running frame animation and shows the static gift drawable when a claim is
     * pending, or the coin animation drawable otherwise.
     */
    public void resetIconDrawable() {
        if (iconAnimation != null && iconAnimation.isRunning()) {
            iconAnimation.stop();
        }
        if (iconView != null) {
            Context context = iconView.getContext();
            if (readyToClaim) {
                iconView.setImageResource(MResource.getIdByName(context, "R.drawable.leto_coin_gift_get"));
            } else {
                iconView.setImageResource(MResource.getIdByName(context, "R.drawable.leto_coin_anim"));
            }
        }
    }

    /**
     * Swaps in the coin animation drawable, re-reads it as the AnimationDrawable to start, and
     * posts a reset after 2 s on a separate main-looper handler.
     */
    private void startGiftAnimation() {
        if (iconAnimation != null && iconAnimation.isRunning()) {
            iconAnimation.stop();
        }
        if (iconView == null) {
            return;
        }
        Context context = iconView.getContext();
        iconView.setImageResource(MResource.getIdByName(context, "R.drawable.leto_coin_anim"));
        iconAnimation = (AnimationDrawable) iconView.getDrawable();
        iconAnimation.start();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                resetIconDrawable();
            }
        }, 2000);
    }

    // 根据玩家当前金币获得金币限额
    public CoinPolicy.LocalLimit findLocalLimit() {
        // Picks the first tier whose limit is at least the user's current coins, so the tiers are
        // assumed to be in ascending order. With limits 100, 500 and 1000, a balance of 300 picks
        // 500 and a balance of 2000 falls back to the last tier. With no tiers it returns null.
        List<CoinPolicy.LocalLimit> localLimits = coinPolicy.getLocal_limits();
        if (localLimits != null && localLimits.size() > 0) {
            CoinPolicy.LocalLimit localLimit = null;
            // 这个coin指的是已有的金币
            // 这个limit是已有金币的上限
            boolean find = false;
            for (CoinPolicy.LocalLimit limit : localLimits) {
                if (MGCSharedModel.myCoin <= limit.limit) {
                    localLimit = limit;
                    find = true;
                    break;
                }
            }
            if (!find) {
                localLimit = localLimits.get(localLimits.size() - 1); // 最后一个元素
            }
            return localLimit;
        }
        return null;
    }

    // 找到一个金币额度min和max之间的随机值
    private int randomAward(CoinPolicy.LocalLimit limit) {
        if (limit == null) {
            return 0;
        }
        // nextInt excludes its bound, so min 10 and max 20 yield 10 to 19. When max is not above
        // min, min is used, and a negative min gives 0.
        if (limit.max_award > limit.min_award) {
            Random random = new Random();
            return random.nextInt(limit.max_award - limit.min_award) + limit.min_award;
        } else {
            return limit.min_award > 0 ? limit.min_award : 0;
        }
    }

    private int pickAward() {
        // Uses the same tier rule and random range as randomAward. The result is stored as
        // lastAward when a round completes.
        CoinPolicy.LocalLimit localLimit = findLocalLimit();
        if (localLimit == null) {
            return 0;
        }
        if (localLimit.max_award > localLimit.min_award) {
            // 找到一个区间的随机值
            Random random = new Random();
            return random.nextInt(localLimit.max_award - localLimit.min_award) + localLimit.min_award;
        } else {
            return localLimit.min_award > 0 ? localLimit.min_award : 0;
        }
    }

    //领取计时器金币
    private void onCoinsClaimed(int finalAmount) {
        // curCoin comes from the dialog, so the credited amount is whatever the dialog reports,
        // not lastAward.
        totalCoins += finalAmount;
        MGCSharedModel.todayCoin += finalAmount;
        lastAward = 0; // 领取之后就没了
        // 重置
        timerElapsed = 0;
        timerDone = false;
        // Clearing timerDone removes one stop condition, so refreshing here can resume counting
        // for the next round straight after a claim.
        refreshStopState();
        setProgress(0);
        if (iconView != null) {
            Context context = iconView.getContext();
            iconView.setImageResource(MResource.getIdByName(context, "R.drawable.leto_coin_anim"));
        }
        fetchUserCoin();
    }

    /**
     * Each entry true means the timer must idle. The add order is fixed by logMessages and must
     * stay in step with it.
     */
    private void collectStopReasons() {
        stopReasons.clear();
        stopReasons.add(inBackground);
        // This entry is true while stopped is false. handleExit clears stopped and onStop sets it.
        stopReasons.add(!stopped);
        stopReasons.add(timerDone);
        stopReasons.add(!MGCSharedModel.initOK || !MGCSharedModel.isCoinConfigInited());
        stopReasons.add(appConfig == null);
        stopReasons.add(appConfig == null || TextUtils.isEmpty(appConfig.getAppId()));
        stopReasons.add(floatLayout == null || floatLayout.getContext() == null);
        stopReasons.add(!floatEnabled);
        stopReasons.add(highCoinMode && MGCSharedModel.leftVideoTimes <= 0); // 高返设置并且剩余次数为0
        stopReasons.add(MGCSharedModel.todayCoinFloatReceivableCoin <= 0); // 这样不会显示浮窗
        stopReasons.add(isDialogVisible());
        stopReasons.add(System.currentTimeMillis() - lastTouchTime > 10 * 1000); // 用户无操作时间超过阈值
    }

    /**
     * Turns the stop conditions into the idle flag, logging each active one. Going idle adds the
     * time since the last tick before updating the timer. Resuming sets lastTickMillis to now, so
     * the idle period is skipped.
     */
    private void refreshStopState() {
        collectStopReasons();
        boolean newIdle = false;
        for (int i = 0; i < stopReasons.size(); ++i) {
            boolean one = stopReasons.get(i);
            if (one) {
                LetoTrace.d(TAG, "Coin float will be stopped because: " + logMessages[i]);
                newIdle = true;
            }
        }
        if (newIdle != idle) {
            idle = newIdle;
            if (idle) {
                long millis = System.currentTimeMillis() - lastTickMillis;
                timerElapsed += millis;
                updateTimer();
            } else { // 开始重新计时
                lastTickMillis = System.currentTimeMillis();
            }
        }
    }

    /**
     * Returning to the foreground clears the background condition, re-reads today's saved play
     * time and refreshes the coin balance, which re-runs the visibility check.
     */
    @Override
    public void onResume() {
        inBackground = false;
        refreshStopState();
        refreshFloatVisibility();
        loadTodayPlayTime();
        fetchUserCoin(); // 刷新金币余额
    }

    @Override
    public void onPause() {
        // Marking background pauses the timer before today's play time is saved.
        inBackground = true;
        refreshStopState();
        saveTodayPlayTime();
    }

    // 刷新用户金币后更新浮窗显示
    private void fetchUserCoin() {
        // The getContext call runs before the null check, so this needs a live floatLayout. Only
        // success is handled; the result itself is unused, and the callback posts a visibility
        // refresh to the main thread.
        Context context = floatLayout.getContext();
        if (context == null) {
            return;
        }
        MGCApiUtil.getUserCoin(context, new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                handleCoinResult(data);
            }

            public void handleCoinResult(GetUserCoinResultBean obj) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshFloatVisibility();
                    }
                });
            }
        });
    }

    /**
     * Lighter check used on resume and after balance refreshes. It does not need policyLoaded, and
     * it hides the float when shouldShowCoinFloat is false, with no next-day re-show.
     */
    private void refreshFloatVisibility() {
        if (floatEnabled && MGCSharedModel.showCoinFloat
                && MGCSharedModel.todayCoinFloatReceivableCoin > 0 && MGCSharedModel.local_timer_max_num > 0
                && floatLayout != null) {
            if (MGCSharedModel.shouldShowCoinFloat(floatLayout.getContext())) {
                showFloat();
            } else {
                hideFloat();
            }
        } else {
            hideFloat();
        }

    }

    @Override
    public void onStop() {
        // Setting stopped makes the second stop condition false; refreshStopState then
        // re-evaluates the rest.
        stopped = true;
        refreshStopState();
    }

    @Override
    public void updateAppConfig(AppConfig appConfig) {
        // highCoinMode keeps its old value when a null config is passed.
        this.appConfig = appConfig;
        if (this.appConfig != null) {
            highCoinMode = this.appConfig.isHighCoin();
        }
        refreshStopState();
    }

    @Override
    public void handleExit(Activity activity, final ILetoExitListener listener) {
        // Clearing stopped turns the second stop condition on, so the timer idles before the exit
        // flow starts.
        stopped = false;
        refreshStopState();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        long playTime;
        if (highCoinMode) {
            // In high-coin mode the play time counts only rounds since the last full interval:
            // with a 30000 ms round, 5 rounds and maxRounds 4, it is 30000 × (5 % 4) = 30000.
            playTime = MGCSharedModel.local_timer_time * (timerRounds % maxRounds);
        } else {
            playTime = totalPlayMillis; // 到底玩了多久
        }

        //展示金币
        if (MGCSharedModel.local_timer_logout_show) {
            //弹窗的倍数
            int billboards = timerRounds >= MGCSharedModel.local_timer_coins_max_multiple
                    ? MGCSharedModel.local_timer_coins_max_multiple : timerRounds;
            if (billboards > 0) {
                CoinPolicy.LocalLimit localLimit = findLocalLimit();
                if (localLimit != null) {
                    // One random award from the current tier times the multiplier; the listener is
                    // called with the play time only when the dialog exits.
                    int coin = randomAward(localLimit) * billboards;
                    final long finalPlayTime = playTime;
                    IMGCCoinDialogListener mgcListener = new IMGCCoinDialogListener() {
                        @Override
                        public void onExit(boolean triggerVideo, int curCoin) {
                            if (listener != null) {
                                listener.onExit(finalPlayTime);
                            }
                        }
                    };
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    dialog = MGCDialogUtil.showMGCCoinDialog(activity, null, coin, localLimit.video_ratio,
                            CoinDialogScene.PLAY_GAME_LOCAL_EXIT, mgcListener);
                    // Returns early so the listener is not also called directly; the dialog's exit
                    // callback does it.
                    return;
                }
            }
        }
        if (listener != null) {
            listener.onExit(playTime);
        }
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Metrics are recomputed before snapping so the new orientation's bounds and navigation
        // bar size apply.
        updateScreenMetrics(activity, newConfig);
        snapToEdge();
    }

    private void snapToEdge() {
        if (floatLayout == null) {
            return;
        }
        // Snaps horizontally to the nearer edge by the clamped x: with width 1080 and float 156, x
        // 600 > 540 goes to 924. In landscape it always goes to x 0. y is only clamped.
        float x = clampX(layoutParams.leftMargin);
        float y = clampY(layoutParams.topMargin);
        float finalX;
        if (landscape) {
            finalX = 0;
        } else {
            finalX = x > screenWidth / 2 ? screenWidth - floatWidth : 0;
        }
        layoutParams.leftMargin = (int) finalX;
        layoutParams.topMargin = (int) y;
    }

    private void updateScreenMetrics(Context context, Configuration newConfig) {
        if (context == null) {
            return;
        }

        // The new configuration is used when given, because the resources may not yet reflect the
        // change.
        if (newConfig != null) {
            landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;

        LetoTrace.d(TAG, "width1 = " + dm.widthPixels);
        screenWidth = dm.widthPixels;
        // With a navigation bar, its size is added to the width in landscape or to the height in
        // portrait, so the bounds cover the full display.
        if (DeviceUtil.checkDeviceHasNavigationBar(context) && landscape) {
            screenWidth = dm.widthPixels + DeviceUtil.getNavigationBarHeightIfRoom(context);
        } else if (DeviceUtil.checkDeviceHasNavigationBar(context) && !landscape) {
            screenHeight = dm.heightPixels + DeviceUtil.getNavigationBarHeightIfRoom(context);
        }
        minX = 0;
        minY = 0;
        maxX = screenWidth - floatWidth;
        maxY = screenHeight - floatHeight;
    }

    @Override
    public void onUserActive() {
        // Every touch refreshes the idle threshold and may resume the timer if no other stop
        // condition is active.
        lastTouchTime = System.currentTimeMillis();
        refreshStopState();
    }

    private void onFloatClicked() {
        // Taps do nothing until a round completes. The dialog amount is drawn fresh from the tier,
        // separately from lastAward.
        if (!readyToClaim) {
            return;
        }
        sendBenefitLog(StatisticEvent.LETO_BENEFITS_ENTER_CLICK.ordinal());
        try {
            ThirdDotManager.sendCoinFloatClick(floatLayout.getContext(), ThirdEvent.COIN_FLOAT_TYPE_NEW);
        } catch (Throwable ignored) {
        }
        resetIconDrawable();
        Context context = iconView.getContext();
        CoinPolicy.LocalLimit localLimit = findLocalLimit();
        if (localLimit != null) {
            int coin = randomAward(localLimit);
            IMGCCoinDialogListener listener = new IMGCCoinDialogListener() {
                @Override
                public void onExit(boolean triggerVideo, int curCoin) {
                    // The claim state is cleared only when the dialog exits, so a
                    // dismissed-then-reopened flow can still claim.
                    onCoinsClaimed(curCoin);
                    readyToClaim = false;
                }
            };
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            // Ad type 1 uses the red-pack workflow dialog with the same coin, ratio and listener;
            // any other value uses the standard coin dialog. Any dialog still showing is dismissed
            // first so only one is held.
            if (MGCSharedModel.open_ad_type == 1) {
                RedPackRequest request = new RedPackRequest();
                request.mode = RedPackRequest.Mode.NEW_COIN_FLOAT;
                request.redPackId = Integer.MAX_VALUE;
                request.workflow = 1;
                request.scene = CoinDialogScene.PLAY_GAME_LOCAL;
                request.coin = coin;
                request.videoRatio = localLimit.video_ratio;
                request.listener = listener;
                dialog = MGCDialogUtil.showRedPackDialogForWorkflow1(context, request);
            } else {
                dialog = MGCDialogUtil.showMGCCoinDialog(context, null, coin, localLimit.video_ratio,
                        CoinDialogScene.PLAY_GAME_LOCAL, listener);
            }
        } else {
            // Shown when the policy has no tiers; the timer stays done until a claim happens.
            ToastUtil.s(context, "金币配置异常，请联系管理员");
        }
    }

    /**
     * The dialog state is taken from the panel layout's visibility.
     */
    private boolean isDialogVisible() {
        return panelLayout != null && panelLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        // Each view is detached from its parent and dropped. Tick and helper callbacks are removed
        // so no runnable touches the released views, and any open dialogs are dismissed.
        if (floatLayout != null && floatLayout.getParent() != null) {
            ((ViewGroup) floatLayout.getParent()).removeView(floatLayout);
            floatLayout = null;
        }
        if (panelLayout != null && panelLayout.getParent() != null) {
            ((ViewGroup) panelLayout.getParent()).removeView(panelLayout);
            panelLayout = null;
        }
        if (secondaryLayout != null && secondaryLayout.getParent() != null) {
            ((ViewGroup) secondaryLayout.getParent()).removeView(secondaryLayout);
            secondaryLayout = null;
        }

        if (handler != null) {
            handler.removeCallbacks(hideNewRunnable);
            handler.removeCallbacks(showIconRunnable);
            handler.removeCallbacks(tickRunnable);
        }
        if (hideDialog != null && hideDialog.isShowing()) {
            hideDialog.dismiss();
        }
        hideDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Hides the widget, panel and secondary layouts and reports the hide. The try also absorbs the
     * failure when floatLayout is null.
     */
    public void hideFloat() {
        if (floatLayout != null) {
            floatLayout.setVisibility(View.GONE);
        }
        if (panelLayout != null) {
            panelLayout.setVisibility(View.GONE);
        }
        if (secondaryLayout != null) {
            secondaryLayout.setVisibility(View.GONE);
        }
        try {
            ThirdDotManager.sendCoinFloatHide(floatLayout.getContext(), ThirdEvent.COIN_FLOAT_TYPE_NEW);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Makes the widget visible and reports the show; a reporting failure or a null widget is
     * ignored.
     */
    public void showFloat() {
        if (floatLayout != null) {
            floatLayout.setVisibility(View.VISIBLE);
        }
        try {
            ThirdDotManager.sendCoinFloatShow(floatLayout.getContext(), ThirdEvent.COIN_FLOAT_TYPE_NEW);
        } catch (Throwable ignored) {
        }
    }

    /**
     * The only way to build an instance; construction attaches views and starts the timer and
     * network requests right away.
     */
    public static BaseFloatView create(Activity activity) {
        return new NewCoinFloatView(activity);
    }

    /**
     * Only a STANDBY request coming from DRAG does anything: it starts the snap animation.
     * Requests during an animation are dropped.
     */
    private void handleStateChange(FloatViewState state) {
        if (!animating) {
            switch (state) {
                case STANDBY:
                    switch (dragState) {
                        case DRAG:
                            //如果是拖动则需要回到边缘
                            animateToEdge();
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Animates x to the nearer horizontal edge over 300 ms through the "translationX" property of
     * marginAnimator. When it ends, dragState returns to STANDBY and the final margins are saved,
     * to be read back by initView.
     */
    private void animateToEdge() {
        animating = true;
        pendingState = FloatViewState.STANDBY;
        int dstX;
        // The nearer edge is chosen by the current left margin against half the width: 300 of 1080
        // goes to 0, and 700 goes to 924 with a 156 px float.
        boolean toLeft = layoutParams.leftMargin < screenWidth / 2;
        if (toLeft) {
            dstX = 0;
        } else {
            dstX = screenWidth - floatWidth;
        }
        LetoTrace.d(TAG, "dstX: " + dstX);
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(marginAnimator, "translationX", layoutParams.leftMargin, dstX);
        translationAnim.setDuration(300);
        translationAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                dragState = pendingState;
                if (floatLayout != null && floatLayout.getContext() != null) {
                    MGCSharedModel.setCoinFloatPos(floatLayout.getContext(), layoutParams.leftMargin, layoutParams.topMargin);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationAnim.start();
    }

    private enum FloatViewState {
        STANDBY,
        DRAG,
    }

    /**
     * Days are compared by year and day-of-year in the default time zone, so a single day-of-year
     * check is enough across years.
     */
    private boolean isSameDay(long tag1, long tag2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(tag1);
        int year1 = c1.get(Calendar.YEAR);
        int dayOfYear1 = c1.get(Calendar.DAY_OF_YEAR);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(tag2);
        int year2 = c2.get(Calendar.YEAR);
        int dayOfYear2 = c2.get(Calendar.DAY_OF_YEAR);
        return year1 == year2 && dayOfYear1 == dayOfYear2;
    }

    /**
     * Compares against the day stored by recordToday, not against the current clock.
     */
    private boolean isToday(long tag) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(tag);
        int year = c.get(Calendar.YEAR);
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        return todayYear == year && todayDayOfYear == dayOfYear;
    }

    /**
     * Stores the current calendar day used by isToday; it is called at construction and whenever
     * the tick sees a day change.
     */
    private void recordToday() {
        Calendar c = Calendar.getInstance();
        todayYear = c.get(Calendar.YEAR);
        todayDayOfYear = c.get(Calendar.DAY_OF_YEAR);
    }

    // 读取当前用户当天的游戏时长
    private void loadTodayPlayTime() {
        // The saved time counts only if its timestamp falls on the recorded day; otherwise today
        // starts at 0.
        Context context = floatLayout.getContext();
        long savedTimeTag = GameUtil.loadLongForCurrentUser(context, "TODAY_TAG");
        if (isToday(savedTimeTag)) {
            // 如果是当天，则直接读取保存的时间
            todayPlayMillis = GameUtil.loadLongForCurrentUser(context, "TODAY_TIME");
        } else {
            // 如果不是当天，则初始化
            todayPlayMillis = 0;
        }
    }

    private void saveTodayPlayTime() {
        if (floatLayout == null || floatLayout.getContext() == null) {
            return;
        }
        // Stores the current time as the day tag next to the value, so loadTodayPlayTime can tell
        // whether the saved time belongs to today.
        long timeTag = System.currentTimeMillis();
        GameUtil.saveLongForCurrentUser(floatLayout.getContext(), todayPlayMillis, "TODAY_TIME");
        GameUtil.saveLongForCurrentUser(floatLayout.getContext(), timeTag, "TODAY_TAG");
    }

    @Override
    public boolean hasCompletedTimer() {
        // True once any round has completed since creation, because timerRounds is never reset.
        return timerRounds > 0;
    }

    @Override
    public int getLastAward() {
        // The award picked at the last completed round, or 0 after a claim.
        return lastAward;
    }

    @Override
    public int getTotalCoins() {
        // Total of the amounts reported by claim dialogs in this session.
        return totalCoins;
    }

    private void sendBenefitLog(int logType) {
        if (floatLayout == null || floatLayout.getContext() == null) {
            return;
        }
        // All numeric fields are 0 and the source is tagged "localtimer"; appConfig must not be
        // null here.
        GameStatisticManager.statisticBenefitLog(floatLayout.getContext(), appConfig.getAppId(),
                logType, 0, 0, 0, 0, "localtimer", 0);
    }

    @Override
    public int getPlayedSeconds() {
        // The cast applies before the division, so the millisecond total is narrowed to int and
        // then divided by 1000.
        return (int) totalMillis / 1000;
    }

    /**
     * A bundled policy asset takes priority and also forces the float on regardless of the server
     * switch. If the asset cannot be opened, the policy is fetched from the server instead. Either
     * path ends in refreshVisibility.
     */
    public void loadLimits(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("locallimits.json");
            if (inputStream != null) {
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                coinPolicy = new Gson().fromJson(reader, CoinPolicy.class);
                // 已经从本地获取成功，只要这个没问题
                floatEnabled = true;
                policyLoaded = true;
                refreshVisibility();
            } else {
                fetchCoinLimit(context); // 获取金币限制
            }
        } catch (IOException e) {
            e.printStackTrace();
            fetchCoinLimit(context); // 获取金币限制
        } finally {
            // The stream is closed on every path; a close error is only printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null policy or a failed request disables the float; each outcome ends in
     * refreshVisibility, which then hides it.
     */
    public void fetchCoinLimit(Context context) {
        MGCApiUtil.getCoinLimit(context, new HttpCallbackDecode<CoinPolicy>(context, null) {
            @Override
            public void onDataSuccess(CoinPolicy data) {
                handlePolicy(data);
            }

            public void handlePolicy(CoinPolicy policy) {
                if (policy != null) {
                    coinPolicy = policy;
                    policyLoaded = true;
                } else {
                    floatEnabled = false;
                    policyLoaded = false;
                }
                refreshVisibility();
            }

            @Override
            public void onFailure(String msg, String originMsg) {
                floatEnabled = false;
                policyLoaded = false;
                refreshVisibility();
            }
        });
    }
}
