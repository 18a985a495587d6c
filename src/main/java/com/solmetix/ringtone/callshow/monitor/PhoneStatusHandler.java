/*
 * Reacts to phone call state changes. phoneStateListener classifies each transition against the
 * previous state. On ringing it posts a delayed popup and may start a torch flash pattern. On
 * answer or hang-up it cancels the popup, clears the in-call window, stops flashing and turns the
 * torch off. The popup shows only when settings enable it, the screen is portrait and canShow is
 * true. canShow is reopened by hang-up or by dismissTask. The flash pattern repeats from a
 * comma-separated list of millisecond delays until flashing is cleared.
 */
package com.solmetix.ringtone.callshow.monitor;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solmetix.ringtone.callshow.CallShowManager;
import com.solmetix.ringtone.callshow.common.CallShowStorage;
import com.solmetix.ringtone.callshow.util.FileUtils2;
import com.solmetix.ringtone.callshow.util.ServiceUtils;
import com.solmetix.ringtone.callshow.incall.CallShowContainerManager;
import com.solmetix.ringtone.callshow.service.MainMonitorService;
import com.solmetix.security.accessibilitysuper.util.DisplayUtils;
import com.solmetix.security.permission.runtime.RuntimePermissions;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PhoneStatusHandler {
    private static volatile PhoneStatusHandler instance;
    public Context context;

    /**
     * Double-checked locking on the volatile field. Once the instance exists, the context passed
     * on later calls is ignored.
     */
    public static PhoneStatusHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (PhoneStatusHandler.class) {
                if (instance == null) {
                    instance = new PhoneStatusHandler(context);
                }
            }
        }
        return instance;
    }

    /**
     * Moves the running-service check onto the background thread, because it queries the activity
     * manager.
     */
    public static void startMonitoringAsync() {
        BackgroundHandler.InstanceHolder.instance.post(() -> startMonitorAsync());
    }

    private static void startMonitorAsync() {
        startMonitorService(true);
    }

    /**
     * When checkIfStarted is true, it scans the running services for MainMonitorService's class
     * name and returns if it finds it. When false, it starts the service without scanning. Both
     * paths return without starting anything when READ_PHONE_STATE is not granted. It uses the
     * static CallShowManager.context, so CallShowManager.start must have run first.
     */
    public static void startMonitorService(boolean checkIfStarted) {
        if (checkIfStarted) {
            Context targetContext = CallShowManager.context;
            String targetServiceClassName = MainMonitorService.class.getName();
            boolean isStarted = false;
            if (!android.text.TextUtils.isEmpty(targetServiceClassName)) {
                ActivityManager activityManager = (ActivityManager) targetContext.getSystemService(Context.ACTIVITY_SERVICE);
                // The list is capped at 40 entries, so a running service beyond that count is
                // treated as not started.
                List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(40);
                if (runningServices != null && !runningServices.isEmpty()) {
                    int runningServiceSize = runningServices.size();
                    for (int i = 0; i < runningServiceSize; i++) {
                        ComponentName runningServiceConponentName = runningServices.get(i).service;
                        String serviceClassName = runningServiceConponentName.getClassName();
                        if (targetServiceClassName.equals(serviceClassName)) {
                            isStarted = true;
                            break;
                        }

                    }
                }
            }
            if (isStarted) return;
        }

        boolean hasReadPhoneStatusPermission = RuntimePermissions.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE});

        if (!hasReadPhoneStatusPermission) return;

        Intent startServiceIntent = new Intent(CallShowManager.context, MainMonitorService.class);
        ServiceUtils.startServiceSafely(CallShowManager.context, startServiceIntent);
    }

    public static boolean isCallInProgress(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    private static void clearIncallState() {
        CallShowContainerManager.removeFloatWindow();
    }

    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * the instance. showTask, dismissTask and the window-clearing posts all run there.
     */
    private final Handler handler = new Handler();
    private long callStartTime = 0;

    private String lastNumber;
    /**
     * Starts at idle, so an idle event right after creation maps to case 5, which does nothing.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * canShow is false while a popup is showing or after answer. showPopup checks it and then
     * closes it.
     */
    private boolean canShow = true;

    /**
     * pendingTimes holds the flash delays in milliseconds. disposables holds every timer
     * subscription so that answer or hang-up can cancel them.
     */
    private List<Long> pendingTimes;
    private List<Disposable> disposables;
    /**
     * True from a ring until answer or hang-up; set false under this handler's lock, as
     * scheduleShows reads it.
     */
    private volatile boolean flashing;
    private Camera camera;
    private CameraManager cameraManager;

    private PhoneStatusHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Example: an incoming call gives RINGING, which maps to 0. Answering gives OFFHOOK after
     * RINGING, which maps to 2. Hanging up gives IDLE after OFFHOOK, which maps to 4. A missed or
     * rejected call, IDLE after RINGING, falls to the else and also maps to 4. An outgoing call,
     * OFFHOOK after IDLE, maps to 1, and no case handles it.
     */
    public final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public final void onCallStateChanged(int state, final String incomingNumber) {
            Log.i("PhoneStatusHandler", "---------state changed-------------" + incomingNumber);

            int canshow;
            // Stored on every event, so showTask reads the number from the latest event rather
            // than from the ring that posted it.
            lastNumber = incomingNumber;

            if (state == TelephonyManager.CALL_STATE_RINGING) {//已经响铃
                canshow = 0;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && lastState == TelephonyManager.CALL_STATE_IDLE) {//当前通话中，并且不是由来电时刻
                canshow = 1;
            } else if (state == TelephonyManager.CALL_STATE_IDLE && lastState == TelephonyManager.CALL_STATE_OFFHOOK) {//通话结束，当前空闲中，并且不是程序启动时刻
                canshow = 4;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK && lastState == TelephonyManager.CALL_STATE_RINGING) {//接通状态，并且从响铃转换
                canshow = 2;
            } else if (state == TelephonyManager.CALL_STATE_IDLE && lastState == TelephonyManager.CALL_STATE_IDLE) {//空闲状态，并且不是从来点状态转换
                canshow = 5;
            } else {
                canshow = 4;
            }

            // callStartTime is recorded on answer and reset to 0 when the call ends.
            if (canshow == 2) {
                callStartTime = System.currentTimeMillis();
            } else if ((canshow == 4) && callStartTime != 0) {
                callStartTime = 0;
            }

            Log.i("PhoneStatusHandler", "-----real state-----------" + canshow);

            switch (canshow) {
                case 0: // ringing
                    // Waits 100 ms before showing. If the call is answered or ends first, the
                    // callback is removed and the popup never shows.
                    handler.postDelayed(showTask, 100L);
                    scheduleFlushTempo(PhoneStatusHandler.this.context);
                    break;
                case 2: // answered
                    canShow = false;
                    handler.postDelayed(() -> clearIncallState(), 200L);
                    handler.removeCallbacks(showTask);
                    // Clearing flashing under the instance lock means a running scheduleShows,
                    // which holds the same lock, either finishes first or sees false and adds
                    // nothing. The timers it did add are then disposed below.
                    synchronized (PhoneStatusHandler.this) {
                        flashing = false;
                    }
                    // disposables is still null if flashing never started. Iteration holds the
                    // list's own lock, as a synchronizedList requires.
                    if (disposables != null) {
                        synchronized (disposables) {
                            for (Disposable disposable : disposables) {
                                if (!disposable.isDisposed()) {
                                    disposable.dispose();
                                }
                            }
                        }
                    }
                    setTorch(false);
                    break;
                case 4: // call ended
                    // Hang-up reopens the popup gate directly, so the pending dismissTask is no
                    // longer needed.
                    canShow = true;
                    handler.removeCallbacks(dismissTask);
                    handler.postDelayed(() -> clearIncallState(), 200L);
                    handler.removeCallbacks(showTask);
                    synchronized (PhoneStatusHandler.this) {
                        flashing = false;
                    }
                    if (disposables != null) {
                        synchronized (disposables) {
                            for (Disposable disposable : disposables) {
                                if (!disposable.isDisposed()) {
                                    disposable.dispose();
                                }
                            }
                        }
                    }
                    // Falls through into default, which only breaks.
                    setTorch(false);
                default:
                    break;
            }
            // Updated after handling, so the next event is compared against this one.
            lastState = state;
        }
    };

    /**
     * Flashes only when .flushTempo in the private call_show directory has text and the default
     * ringtone's title starts with "66". Example: "200,500,800" flashes at 200, 500 and 800 ms,
     * each for 100 ms, and at 800 ms the whole sequence is scheduled again. Each comma-separated
     * piece must parse as a Long, or Long.valueOf throws.
     */
    private void scheduleFlushTempo(Context contex) {
        String absolutePath = contex.getDir("call_show", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + ".flushTempo";
        File file = new File(absolutePath);
        String tempoText = !file.exists() ? null : FileUtils2.readText(file);
        Ringtone ringtone = RingtoneManager.getRingtone(contex, RingtoneManager.getActualDefaultRingtoneUri(contex, RingtoneManager.TYPE_RINGTONE));
        String ringtoneTittle = ringtone.getTitle(contex);
        if (TextUtils.isEmpty(tempoText) || !ringtoneTittle.startsWith("66")) {
            return;
        }
        if (pendingTimes == null) {
            pendingTimes = new ArrayList<>();
        }
        pendingTimes.clear();
        for (String pendingTime : tempoText.split(",")) {
            pendingTimes.add(Long.valueOf(pendingTime));
        }
        // flashing is set before the call so the guard in scheduleShows passes.
        flashing = true;
        scheduleShows(pendingTimes);
    }

    private final Runnable dismissTask = new Runnable() {
        @Override
        public final void run() {
            // While a call is still in progress, the check repeats every 600000 ms, which is ten
            // minutes. Once the line is idle, it reopens canShow.
            if (!isCallInProgress(context)) {
                canShow = true;
            } else {
                handler.postDelayed(dismissTask, 600000L);
            }
        }
    };

    private Runnable showTask = new Runnable() {
        @Override
        public final void run() {
            showPopup(PhoneStatusHandler.this.lastNumber);
        }
    };

    private void showPopup(final String incomingNumber) {
        CallShowStorage.Settings2 settings = CallShowStorage.loadSettings(context);
        if (!settings.openCallShow || !settings.setCallShow) return;

        if (!DisplayUtils.isScreenPortrait(context)) {
            return;
        }

        if (!canShow) {
            Log.e("PhoneStatusHandler", "来电秀正在展示中，禁止重复弹出");
            return;
        }

        // The gate closes before showing. dismissTask reopens it at the first ten-minute check
        // that finds no call in progress.
        canShow = false;
        handler.postDelayed(dismissTask, 600000L);

        String videoPath = settings.videoPath;
        CallShowContainerManager.Holder.INSTANCE.showIncall(incomingNumber, videoPath);
    }

    /**
     * Synchronized on the instance, which is the same lock used when flashing is cleared. Each
     * pass adds one timer per delay, plus a restart timer at the last delay. The list must
     * therefore be non-empty, and its last value acts as the cycle length.
     */
    private synchronized void scheduleShows(List<Long> pendingTimes) {
        // After answer or hang-up a restart that was already running adds no new flashes.
        if (!flashing) {
            return;
        }
        if (disposables == null) {
            // A synchronized list is used because the timers add to it from RxJava's computation
            // threads while the listener iterates it on another thread.
            disposables = Collections.synchronizedList(new ArrayList<>());
        }
        for (Long pendingTime : pendingTimes) {
            Disposable disposable = Observable.timer(pendingTime, TimeUnit.MILLISECONDS).subscribe(l -> scheduleTorchOn(l));
            disposables.add(disposable);
        }
        // reschedule the whole sequence after the last delay
        Disposable lastDisposable = Observable.timer(pendingTimes.get(pendingTimes.size() - 1), TimeUnit.MILLISECONDS).subscribe(l -> onLastShow(pendingTimes, l));
        disposables.add(lastDisposable);
    }

    /**
     * Each flash turns the torch on now and off 100 ms later. The off timer is also kept in
     * disposables so answer or hang-up can cancel it.
     */
    private void scheduleTorchOn(Long t) {
        setTorch(true);

        Disposable disposable = Observable.timer(100L, TimeUnit.MILLISECONDS)
                .subscribe(l -> turnTorchOff(l));
        disposables.add(disposable);
    }

    private void onLastShow(List list, Long t) {
        scheduleShows(list);
    }

    private void turnTorchOff(Long t) {
        setTorch(false);
    }

    /**
     * On API 23 and above, it switches the torch on camera id "0" through camera2. Below 23, it
     * opens the legacy Camera once and keeps it in the camera field while the torch is on,
     * applying torch mode once for each feature named FEATURE_CAMERA_FLASH. Every exception is
     * printed and swallowed, so a device without a flash just stays dark.
     */
    private void setTorch(Boolean on) {
        try {
            if (this.cameraManager == null) {
                this.cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
            }
            int i = 0;
            if (on) {
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        this.cameraManager.setTorchMode("0", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                FeatureInfo[] systemAvailableFeatures = this.context.getPackageManager().getSystemAvailableFeatures();
                int featureCount = systemAvailableFeatures.length;
                while (i < featureCount) {
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(systemAvailableFeatures[i].name)) {
                        if (this.camera == null) {
                            this.camera = Camera.open();
                        }
                        if (this.camera != null) {
                            Camera.Parameters parameters = this.camera.getParameters();
                            parameters.setFlashMode("torch");
                            this.camera.setParameters(parameters);
                            this.camera.startPreview();
                        }
                    }
                    i++;
                }
                return;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                try {
                    cameraManager.setTorchMode("0", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Turning off on older APIs releases and nulls the camera, so the next flash opens it
            // again.
            if (this.camera != null) {
                this.camera.setPreviewCallback(null);
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
