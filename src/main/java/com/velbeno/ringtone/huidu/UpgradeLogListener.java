/*
 * Writes each upgrade state callback to the app log as an indented text trace. onDismiss prints
 * the opening line, onRetry, onStart and onSuccess add nested lines, and onFinish closes the trace
 * with a label for its numeric status code. Every method writes under the same tag, so one run
 * reads as a single block.
 */
package com.velbeno.ringtone.huidu;

import android.support.annotation.UiThread;

import com.velbeno.upgrade.UpgradeStateListener;
import com.velbeno.utility.Log;

public final class UpgradeLogListener implements UpgradeStateListener {
    @UiThread
    @Override
    public final void onDismiss() {
        Log.print("xiaoyu", "升级过程开始\n");
    }

    @UiThread
    @Override
    public final void onRetry() {
        Log.print("xiaoyu", "    已经从服务器拿到升级信息\n");
    }

    @UiThread
    @Override
    public final void onStart() {
        Log.print("xiaoyu", "    开始下载升级包\n");
        Log.print("xiaoyu", "        下载:");
    }

    @UiThread
    @Override
    public final void onSuccess() {
        Log.print("xiaoyu", "\n    升级包下载完成\n");
    }

    @UiThread
    @Override
    public final void onFinish(int statCode) {
        // Status codes 0 to 10 and 12 each get a fixed label. Any other value, such as 11 or a
        // negative code, leaves errorString null, and the concatenation below prints it as null.
        String errorString = null;
        switch (statCode) {
            case 0: {
                errorString = "正常结束";

                break;
            }
            case 1: {
                errorString = "网络不是Wifi";

                break;
            }
            case 2: {
                errorString = "从服务器获取信息失败";

                break;
            }
            case 3: {
                errorString = "不需要升级";

                break;
            }
            case 4: {
                errorString = "升级间隔太短";

                break;
            }
            case 5: {
                errorString = "用户忽略本次升级";

                break;
            }
            case 6: {
                errorString = "用户取消了下载";

                break;
            }
            case 7: {
                errorString = "升级包下载失败";

                break;
            }
            case 8: {
                errorString = "升级包下载暂停";

                break;
            }
            case 9: {
                errorString = "调用者取消了升级";

                break;
            }
            case 10: {
                errorString = "已经有一个升级实例在运行";

                break;
            }
            case 12: {
                errorString = "去市场安装";

                break;
            }
        }

        // The newline before the closing line and the blank lines after it separate this run's
        // trace from the next one in the log.
        Log.print("xiaoyu", "\n升级过程结束:" + errorString);
        Log.print("xiaoyu", "\n\n");
    }
}
