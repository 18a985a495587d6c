/*
 * Shows a short animated hint over a system settings screen, telling the user which switch to turn
 * on. Callers launch it through start or startWithTitles with an integer type and optional title
 * strings. parseIntent reads these back, and onCreate picks the layer, the window size and whether
 * a tick or a toggle is animated. onStart then runs the entry animation through a
 * PermissionGuideHelper. finish is overridden so that types 1, 2 and 4 play or wait out a 500 ms
 * exit before the activity really closes, and onDestroy releases the helper.
 */
package com.solmetix.security.accessibilitysuper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.solmetix.security.R;
import com.solmetix.security.accessibilitysuper.ui.widget.TickView;
import com.solmetix.security.accessibilitysuper.ui.widget.ToggleView;
import com.solmetix.security.accessibilitysuper.util.PermissionChecker;

import java.util.List;

public class KPermissionGuideActivity extends Activity {
    /**
     * Text of the extra title_0, shown as the title of the active layer; null when the extra is
     * absent.
     */
    private CharSequence title;
    /**
     * Text of the extra title_1, shown as the description line; null when the extra is absent.
     */
    private CharSequence description;
    private boolean reOpenRight = false;
    /**
     * True animates the TickView and false animates the ToggleView; it is cleared for type 4 and
     * for type 1 on API 23 or later.
     */
    private boolean showTick = true;
    private PermissionGuideHelper guideHelper;
    /**
     * Stays 0 when the intent has no type extra. Types 1, 2 and 4 select a layer; any other value
     * shows no layer and closes without an exit delay.
     */
    private int guideType = 0;

