/*
 * Runs a PermissionFixTask for a ROM id and reports its result through an OnFinishListener. start
 * puts the ROM id and listener in static fields before launching, because neither is placed in the
 * Intent. The task starts when the AutoFixView reports onStartFix, or straight from onCreate when
 * no UI is wanted. When the activity is restarted, the task's result is delivered and it finishes;
 * a cancel reports 3 instead. release and onDestroy stop the task and clear the static state.
 */
package com.solmetix.security.accessibilitysuper.cmshow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.AccessibilityCleaner;
import com.solmetix.security.accessibilitysuper.client.AccessibilityClient;
import com.solmetix.security.accessibilitysuper.cmshow.task.FixTask;
import com.solmetix.security.accessibilitysuper.cmshow.task.PermissionFixTask;
import com.solmetix.security.accessibilitysuper.store.PreferenceStore;
import com.solmetix.security.accessibilitysuper.util.LogUtil;

public class ManualPermissionFixTaskActivity extends Activity implements AutoFixView.AutoFixViewListener {

    private AutoFixView fixView;

    /**
     * Static hand-off from start to the new instance; only one pending launch is held, and a
     * second start overwrites it.
     */
    private static AccessibilityClient.OnFinishListener sFinishListener;
    private static int sRomId;
    private int fixType = 1;
    private FixTask fixTask;
    private boolean needUi = true;


    /**
     * A null context launches nothing.
     */
    public static void start(Context context, int romId, AccessibilityClient.OnFinishListener listener,boolean isNeedUi) {
        if (context == null) {
            return;
        }
        sRomId = romId;
        sFinishListener = listener;
        Intent intent = new Intent(context, ManualPermissionFixTaskActivity.class);
        // start always sends fix_type 0; the default of 1 in onCreate applies only to intents
        // without this extra.
        intent.putExtra("fix_type", 0);
        intent.putExtra("is_need_ui", isNeedUi);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_permission_fix_task);

        fixType = getIntent().getIntExtra("fix_type", 1);

        fixView = new ActivityAutoFixView(ManualPermissionFixTaskActivity.this, 0);
        fixView.setCoverView(findViewById(R.id.v_fix_view));
        fixView.setMode(0);
        fixView.setListener(this);
        if (getIntent() !=null && getIntent().hasExtra("is_need_ui")){
          needUi = getIntent().getBooleanExtra("is_need_ui", true);
        }

        // Without UI, the cover view is hidden and the fix starts at once.
        if (!needUi){
            findViewById(R.id.v_fix_view).setVisibility(View.GONE);
            onStartFix();
        }

        LogUtil.log("Manual", "--- onCreate --- ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sFinishListener = null;
        sRomId = 0;
        if (fixTask != null) {
            fixTask.stop();
        }
        if (fixView != null) {
            fixView.release();
        }
    }

    private void startFixTask() {
        // This guard means repeated onStartFix calls start at most one task.
        if (fixTask != null)
            return;
        fixTask = new PermissionFixTask(sRomId, fixType);
        fixTask.setFinishListener(sFinishListener);
        fixTask.setViewListener(this);
        fixTask.start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the stopped activity becomes visible again. At that point the task's
        // current result is reported once, and the activity finishes.
        AccessibilityCleaner.getInstance(getApplicationContext()).clean();
        Log.e("Manual", "--- onRestart ---");
        if (sFinishListener != null && fixTask != null) {
            sFinishListener.onFinish(fixTask.getResult());
        }
        finish();
        // release stops the task, detaches its listener and saves preferences; onDestroy later
        // stops the task again.
        release();
    }

    private void release() {
        if (fixTask != null) {
            fixTask.stop();
            fixTask.setFinishListener(null);
        }
        PreferenceStore.getInstance(getApplicationContext()).save();
        sFinishListener = null;
        if (fixView != null) {
            fixView.release();
        }
        fixView = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("Manual", "--- onStart ---");
    }

    @Override
    public void onStartFix() {
        startFixTask();
    }

    @Override
    public void onFixFail(boolean advice) {
    }

    @Override
    public void onCancel(boolean show) {
        if (sFinishListener != null) {
            // 3 is the result code reported for a cancel.
            sFinishListener.onFinish(3);
        }
        finish();
        release();
    }
}
