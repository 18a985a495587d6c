package com.solmetix.security.accessibilitysuper.action;

import android.content.Context;

import com.solmetix.security.accessibilitysuper.adaptation.action.ActionBean;
import com.solmetix.security.accessibilitysuper.adaptation.action.ActionStep;
import com.solmetix.security.accessibilitysuper.client.AccessibilityServiceHolder;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;
import com.solmetix.security.accessibilitysuper.util.RomChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs ActionSteps one at a time, and each step's listener starts the next. A position outside
 * 0..size-1, or a null list, does nothing and sends no chain-finish callback.
 */
public final class ActionChainRunner {

    public static ThreadLocal<ChainCallback> currentCallback = new ThreadLocal<>();
    private Context context;
    public ActionCallback executor;
    private List<ActionStep> actions;

    public ActionChainRunner(Context context, List<ActionStep> actions) {
        this.actions = actions;
        this.context = context;
    }

    public interface ChainCallback {

        /**
         * 当动作步骤开始时调用
         * @param step
         */
        void onItemStart(ActionStep step);

        /**
         * 当动作步骤结束时调用
         * @param step
         * @param success
         * @param errCode
         */
        void onItemFinish(ActionStep step, boolean success, int errCode);

        /**
         * 当执行完执行链末端 ；isSuccess = true 表示最后成功执行
         * @param isSuccess 是否执行成功
         */
        void onChainFinish(boolean isSuccess);

        /**
         * 进度回调
         */
        void onProgress(int progress);
    }

    /**
     * 从操作列表的某个位置开始依次执行余下的操作
     */
    public final void executeFrom(final int position, final ChainCallback callback) {

        //位置在操作列表范围内才执行
        if (position >= 0 && actions != null && position <= actions.size() - 1) {
            final ActionStep step = actions.get(position);

            //单个步骤的状态回调，结束后继续执行下一步
            ActionStateListener listener = new ActionStateListener() {
                @Override
                public void onStart(int position) {
                    if (callback != null) {
                        // Reports the position passed to onStart, not the chain position.
                        callback.onProgress(position);
                    }
                }

                @Override
                public void onFinish(int code) {
                    boolean success = isSuccessCode(code);
                    if (callback != null) {
                        callback.onItemFinish(actions.get(position), success, code);
                    }

                    // Only the last step sends onChainFinish, and it counts as chain success only
                    // for code 0, while isSuccessCode would also accept 100.
                    if (position == actions.size() - 1) {
                        callback.onChainFinish(code == 0);
                    } else {
                        executeFrom(position + 1, callback);
                    }
                }
            };
            //权限已开启，直接回调成功
            if (PermissionChecker.checkPermissionCode(context, step.index, 2) == 3) {
                // A step whose permission check returns 3 finishes synchronously with code 0, so a
                // run of granted steps recurses inside this call.
                listener.onFinish(0);
            } else {
                if (callback != null) {
                    callback.onItemStart(step);
                }
                if (step == null) {
                    return;
                }
                // On non-Vivo devices, a step with null actions returns after onItemStart without
                // finishing, so the chain stops there with no onChainFinish.
                if (!RomChecker.isVivo()) {
                    // 非所有的元素都是动作，存在 action 为 null 的情况
                    if (step.getActions() == null) {
                        return;
                    }

                    this.executor = new ActionExecutor(context, AccessibilityServiceHolder.getInstance().service, step.getIntentSpec(), step.getActions().toArray(new ActionBean[step.getActions().size()]), step.index);
                } else {
                    //非所有的元素都是动作，存在 action 为 null 的情况
                    List<ActionBean> actions = new ArrayList<>();
                    if (step.getActions() != null) {
                        actions.addAll(step.getActions());
                    }

                    this.executor = new ActionExecutor(context, AccessibilityServiceHolder.getInstance().service, step.getIntentSpec(), actions.toArray(new ActionBean[actions.size()]), step.index);
                }
                // The field keeps only the most recent step's executor.
                this.executor.performAction(2, listener);
            }
        }
    }

    /**
     * 判断返回码是否表示成功
     * @param code
     * @return
     */
    public final static boolean isSuccessCode(int code) {
        // Success means the code is divisible by 100: 0, 200 and -100 pass, while 101 fails.
        return (code % 100) == 0;
    }
}
