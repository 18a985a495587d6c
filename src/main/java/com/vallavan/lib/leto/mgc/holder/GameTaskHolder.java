/*
 * Shows one daily task row with its name, done and maximum counts, coin award and a status button
 * whose text, colors and click action follow the task status. create inflates the row and the
 * constructor finds the five labels; bindTask fills them for each item. Clicks go to the
 * DailyTaskListener given to setListener, and a claim runs through a coin dialog whose exit
 * reports the claim to that listener.
 */
package com.vallavan.lib.leto.mgc.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallavan.lib.leto.mgc.bean.CoinDialogScene;
import com.vallavan.lib.leto.mgc.bean.GameTaskResultBean;
import com.vallavan.lib.leto.mgc.dialog.GameDailyTaskDialog;
import com.vallavan.lib.leto.mgc.dialog.IMGCCoinDialogListener;
import com.vallavan.lib.leto.mgc.util.MGCDialogUtil;
import com.vallavan.lib.leto.trace.LetoTrace;
import com.vallavan.lib.leto.widget.ClickGuard;
import com.pelnefen.game.base.statistic.GameStatisticManager;
import com.pelnefen.game.base.statistic.StatisticEvent;
import com.pelnefen.game.base.util.ColorUtil;
import com.pelnefen.game.base.util.MResource;

public class  GameTaskHolder extends CommonViewHolder {
    private static final String TAG = "b";
    /**
     * Kept from construction and used for resource lookups, drawables, statistics and the coin
     * dialog.
     */
    Context context;
    private TextView titleLabel, processLabel, totalLabel, awardLabel, statusLabel;
    private String orderId;
    private GameDailyTaskDialog.DailyTaskListener listener;

    public GameTaskHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Each label is found through an id that MResource resolves from a resource name string at
        // runtime.
        titleLabel = (TextView) itemView.findViewById(MResource.getIdByName(this.context, "R.id.tv_task_title"));
        processLabel = (TextView) itemView.findViewById(MResource.getIdByName(this.context, "R.id.tv_task_process"));
        totalLabel = (TextView) itemView.findViewById(MResource.getIdByName(this.context, "R.id.tv_task_total_proccess"));
        awardLabel = (TextView) itemView.findViewById(MResource.getIdByName(this.context, "R.id.tv_task_award"));
        statusLabel = (TextView) itemView.findViewById(MResource.getIdByName(this.context, "R.id.tv_task_complete_status"));
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onBind(Object data, int position) {
        // data must be a GameTaskResultBean, or the cast throws a ClassCastException.
        bindTask((GameTaskResultBean) data, position);
    }

    public static GameTaskHolder create(Context context) {
        // Inflated with no parent and attachToRoot false, so the root's layout parameters are not
        // resolved against a parent here.
        View itemView = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context, "R.layout.leto_game_task_list_item_task_status"), null, false);
        GameTaskHolder itemHolder = new GameTaskHolder(context, itemView);
        return itemHolder;
    }

    public void bindTask(final GameTaskResultBean task, int position) {
        titleLabel.setText(task.getTask_name());
        // Concatenating with an empty string turns the counts into text, so done 2 of max 5 puts 2
        // and 5 in separate labels.
        processLabel.setText(task.getDone_times() + "");
        totalLabel.setText(task.getMax_times() + "");
        // The award reads as a plus sign, the coin count and the word for gold coins, so 50 coins
        // shows +50金币.
        awardLabel.setText("+" + task.getCoins() + "金币");
        // status: 0 = not done yet, 1 = reward claimable, 2 = reward claimed
        switch (task.getStatus()) {
            case 0:
                statusLabel.setText("去完成");
                statusLabel.setTextColor(ColorUtil.parseColor("#FF3D9AF0"));
                statusLabel.setBackground(context.getResources().getDrawable(MResource.getIdByName(context, "R.drawable.leto_mgc_game_task_item_btn_bg_blue_stroke")));
                // Not-done state shows a blue outlined 去完成 (go complete) button; a click logs,
                // records a statistic and dispatches on the task mold.
                statusLabel.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                    @Override
                    public boolean onClicked() {
                        LetoTrace.d(TAG, "cilck task id=" + task.getTask_id());
                        // The statistic carries the task-click event ordinal and the task id, with
                        // every other numeric field zero.
                        GameStatisticManager.statisticBenefitLog(context, "", StatisticEvent.LETO_BENEFITS_TASK_CLICK.ordinal(), 0, 0, 0, 0, "task", task.getTask_id());
                        // Molds 1, 2 and 3 each reach their own callback; any other mold, or a
                        // null listener, stops after the log and statistic.
                        if (task.getMold() == 2) {
                            if (listener != null) {
                                listener.onMold2TaskClicked();
                            }
                        } else if (task.getMold() == 3) {
                            if (listener != null) {
                                listener.onMold3TaskClicked();
                            }
                        } else if (task.getMold() == 1) {
                            if (listener != null) {
                                listener.onMold1TaskClicked();
                            }
                        }
                        return true;
                    }
                });
                break;
            case 1:
                statusLabel.setText("领取");
                statusLabel.setTextColor(ColorUtil.parseColor("#ffffff"));
                statusLabel.setBackground(context.getResources().getDrawable(MResource.getIdByName(context, "R.drawable.leto_mgc_game_task_item_btn_bg_blue")));
                statusLabel.setOnClickListener(new ClickGuard.GuardedOnClickListener() {
                    @Override
                    public boolean onClicked() {
                        GameStatisticManager.statisticBenefitLog(context, "", StatisticEvent.LETO_BENEFITS_TASK_CLICK.ordinal(), 0, 0, 0, 0, "task", task.getTask_id());
                        // The dialog gets the task's coins, coin multiple, the daily-task scene
                        // and the task id; onExit calls onRewardClaimed whatever isActive and
                        // coins hold.
                        MGCDialogUtil.showMGCCoinDialogWithOrderId(context, null, task.getCoins(), task.getCoins_multiple(), CoinDialogScene.DAILY_TASK, task.getTask_id(), new IMGCCoinDialogListener() {
                            @Override
                            public void onExit(boolean isActive, int coins) {
                                if (listener != null) {
                                    listener.onRewardClaimed();
                                }
                            }
                        });
                        return true;
                    }
                });
                break;
            case 2:
                statusLabel.setText("已领取");
                statusLabel.setTextColor(ColorUtil.parseColor("#999999"));
                statusLabel.setBackground(context.getResources().getDrawable(MResource.getIdByName(context, "R.drawable.leto_mgc_game_task_item_btn_bg_trans_gray")));
                // Claimed state shows gray 已领取 (claimed), and the listener is cleared so a
                // recycled row cannot run an earlier task's action.
                statusLabel.setOnClickListener(null);
                break;
            default:
                // An unknown status only clears the listener; text, color and background stay as
                // the recycled view last had them.
                statusLabel.setOnClickListener(null);
                break;
        }
        // Stores the bound position as the row's tag for code that reads it back.
        itemView.setTag(position);
    }

    /**
     * The click handlers read this field when clicked, so a listener set after binding still gets
     * their callbacks.
     */
    public void setListener(GameDailyTaskDialog.DailyTaskListener listener) {
        this.listener = listener;
    }
}
