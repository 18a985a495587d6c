/*
 * Tracks phone call state through a PhoneStateListener and reacts to each transition. When a call
 * rings, it schedules the incoming-call screen 100 ms later. If a flash timing file has content
 * and the default ringtone's title starts with "66", it also starts a repeating torch-flash
 * pattern. On answer or hang-up it removes the call screen, cancels pending work and switches the
 * torch off. RxJava timers drive the flashes through FlashOnConsumer, FlashOffConsumer and
 * ScheduleConsumer, which call back into scheduleFlashes and setTorch. The idle flag and
 * checkCallRunnable keep the screen from showing twice in one call.
 */
package com.solmetix.ringtone.callshow.monitor;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solmetix.ringtone.callshow.CallShowHelper;
import com.solmetix.ringtone.callshow.incall.CallShowContainerManager;
import com.solmetix.ringtone.callshow.service.MainMonitorService;
import com.solmetix.ringtone.callshow.common.CallShowStorage;
import com.solmetix.ringtone.callshow.util.FileUtils2;
import com.solmetix.ringtone.callshow.util.ServiceUtils;
import com.solmetix.security.accessibilitysuper.util.DisplayUtils;
import com.solmetix.security.permission.runtime.RuntimePermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 电话状态监听
 */
public class CallStateMonitor {
    /**
     * Double-checked lazy singleton. volatile makes a fully built instance visible to other
     * threads, and only the first caller's context is kept.
     */
    private static volatile CallStateMonitor instance;

    /**
     * Holds the application context taken in the constructor. It is used for settings, the timing
     * file, ringtone lookup and camera services.
     */
    public Context context;
    // 线程切换的handler
    private final Handler handler = new Handler();
    // 通话开始时间
    private long callStartTime = 0;
    // 是否闲置
    private boolean idle = true;
    // 检测通话状态的runnable
    private final Runnable checkCallRunnable = new Runnable() {
        @Override
        public void run() {
            // If the call has ended, idle returns to true so the next ringing can show the screen
            // again. Otherwise the runnable re-posts itself every 600000 ms (10 minutes).
            if (!isInCall(context)) {
                idle = true;
            } else {
                // 10分钟后继续检测
                handler.postDelayed(checkCallRunnable, 10 * 60 * 1000);
            }
        }
    };

    // 手电筒闪烁任务
    List<Disposable> disposables;
    /**
     * True from a ring until answer or hang-up; guarded by this monitor together with disposables.
     */
    private volatile boolean flashing;
    /**
     * Legacy camera handle, used only below Android M. It is opened on the first torch-on and
     * released and nulled on torch-off.
     */
    private Camera camera;
    /**
     * Fetched lazily on the first setTorch call and then reused.
     */
    private CameraManager cameraManager;
    /**
     * Millisecond offsets parsed from the timing file. The list is reused and cleared on each
     * ringing.
     */
    private List<Long> scheduledTimes;

    // 上一次电话的状态
    private int lastCallState = TelephonyManager.CALL_STATE_IDLE;
    // 电话号码
    private String lastPhoneNumber;

