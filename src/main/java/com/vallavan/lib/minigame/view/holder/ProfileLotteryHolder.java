/*
 * A profile row in the game-center list that shows the user's avatar, coin balance and its money
 * value, plus entry icons for daily tasks, a lottery and a red-packet rain. The shared benefit
 * settings in MGCSharedModel decide which entry icons are shown. bind wires the click listeners
 * and sets each icon's visibility. It then fills the coin text from the cached
 * MGCSharedModel.myCoin and asks the server for the balance, rewriting the texts when that request
 * succeeds. Task and lottery clicks start network requests whose callbacks open dialogs, and the
 * holder keeps the last dialog of each kind so a new one replaces any still showing.
 */
package com.vallavan.lib.minigame.view.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.mgc.WithdrawActivity;
import com.vallavan.lib.leto.mgc.bean.GameTaskResultBean;
import com.vallavan.lib.leto.mgc.bean.GetUserCoinResultBean;
import com.vallavan.lib.leto.mgc.bean.LotteryDailyInfoResultBean;
import com.vallavan.lib.leto.mgc.dialog.GameDailyTaskDialog;
import com.vallavan.lib.leto.mgc.dialog.LotteryVideoDialog;
import com.vallavan.lib.leto.mgc.model.MGCSharedModel;
import com.vallavan.lib.leto.mgc.util.MGCApiUtil;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.vallavan.lib.minigame.bean.GameCenterData;
import com.pelnefen.game.base.bean.LoginResultBean;
import com.pelnefen.game.base.db.LoginControl;
import com.pelnefen.game.base.http.HttpCallbackDecode;
import com.pelnefen.game.base.login.LoginManager;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.BaseAppUtil;
import com.pelnefen.game.base.util.GlideUtil;
import com.pelnefen.game.base.util.MResource;
import com.pelnefen.game.base.util.ToastUtil;

import java.util.List;

public class ProfileLotteryHolder extends BaseGameHolder<GameCenterData> {
    private View splitSpace;
    private FrameLayout taskView;
    private ImageView avatarView;
    private TextView coinText;
    private TextView moneyText;
    private ImageView lotteryIcon;
    private TextView bubbleText;
    private View profileView;
    private ImageView redPacketIcon;
    private GameCenterData data;
    /**
     * This is the item view's context, captured once in the constructor and used by every
     * callback; the red-packet click casts it to Activity, so that click needs the row inflated
     * from an Activity.
     */
    private Context context;
    /**
     * This is the last task dialog opened by loadTaskList; a later click dismisses it before
     * showing a new one.
     */
    GameDailyTaskDialog taskDialog;
    /**
     * This is the last dialog opened by openLottery, held for the same replace-on-reopen handling
     * as taskDialog.
     */
    LotteryVideoDialog lotteryDialog;