    /**
     * Stores each title as title_0, title_1 and so on, in list order; only the first two are read
     * back, as title and description. A null list adds no titles, and a null context starts
     * nothing.
     */
    public static void startWithTitles(final Context context, final int type, final List<CharSequence> titles) {
        Intent intent;
        int index;
        if(context == null) {
            return;
        }

        intent = new Intent(context, KPermissionGuideActivity.class);
        intent.putExtra("type", type);
        if(type == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // This uses setFlags, not addFlags, so for a non-Activity context NEW_TASK replaces any
        // flag set before; an activity started from such a context needs a new task.
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if(titles != null) {
            index = 0;
            while(index < titles.size()) {
                intent.putExtra("title_" + index, titles.get(index));
                ++index;
            }
        }

        context.startActivity(intent);
    }

    /**
     * Same launch as startWithTitles but without titles, so title and description stay null.
     */
    public static void start(final Context context, final int type) {
        Intent intent;
        if(context == null) {
            return;
        }

        intent = new Intent(context, KPermissionGuideActivity.class);
        intent.putExtra("type", type);
        if(type == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.parseIntent();
        this.setContentView(R.layout.accessibility_super_manual_access_guide);
        int type = this.guideType;
        // Types 1, 2 and 4 become a full-width window that is only as tall as its content, with no
        // dimming, so the screen behind stays visible.
        switch (type) {
            case 1:
            case 2:
            case 4:
                this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                this.getWindow().setDimAmount(0);
                break;
        }

        switch (type) {
            case 1:
                // From API 23 on, the type-1 hint animates the toggle instead of the tick.
                if (Build.VERSION.SDK_INT >= 23) {
                    this.showTick = false;
                }
                this.findViewById(R.id.system_guide_layer).setVisibility(View.VISIBLE);
                ((TextView) this.findViewById(R.id.tv_title_bar_text)).setText(this.title);
                ((TextView) this.findViewById(R.id.tv_enable_service)).setText(this.description);
                break;
            case 2:
                this.findViewById(R.id.layout_set_layer_low_ver).setVisibility(View.VISIBLE);
                ((TextView) this.findViewById(R.id.lower_accessibility_tip_tilte)).setText(this.title);
                ((TextView) this.findViewById(R.id.lower_accessibility_tip_des)).setText(this.description);
                break;
            // Type 4 repeats the type-1 setup, but it always uses the toggle and shows the
            // description in bold.
            case 4:
                this.showTick = false;
                this.findViewById(R.id.system_guide_layer).setVisibility(View.VISIBLE);
                ((TextView) this.findViewById(R.id.tv_title_bar_text)).setText(this.title);
                ((TextView) this.findViewById(R.id.tv_enable_service)).setText(this.description);
                TextView vs = (TextView) this.findViewById(R.id.tv_enable_service);
                Typeface face =  Typeface.DEFAULT_BOLD;
                vs.setTypeface(face);
                break;
        }

        View finger = this.findViewById(R.id.finger);
        ToggleView toggleView = (ToggleView) this.findViewById(R.id.toggleView);
        TickView tickView = (TickView) this.findViewById(R.id.tick);
        // Exactly one of the two indicator views is made visible, and the helper is told which one
        // through showTick.
        if (this.showTick) {
            tickView.setVisibility(View.VISIBLE);
        } else {
            toggleView.setVisibility(View.VISIBLE);

        }
        // Passing the application context means the helper holds no reference to this activity.
        this.guideHelper = new PermissionGuideHelper(this.getApplicationContext(), this.showTick);
        this.guideHelper.bindViews(finger, tickView, toggleView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so coming back to the activity replays the entry animation.
        this.startGuideAnimation(this.guideType);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Type 0 never dismisses on touch, and the touch is always consumed.
        if (this.guideType != 0 && event.getAction() == MotionEvent.ACTION_DOWN) {
            this.finish();
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2000 closes the guide only once the notification listener check passes;
        // otherwise the guide stays open.
        if (requestCode == 2000) {
            if (PermissionChecker.isNotificationListenerEnabled(this, "")) {
                this.finish();
            }
            return;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // super.onBackPressed normally calls finish(), which still sees the old type and animates
        // out. Setting 0 afterwards stops a touch during that 500 ms from calling finish again,
        // and makes any further finish close at once.
        this.guideType = 0;
    }

    private void parseIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        if (!intent.hasExtra("type")) {
            return;
        }
        // Read only when the extra exists, so otherwise guideType keeps its default of 0.
        this.guideType = this.getIntent().getIntExtra("type", 0);
        this.reOpenRight = intent.getBooleanExtra("reOpenRight", false);
        if (intent.hasExtra("title_0")) {
            this.title = intent.getCharSequenceExtra("title_0");
        }
        if (intent.hasExtra("title_1")) {
            this.description = intent.getCharSequenceExtra("title_1");
        }
    }

    private void startGuideAnimation(int type) {
        switch (type) {
            case 1:
            case 4: {
                // showSystemGuideLayer() already starts the helper
                this.showSystemGuideLayer();
                return;
            }
            // Type 2 registers a one-shot pre-draw listener and then falls through to start the
            // helper below.
            case 2: {
                final View lowVersionLayer = this.findViewById(R.id.layout_set_layer_low_ver);
                ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        lowVersionLayer.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                };
                lowVersionLayer.getViewTreeObserver().addOnPreDrawListener(listener);
                break;
            }
        }

        // Types 1 and 4 return before this point, so each call starts the helper exactly once.
        if (this.guideHelper != null) {
            this.guideHelper.start();
        }
    }

    /**
     * Returns whether finish should wait 500 ms: true for types 1, 2 and 4, false otherwise. Types
     * 1 and 4 fade the background out and slide the card down by its own height. Type 2 has no
     * animation but still waits.
     */
    private boolean animateOut(int type) {
        boolean success = true;
        switch (type) {
            case 1:
            case 4: {
                View background = this.findViewById(R.id.system_guide_layer_bg);
                View card = this.findViewById(R.id.system_guide_layer_card);
                background.animate().alpha(0.0f).setDuration(500).start();
                card.animate().translationY((float) card.getHeight()).setDuration(500).start();
                break;
            }
            case 2: {
                break;
            }
            default: {
                success = false;
            }
        }

        return success;
    }

    private void showSystemGuideLayer() {
        final View layer = this.findViewById(R.id.system_guide_layer);
        final View layerBackground = this.findViewById(R.id.system_guide_layer_bg);
        final View layerCard = this.findViewById(R.id.system_guide_layer_card);

        // Runs on the first pre-draw, when the card already has its measured height, then removes
        // itself so the animation plays once. The card starts one card-height lower and slides up
        // to 0 while the background fades in, both over 500 ms.
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                layerBackground.setAlpha(0.0f);
                layerBackground.animate().alpha(1.0f).setDuration(500).start();
                layerCard.setTranslationY((float) layerCard.getHeight());
                layerCard.animate().translationY(0.0f).setDuration(500).start();
                layer.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };

        // Starts the helper alongside the layer animation; the caller returns right after this, so
        // the helper is not started twice.
        layer.getViewTreeObserver().addOnPreDrawListener(listener);
        if (this.guideHelper != null) {
            this.guideHelper.start();
        }
    }

    @Override
    public void finish() {
        // The 500 ms delay matches the length of the exit animation.
        if (this.animateOut(this.guideType)) {
            new Handler().postDelayed(() -> this.finishAfterAnimation(), 500);
        } else {
            super.finish();
        }
    }

    private void finishAfterAnimation() {
        this.superFinish();
    }

    /**
     * Calls Activity.finish directly, bypassing the override so the exit animation does not start
     * again.
     */
    private void superFinish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy whether or not the exit delay ever ran.
        if (this.guideHelper != null) {
            this.guideHelper.release();
        }
    }
}
