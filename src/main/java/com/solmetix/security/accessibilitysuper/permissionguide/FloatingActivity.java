/*
 * Hosts a floating guide chosen by an integer type passed in the intent. The type is looked up in
 * a shared registry that supplies both the guide object and its overlay view. On create, the guide
 * is loaded and the overlay is added, either at once or after a 900 ms delay that first brings
 * this task to the front, and then the guide is shown. Clicks are forwarded to the guide by view
 * id, and onDestroy tears the guide down. Only type 0 gets the overlay and touch-to-dismiss.
 */
package com.solmetix.security.accessibilitysuper.permissionguide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solmetix.security.R;

public class FloatingActivity extends Activity implements View.OnClickListener {
    private int floatType;
    private FloatingGuide guide;
    private boolean needSwitch;
    private View overlayView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.accessibility_super_transparent_view);
        loadGuideFromIntent();
        if (!this.needSwitch) {
            addOverlayView();
        } else {
            bringToFront();
        }
        if (this.guide != null) {
            this.guide.show();
        }
    }

    private void bringToFront() {
        // Runs 900 ms later on this thread's looper: it moves the task to the front, then adds the
        // overlay, and any failure is only printed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ((ActivityManager) FloatingActivity.this.getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(FloatingActivity.this.getTaskId(), 0);
                    FloatingActivity.this.addOverlayView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 900);
    }

    private void addOverlayView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_view);
        // Only type 0 gets a centered, wrap-content overlay (-2 is WRAP_CONTENT, 17 is center
        // gravity). It is skipped when the activity is already finishing, for example after no
        // registry entry was found.
        if (this.floatType == 0 && !isFinishing()) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 17;
            frameLayout.addView(this.overlayView, layoutParams);
        }
    }

    private void loadGuideFromIntent() {
        Intent intent = getIntent();
        this.floatType = intent.getIntExtra("float_type", -1);
        this.needSwitch = intent.getBooleanExtra("need_switch", false);
        FloatingGuideEntry entry = FloatingGuideRegistry.getInstance().getEntry(this.floatType);
        // With no registered entry there is nothing to show, so the activity finishes and guide
        // stays null; the show and destroy calls then skip it.
        if (entry == null) {
            finish();
            return;
        }
        this.guide = entry.getGuide();
        this.overlayView = entry.getView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.floatType != 0) {
            // Types other than 0 keep the default touch handling; type 0 closes on any touch that
            // no view consumed.
            return super.onTouchEvent(motionEvent);
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.guide != null) {
            this.guide.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        if (this.guide != null) {
            this.guide.handleClick(view.getId());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit transition so the transparent activity disappears at once.
        overridePendingTransition(0, 0);
    }
}