    /**
     * Reads lastPhoneNumber when it runs, so it shows the number from the most recent callback
     * before it fires, not the number present when it was posted.
     */
    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            showIncomingCall(lastPhoneNumber);
        }
    };

    // 电话状态监听
    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Stored before classification so that the delayed notifyRunnable can pick the number
            // up.
            lastPhoneNumber = incomingNumber;

            // Classification codes: 0 ringing (checked first, whatever the previous state), 1
            // off-hook from idle, 2 answered, 4 ended or any unmatched transition, 5 repeated
            // idle. For example, RINGING to OFFHOOK gives 2, and RINGING to IDLE falls into the
            // final else and gives 4. Only 0, 2 and 4 act in the switch.
            int union;
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // 响铃
                union = 0;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && lastCallState == TelephonyManager.CALL_STATE_IDLE) {
                // 直接摘机，如呼出
                union = 1;
            } else if (state == TelephonyManager.CALL_STATE_IDLE && lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                // 通话结束
                union = 4;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                // 接电话
                union = 2;
            } else if (state == TelephonyManager.CALL_STATE_IDLE && lastCallState == TelephonyManager.CALL_STATE_IDLE) {
                // 空闲状态重复回调
                union = 5;
            } else {
                // 其他情况按挂机处理
                union = 4;
            }

            // callStartTime is set on answer and zeroed when the call ends.
            if (union == 2) {
                // 接电话
                callStartTime = System.currentTimeMillis();
            } else if (union == 4) {
                // 挂电话
                if (callStartTime != 0) {
                    callStartTime = 0;
                }
            }

            switch (union) {
                case 0:
                    // 接到来电
                    if (100 > 0) {
                        // The delay lets an answer or hang-up within 100 ms cancel the screen
                        // through removeCallbacks(notifyRunnable) before it appears.
                        handler.postDelayed(notifyRunnable, 100);
                    } else {
                        showIncomingCall(incomingNumber);
                    }

                    /* 闪烁设置 */
                    // 时间戳
                    String timesFilePath = context.getDir("call_show", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + ".flushTempo";
                    // File in the app-private "call_show" directory holding comma-separated
                    // millisecond offsets, for example "0,500,1000".
                    File sequenceFile = new File(timesFilePath);
                    String sequence = sequenceFile.exists() ? FileUtils2.readText(sequenceFile) : null;
                    // 铃声
                    Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
                    Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
                    String toneName = ringtone.getTitle(context);

                    // Flashing needs both a non-empty timing file and a ringtone title beginning
                    // with "66". Otherwise only the delayed screen stays posted.
                    if (TextUtils.isEmpty(sequence) || !toneName.startsWith("66")) {
                        break;
                    }

                    if (scheduledTimes == null) scheduledTimes = new ArrayList<>();
                    scheduledTimes.clear();
                    String[] values = sequence.split(",");
                    for (String value : values) {
                        // Each entry goes through Long.valueOf, so any entry that is not a plain
                        // integer, including one with surrounding spaces, throws
                        // NumberFormatException out of the listener.
                        long time = Long.valueOf(value);
                        scheduledTimes.add(time);
                    }
                    // flashing must be true before scheduleFlashes runs, because that method
                    // returns at once while it is false.
                    flashing = true;
                    scheduleFlashes(scheduledTimes);
                    break;
                case 2:
                    // While idle is false, a further ringing in this call does not show the
                    // screen. Only hang-up or the 10-minute check resets it.
                    idle = false;
                    // Dismissal waits 200 ms. The pending notify is removed, every flash task is
                    // disposed, which stops the repeating pattern, and then the torch is switched
                    // off, so a flash that lit it just before cannot keep it lit.
                    handler.postDelayed(() -> CallShowContainerManager.removeFloatWindow(), 200);
                    handler.removeCallbacks(notifyRunnable);
                    // Uses the same lock as the synchronized scheduleFlashes and FlashOnConsumer's
                    // add, so the list is not changed while it is walked. Clearing flashing here
                    // also stops a ScheduleConsumer that fires afterwards from starting a new
                    // round.
                    synchronized (CallStateMonitor.this) {
                        flashing = false;
                        if (disposables != null) {
                            for (Disposable disposable : disposables) {
                                if (!disposable.isDisposed()) {
                                    disposable.dispose();
                                }
                            }
                        }
                    }
                    setTorch(false);
                    break;
                case 4:
                    // 挂电话
                    idle = true;
                    // Hang-up resets idle directly, so the pending 10-minute check is no longer
                    // needed.
                    handler.removeCallbacks(checkCallRunnable);
                    handler.postDelayed(() -> CallShowContainerManager.removeFloatWindow(), 200);
                    handler.removeCallbacks(notifyRunnable);
                    synchronized (CallStateMonitor.this) {
                        flashing = false;
                        if (disposables != null) {
                            for (Disposable disposable : disposables) {
                                if (!disposable.isDisposed()) {
                                    disposable.dispose();
                                }
                            }
                        }
                    }
                    setTorch(false);
                    break;
                default:
                    break;
            }

            // Saved after handling, so the next callback's transition is judged against this
            // state.
            lastCallState = state;
        }
    };

    private CallStateMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CallStateMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (CallStateMonitor.class) {
                if (instance == null) {
                    instance = new CallStateMonitor(context);
                }
            }
        }

        return instance;
    }

    /**
     * 放入后台线程进行监听
     */
    public static void startMonitoring() {
        // Runs the full check, including the running-service scan, on BackgroundHandler's thread
        // instead of the caller's.
        BackgroundHandler.InstanceHolder.instance.post(() -> CallStateMonitor.ensureServiceRunning(true));
    }

    /**
     * 启动监听服务
     * @param needJudge 是否需要判断在运行
     */
    public static void ensureServiceRunning(boolean needJudge) {
        // With needJudge set, scans up to 40 running services for MainMonitorService by class name
        // and returns if it is found.
        if (needJudge) {
            Context appContext = CallShowHelper.appContext;
            String serviceName = MainMonitorService.class.getName();
            boolean running = false;
            if (!TextUtils.isEmpty(serviceName)) {
                List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE))
                        .getRunningServices(40);
                if (runningServices != null && !runningServices.isEmpty()) {
                    int size = runningServices.size();
                    for (int index = 0; index < size; index++) {
                        if (serviceName.equals(runningServices.get(index).service.getClassName())) {
                            running = true;
                            break;
                        }
                    }
                }
            }
            if (running) {
                return;
            }
        }

        // Without READ_PHONE_STATE the service is not started in either mode.
        if (!RuntimePermissions.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})) {
            return;
        }

        Intent intent = new Intent(CallShowHelper.appContext, MainMonitorService.class);
        ServiceUtils.startServiceSafely(CallShowHelper.appContext, intent);
    }

    /**
     * 判断来电在持续
     * @param context 上下文
     * @return 是否在通话中
     */
    public static boolean isInCall(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both ringing and off-hook count as in a call; only IDLE does not.
        return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * 展示来电画面
     * @param number 电话号码
     */
    private void showIncomingCall(String number) {
        // Four gates in order: openCallShow and setCallShow must both be set, the screen must be
        // portrait, and the monitor must be idle.
        CallShowStorage.Settings2 config = CallShowStorage.loadSettings(context);
        if (!config.openCallShow
                || !config.setCallShow) {
            return;
        }

        if (!DisplayUtils.isScreenPortrait(context)) {
            return;
        }

        if (!idle) {
            return;
        }
        // idle is cleared before showing so a repeat ringing callback returns early. The 10-minute
        // check reopens it if the call ended without a hang-up transition.
        idle = false;
        // 10分钟后检查
        handler.postDelayed(checkCallRunnable, 10 * 60 * 1000);

        String videoPath = config.videoPath;
        CallShowContainerManager.Holder.INSTANCE.showIncall(number, videoPath);
    }

    /**
     * 处理闪烁事件
     */
    final synchronized void scheduleFlashes(List<Long> list) {
        if (!flashing) {
            return;
        }
        // One Observable.timer per offset with FlashOnConsumer, plus one at the last offset with
        // ScheduleConsumer, which calls this again with the same list. So "0,500,1000" flashes at
        // 0, 500 and 1000 ms, then restarts at 1000 ms. An empty list throws at list.get.
        // disposables keeps growing with every round.
        if (disposables == null) {
            disposables = new ArrayList<>();
        }

        for(Long time : list) {
            // Observable.timer runs on RxJava's computation scheduler by default, so setTorch is
            // called off the handler thread. With "0,500,1000", the torch is lit from 0 to 100,
            // 500 to 600 and 1000 to 1100 ms of each round.
            Disposable disposable = Observable.timer(time, TimeUnit.MILLISECONDS)
                    .subscribe(new FlashOnConsumer(this));
            disposables.add(disposable);
        }

        Disposable last = Observable.timer(list.get(list.size() - 1), TimeUnit.MILLISECONDS)
                .subscribe(new ScheduleConsumer(this, list));
        disposables.add(last);
    }

    /**
     * 开关手电筒
     */
    final void setTorch(Boolean enable) {
        // The outer catch swallows any failure, so torch errors never reach the listener or the
        // timer callbacks.
        try {
            if (cameraManager == null) {
                cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            }

            if (enable) {
                // 打开
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        // On M and later, torch mode is set on camera id "0", and failures are
                        // only logged.
                        cameraManager.setTorchMode("0", true);
                    } catch (Exception ce) {
                        ce.printStackTrace();
                    }
                } else {
                    // Below M, the legacy camera opens only when the system lists the flash
                    // feature. Torch mode then takes effect by starting a preview, and the camera
                    // is reused across flashes.
                    FeatureInfo[] list = context.getPackageManager().getSystemAvailableFeatures();
                    for (FeatureInfo fi : list) {
                        if (PackageManager.FEATURE_CAMERA_FLASH.equals(fi.name)) {
                            if (camera == null) {
                                camera = Camera.open();
                            }
                            if (camera != null) {
                                Camera.Parameters parameters = camera.getParameters();
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(parameters);
                                camera.startPreview();
                            }
                        }
                    }
                }
            } else {
                // 关闭
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        cameraManager.setTorchMode("0", false);
                    } catch (Exception ce) {
                        ce.printStackTrace();
                    }
                } else {
                    // Below M, turning the torch off releases the camera and nulls the field, so
                    // the next flash reopens it.
                    if (camera != null) {
                        camera.setPreviewCallback(null);
                        camera.stopPreview();
                        camera.release();

                        camera = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