    /**
     * The row layout is looked up by name through MResource and inflated with attachToRoot false,
     * as list adapters require, so the list attaches it itself.
     */
    public static ProfileLotteryHolder create(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "R.layout.leto_gamecenter_item_profile_lottery"), parent, false);
        return new ProfileLotteryHolder(view);
    }

    /**
     * Child views are resolved by resource name at runtime rather than through R constants, once
     * per holder, and reused on every bind.
     */
    public ProfileLotteryHolder(View itemView) {
        super(itemView, null);
        Context context = itemView.getContext();
        splitSpace = itemView.findViewById(MResource.getIdByName(context,"R.id.split_space"));
        taskView = itemView.findViewById(MResource.getIdByName(context,"R.id.task_view"));
        avatarView = itemView.findViewById(MResource.getIdByName(context,"R.id.header"));
        coinText = itemView.findViewById(MResource.getIdByName(context,"R.id.coin"));
        moneyText = itemView.findViewById(MResource.getIdByName(context,"R.id.money"));
        lotteryIcon = itemView.findViewById(MResource.getIdByName(context,"R.id.lottery"));
        bubbleText = itemView.findViewById(MResource.getIdByName(context,"R.id.bubble"));
        profileView = itemView.findViewById(MResource.getIdByName(context,"R.id.profile"));
        redPacketIcon = itemView.findViewById(MResource.getIdByName(context,"R.id.redpacket"));

        this.context = context;

    }

    @Override
    public void bind(final GameCenterData data, int position) {
        this.data = data;
        final Context context = itemView.getContext();
        // compactInfo comes from BaseGameHolder; when it is present it is tagged with this item's
        // id and compact value.
        if (!(compactInfo == null)) {
            compactInfo.setCompact_id(data.getId());
            compactInfo.setCompact(data.getCompact());
        }
        // The spacer is hidden only for the first row, so the list does not open with a gap.
        splitSpace.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // Listeners are set again on every bind, each wrapped in ClickGuard's guarded listener.
        // The task, lottery and red-packet handlers first log a benefit-enter statistic tagged
        // "task", "openhb" or "hbrain".
        taskView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                GameStatisticManager.statisticBenefitLog(context, "",  StatisticEvent.LETO_BENEFITS_ENTER_CLICK.ordinal(), 0, 0,0, 0,"task", 0);
                loadTaskList();
                return true;
            }
        });
        lotteryIcon.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                GameStatisticManager.statisticBenefitLog(context, "",  StatisticEvent.LETO_BENEFITS_ENTER_CLICK.ordinal(), 0, 0,0, 0,"openhb", 0);
                openLottery();
                return true;
            }
        });
        profileView.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                // The profile area opens WithdrawActivity directly, with no statistic event.
                WithdrawActivity.start(ProfileLotteryHolder.this.context);
                return true;
            }
        });

        redPacketIcon.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
            @Override
            public boolean onClicked() {
                GameStatisticManager.statisticBenefitLog(context, "",  StatisticEvent.LETO_BENEFITS_ENTER_CLICK.ordinal(), 0, 0,0, 0,"hbrain", 0);
                // The red-packet rain is handed to a listener registered on Leto, along with the
                // channel id; when none is registered the click only logs the statistic.
                if(Leto.getInstance().getGiftRainListener() != null)
                    Leto.getInstance().getGiftRainListener().show((Activity)ProfileLotteryHolder.this.context, BaseAppUtil.getChannelID(ProfileLotteryHolder.this.context));
                return true;
            }
        });

        loadAvatar();
        // Each entry icon shows only when benefitSettings exists, that entry's settings exist, and
        // both is_open and is_center_show equal 1. Anything else, including null settings, sets it
        // to GONE so it takes no space.
        if (MGCSharedModel.benefitSettings != null && MGCSharedModel.benefitSettings.getOpenhb() != null && MGCSharedModel.benefitSettings.getOpenhb().getIs_open() == 1 && MGCSharedModel.benefitSettings.getOpenhb().is_center_show == 1)
            lotteryIcon.setVisibility(View.VISIBLE);
        else
            lotteryIcon.setVisibility(View.GONE);

        if (MGCSharedModel.benefitSettings != null && MGCSharedModel.benefitSettings.getTask() != null && MGCSharedModel.benefitSettings.getTask().getIs_open() == 1 && MGCSharedModel.benefitSettings.getTask().is_center_show == 1)
            taskView.setVisibility(View.VISIBLE);
        else
            taskView.setVisibility(View.GONE);
        if (MGCSharedModel.benefitSettings != null && MGCSharedModel.benefitSettings.getHbrain() != null && MGCSharedModel.benefitSettings.getHbrain().getIs_open() == 1 && MGCSharedModel.benefitSettings.getHbrain().is_center_show == 1)
            redPacketIcon.setVisibility(View.VISIBLE);
        else
            redPacketIcon.setVisibility(View.GONE);


        // The cached balance is shown at once. The money line divides coins by coinRmbRatio in
        // float and prints two decimals, so 1234 coins at a ratio of 100 gives 12.34. A ratio of 0
        // gives Infinity rather than an exception.
        if (coinText != null)
            coinText.setText(String.valueOf(MGCSharedModel.myCoin));
        if (moneyText != null)
            moneyText.setText(String.format("%.02f元", (((float)MGCSharedModel.myCoin) / (float)MGCSharedModel.coinRmbRatio)));

        // Then the latest balance is requested; if the request fails, the cached values stay on
        // screen.
        updateCoinDisplay();
    }

    /**
     * The task list is fetched and shown in a fresh GameDailyTaskDialog. A null or empty list
     * gives a toast instead, and a failure toasts the server message, or a fallback text when that
     * message is empty.
     */
    private void loadTaskList() {
        MGCApiUtil.getGameTaskList(context, "", 0, new HttpCallbackDecode<List<GameTaskResultBean>>(context, null, new TypeToken<List<GameTaskResultBean>>(){}.getType()) {
            @Override
            public void onDataSuccess(List<GameTaskResultBean> data) {
                showTasks(data);
            }

            public void showTasks(List<GameTaskResultBean> data) {
                try {
                    if (data != null && data.size() > 0) {

                        if (context == null) return;

                        // Any earlier task dialog is dismissed and dropped first, so repeated
                        // clicks don't stack two dialogs.
                        if (taskDialog != null)
                        {
                            if (taskDialog.isShowing())
                                taskDialog.dismiss();
                            taskDialog = null;
                        }
                        taskDialog = new GameDailyTaskDialog(context, "", "", "");
                        taskDialog.setTaskData(data);
                        taskDialog.show();
                    } else {
                        ToastUtil.s(context, "暂无任务");
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.s(context, msg);
                } else {
                    ToastUtil.s(context, "获取任务列表失败");
                }
            }
        });
    }

    /**
     * The lottery dialog opens only after two checks: a local five-minute cooldown measured from
     * the last lottery time that LoginControl stores, then the server's count of draws left today.
     */
    private void openLottery()
    {
        if (context == null) return;
        long lastTime = LoginControl.getLotteryLastTime();
        long elapsed = System.currentTimeMillis() - lastTime;

        // at most one lottery every five minutes
        if (elapsed < 5 * 60 * 1000) {
            // With 200,000 ms elapsed, 100,000 ms remain, which is 1 whole minute, so the toast
            // says 1 minute. With 40,000 ms left, the minutes round down to 0 and the toast
            // switches to 40 seconds.
            int remain_ms = (int)(5 * 60 *1000 - elapsed);
            int remain_mins = remain_ms / 1000 / 60;

            if(remain_mins > 0) {
                ToastUtil.s(context, String.format("请%d分钟后再试", remain_mins));
            } else {
                int remain_s = remain_ms / 1000;
                ToastUtil.s(context, String.format("请%d秒后再试", remain_s));
            }
            return;
        }


        MGCApiUtil.getGameLotteryDailyInfo(context, "", new HttpCallbackDecode<LotteryDailyInfoResultBean>(context, null) {
            @Override
            public void onDataSuccess(LotteryDailyInfoResultBean data) {
                showLottery(data);
            }

            public void showLottery(final LotteryDailyInfoResultBean data) {
                if (data != null) {
                    // Draws left are max_times minus done_times; zero or less stops here with a
                    // toast, for example when 3 of 3 are done. A null response does nothing.
                    if (data.getMax_times() - data.getDone_times() <= 0) {
                        ToastUtil.s(context, "今天次数已用尽，请明天再试");
                        return;
                    }
                    // The dialog is built through a main-looper Handler, so it is shown on the UI
                    // thread whatever thread runs this callback.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (lotteryDialog != null)
                                {
                                    if (lotteryDialog.isShowing())
                                        lotteryDialog.dismiss();
                                    lotteryDialog = null;
                                }
                                lotteryDialog = new LotteryVideoDialog(context);
                                lotteryDialog.setLotteryInfo(data);
                                lotteryDialog.show();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Unlike the task request, the failure path here toasts msg as given, with no
                // fallback text.
                ToastUtil.s(context, msg);
            }
        });
    }

    /**
     * On success, applyCoin refills both texts from MGCSharedModel.myCoin in the same format as
     * bind. A failure leaves the texts unchanged.
     */
    private void updateCoinDisplay()
    {
        MGCApiUtil.getUserCoin(context, new HttpCallbackDecode<GetUserCoinResultBean>(context, null) {
            @Override
            public void onDataSuccess(GetUserCoinResultBean data) {
                applyCoin(data);
            }

            public void applyCoin(GetUserCoinResultBean data) {
                if (coinText != null)
                    coinText.setText(String.valueOf(MGCSharedModel.myCoin));
                if (moneyText != null)
                    moneyText.setText(String.format("%.02f元", (((float)MGCSharedModel.myCoin) / (float)MGCSharedModel.coinRmbRatio)));
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

    /**
     * When no login info is stored, the avatar is left as it is. A stored user who is not signed
     * in gets the default avatar, and a signed-in user with an empty portrait gets the no-avatar
     * image. Otherwise GlideUtil.loadCircle loads the portrait URL into the view.
     */
    private void loadAvatar() {
        LoginResultBean bean = LoginManager.getUserLoginInfo(context);

        if (bean != null) {
            if (!LoginManager.isSignedIn(context))
            {
                avatarView.setImageDrawable(context.getResources().getDrawable(MResource.getIdByName(context, "R.drawable.leto_mgc_default_avatar")));
            } else if (TextUtils.isEmpty(bean.getPortrait()))
            {
                avatarView.setImageDrawable(context.getResources().getDrawable(MResource.getIdByName(context, "R.drawable.leto_mgc_no_avatar")));
            } else {
                GlideUtil.loadCircle(context, bean.getPortrait(), avatarView);
            }
        }
    }

    /**
     * Overrides the base holder's hook; it traces the call and re-requests the balance, with the
     * same display handling as bind.
     */
    @Override
    public void refreshCoin() {
        LetoTrace.d("", "refreshCoin");
        updateCoinDisplay();
    }
}
