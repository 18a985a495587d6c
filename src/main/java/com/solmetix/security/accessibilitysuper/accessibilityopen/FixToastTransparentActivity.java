/*
 * Transparent activity that shows a floating guide view registered in FloatingGuideRegistry under
 * the intent's float_type. It takes the entry, removes it from the registry, and adds the entry's
 * view to the content_view frame. With need_switch it does this after moving its task to the front
 * 900 ms later; otherwise it does it immediately. The guide's onShow, onDismiss and onClick hooks
 * are forwarded, and finish drops the exit animation.
 */
package com.solmetix.security.accessibilitysuper.accessibilityopen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.permissionguide.FloatingGuide;
import com.solmetix.security.accessibilitysuper.permissionguide.FloatingGuideEntry;
import com.solmetix.security.accessibilitysuper.permissionguide.FloatingGuideRegistry;

public class FixToastTransparentActivity extends Activity implements View.OnClickListener {
    private FloatingGuide guideView;
    private View floatView;
    private int floatType;
    private boolean needSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_super_transparent_view);
        initFromIntent();
    }

    private void scheduleSwitch() {
        // The activity may be finishing by the time this runs; attachView checks isFinishing
        // before adding the view.
        new Handler().postDelayed(() -> switchToFront(), 900);
    }

    private void switchToFront() {
        // If moveTaskToFront throws, the exception is logged and attachView is skipped, because
        // both calls are in the same try.
        try {
            ((ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), 0);
            attachView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void attachView() {
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.content_view);
        if (!isFinishing()) {
            ViewGroup.LayoutParams params = guideView.getLayoutParams(1);
            contentLayout.addView(floatView, params);
        }
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        // A missing extra gives -1.
        floatType = intent.getIntExtra("float_type", -1);
        needSwitch = intent.getBooleanExtra("need_switch", false);
        FloatingGuideEntry entry = FloatingGuideRegistry.getInstance().get(floatType);
        //一次性使用，这里清除掉
        FloatingGuideRegistry.getInstance().remove(floatType);
        // After the removal above, an activity recreated with the same intent finds no entry and
        // closes.
        if (entry == null) {
            finish();
        } else {
            guideView = entry.getGuide();
            floatView = entry.getView();
            if (!needSwitch) {
                attachView();
            } else {
                scheduleSwitch();
            }
            if (guideView != null) {
                // Called at once even when attaching is delayed by the switch.
                guideView.onShow();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For type 0, any touch that reaches the activity closes it.
        if (floatType == 0) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (guideView != null) {
            guideView.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (guideView != null) {
            guideView.onClick(v.getId());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources disable the close animation, so the transparent screen vanishes without a
        // visible transition.
        overridePendingTransition(0, 0);
    }
}
