/*
 * Receives Xiaomi SDK callbacks. Pass-through messages and notification clicks are parsed and
 * routed through PushMessageRouter, and a successful register result saves its registration id to
 * PushManager. Only the first registration result an instance sees is deferred through
 * PushScheduler; later ones are processed at once. Routing failures are reported, not thrown.
 */
package com.velbeno.gifshow.push.xiaomi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.velbeno.gifshow.push.PushChannel;
import com.velbeno.gifshow.push.PushManager;
import com.velbeno.gifshow.push.PushMessageRouter;
import com.velbeno.gifshow.push.util.PushScheduler;

import java.util.List;

/**
 * 小米推送消息的接收器
 */
public class XiaomiPushReceiver extends PushMessageReceiver {
    /**
     * Per instance, so each new receiver instance delays its own first registration result.
     */
    private boolean mIsFirstMessage = true;

    /**
     * 获取透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        try {
            // false marks a pass-through delivery, as opposed to the true passed for a clicked
            // notification.
            PushMessageRouter.route(context, PushManager.getInstance().parseContent(miPushMessage.getContent()),
                    PushChannel.XIAOMI, false);
        } catch (Exception e) {
            PushManager.getInstance().getErrorHandler().reportError(PushChannel.XIAOMI, e);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
    }

    /**
     * 用户点击通知后的回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        try {
            PushMessageRouter.route(context, PushManager.getInstance().parseContent(miPushMessage.getContent()),
                    PushChannel.XIAOMI, true);
        } catch (Exception e) {
            PushManager.getInstance().getErrorHandler().reportError(PushChannel.XIAOMI, e);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    }

    /**
     * 注册结果回调，首次回调延迟处理
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        if (!mIsFirstMessage) {
            onMessageReceived(miPushCommandMessage);
            return;
        }

        // 5000 ms delay; the flag is cleared right after scheduling, so a second result arriving
        // within those 5 seconds is handled before the first.
        PushScheduler.schedule(() -> onMessageReceived(miPushCommandMessage), 5000L);
        mIsFirstMessage = false;
    }

    void onMessageReceived(MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String regId = ((arguments != null) && (arguments.size() > 0)) ? arguments.get(0) : null;
        if ("register".equals(command)) {
            // Only a register command with result code 0 saves the id, which is the first argument
            // or null when there is none.
            if (miPushCommandMessage.getResultCode() == 0L) {
                PushManager.getInstance().saveRegId(PushChannel.XIAOMI, regId);
            }
        }
    }
}
