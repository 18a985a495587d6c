package com.solmetix.ringtone.callshow.keepalive.jobScheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.velbeno.utility.Log;

@TargetApi(21)
public class CMJobService extends JobService {
    private static final String TAG = "CMJobService";

    public CMJobService() {
    }

    public static void scheduleJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Job id 1000 must match the ids passed to cancel here and in cancelJob; with a different
        // id the old job would stay scheduled.
        JobInfo.Builder builder = new JobInfo.Builder(1000, new ComponentName(context.getPackageName(), CMJobService.class.getName()));
        // A persisted job survives reboots. It needs the RECEIVE_BOOT_COMPLETED permission,
        // otherwise schedule throws and the catch below only logs it.
        builder.setPersisted(true);
        // 1000 * 60 * 5 = 300000 ms, a five-minute period.
        builder.setPeriodic(1000 * 60 * 5);
        // Drops any earlier job with this id before the new one is scheduled.
        jobScheduler.cancel(1000);
        try {
            jobScheduler.schedule(builder.build());
        } catch (Exception e) {
            Log.d("KEEP_ALIVE","CMJobService:"+e.toString());
        }
    }

    public static void cancelJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(1000);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false tells the scheduler no work continues after this call, so each run ends
        // at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j) {
        super.onStartCommand(intent, i, j);
        Log.d("KEEP_ALIVE","CMJobService---onStartCommand");
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
