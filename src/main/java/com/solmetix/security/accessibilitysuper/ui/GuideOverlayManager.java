package com.solmetix.security.accessibilitysuper.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solmetix.security.accessibilitysuper.GlobalConfig;
import com.solmetix.security.accessibilitysuper.adaptation.action.TextList;
import com.solmetix.security.accessibilitysuper.ui.view.OverlayWindow;

import java.util.ArrayList;

/**
 * The guide panel shown over the Settings pages while the repair runs: a dim mask, the step
 * ("current/count") and the lines of guideData. Everything runs on the main thread.
 */
public final class GuideOverlayManager {
    public static GuideOverlayManager instance;
    public Context context;
    public WindowManager windowManager;
    public LinearLayout rootView;
    public WindowManager.LayoutParams layoutParams;
    public TextView titleView;
    public TextView stepView;
    public TextList guideData;
    public ListView listView;
    public ArrayAdapter<CharSequence> adapter;
    public View.OnClickListener listener;
    public OverlayWindow maskView;
    private int currentStep;
    private int stepCount;
    private boolean showing;

    public static synchronized GuideOverlayManager getInstance() {
        if (instance == null) {
            instance = new GuideOverlayManager();
            instance.context = GlobalConfig.getInstance().context;
        }
        return instance;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    /** Shows the panel (first time) or updates it with the current step and guideData. */
    public void refreshGuide() {
        if (context == null) {
            return;
        }
        if (rootView == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            rootView = new LinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setBackgroundColor(Color.WHITE);
            titleView = new TextView(context);
            stepView = new TextView(context);
            listView = new ListView(context);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<CharSequence>());
            listView.setAdapter(adapter);
            rootView.addView(titleView);
            rootView.addView(stepView);
            rootView.addView(listView);
            rootView.setOnClickListener(listener);
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, overlayType(),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.BOTTOM;
        }
        titleView.setText(GlobalConfig.tagName);
        stepView.setText(currentStep + "/" + stepCount);
        adapter.clear();
        if (guideData != null && guideData.texts != null) {
            adapter.addAll(guideData.texts);
        }
        if (!showing) {
            try {
                if (maskView == null) {
                    maskView = new OverlayWindow(context);
                    maskView.setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    maskView.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                }
                View mask = new View(context);
                mask.setBackgroundColor(0x66000000);
                maskView.show(mask);
                windowManager.addView(rootView, layoutParams);
                showing = true;
            } catch (RuntimeException e) {
                showing = false;
            }
        }
    }

    public void hideGuide() {
        if (maskView != null) {
            maskView.hide();
        }
        if (showing && windowManager != null && rootView != null) {
            try {
                windowManager.removeView(rootView);
            } catch (RuntimeException ignored) {
            }
        }
        showing = false;
    }

    private static int overlayType() {
        return Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
