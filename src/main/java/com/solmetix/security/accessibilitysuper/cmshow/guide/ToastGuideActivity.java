package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.ui.AccessibilityFixManager;

/**
 * A see-through screen over a Settings page that shows the guide line just below the anchor
 * (the item to switch on); a touch or hide() closes it.
 */
public class ToastGuideActivity extends Activity {
    private static ToastGuideActivity current;

    public static void show(Context context, int anchorTop, int anchorBottom) {
        Intent intent = new Intent(context, ToastGuideActivity.class);
        intent.putExtra("top", anchorTop);
        intent.putExtra("bottom", anchorBottom);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    public static void hide(Context context) {
        if (current != null) {
            current.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        TextView hint = new TextView(this);
        hint.setText(getString(R.string.setting_huawei_emui3_pecial_guide_tip_second,
                AccessibilityFixManager.getInstance(this).getAppLabel()));
        FrameLayout root = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = getIntent().getIntExtra("bottom", 0);
        root.addView(hint, params);
        setContentView(root);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }
}
