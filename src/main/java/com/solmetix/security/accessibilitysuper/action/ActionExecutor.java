package com.solmetix.security.accessibilitysuper.action;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.solmetix.security.accessibilitysuper.adaptation.action.ActionBean;
import com.solmetix.security.accessibilitysuper.adaptation.rule.action.ActionProvider;

import java.util.List;

/**
 * Runs one repair step through the accessibility service: opens the step's Settings page, then
 * for each action finds the node with its text on the page and clicks it (or scrolls to it).
 * Codes: 0 done, 101 the page could not be opened, 102 a node was not found, 103 no service.
 */
public class ActionExecutor implements ActionCallback {
    private static final long PAGE_WAIT_MS = 1500;
    private final Context context;
    private final AccessibilityService service;
    private final ActionProvider page;
    private final ActionBean[] actions;
    private final int index;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ActionStateListener listener;
    private int position;

    public ActionExecutor(Context context, AccessibilityService service, ActionProvider page, ActionBean[] actions, int index) {
        this.context = context;
        this.service = service;
        this.page = page;
        this.actions = actions;
        this.index = index;
    }

    @Override
    public void performAction(int type, ActionStateListener listener) {
        this.listener = listener;
        listener.onStart(index);
        if (page != null) {
            try {
                context.startActivity(page.getIntent());
            } catch (RuntimeException e) {
                listener.onFinish(101);
                return;
            }
        }
        if (actions.length == 0) {
            listener.onFinish(0);
            return;
        }
        if (service == null) {
            listener.onFinish(103);
            return;
        }
        position = 0;
        handler.postDelayed(this::runNext, PAGE_WAIT_MS);
    }

    private void runNext() {
        if (position >= actions.length) {
            listener.onFinish(0);
            return;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        ActionBean action = actions[position];
        List<AccessibilityNodeInfo> nodes = root == null || action.findText == null
                ? null : root.findAccessibilityNodeInfosByText(action.findText);
        if (nodes == null || nodes.isEmpty()) {
            listener.onFinish(102);
            return;
        }
        AccessibilityNodeInfo node = nodes.get(0);
        while (node != null && !(action.scroll ? node.isScrollable() : node.isClickable())) {
            node = node.getParent();
        }
        if (node != null) {
            node.performAction(action.scroll ? AccessibilityNodeInfo.ACTION_SCROLL_FORWARD : AccessibilityNodeInfo.ACTION_CLICK);
        }
        onActionFinished(position);
    }

    @Override
    public void onActionFinished(int position) {
        this.position = position + 1;
        handler.postDelayed(this::runNext, PAGE_WAIT_MS / 3);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }
}
