package com.solmetix.security.accessibilitysuper.action;

import android.view.accessibility.AccessibilityEvent;

/**
 * Implemented by ActionExecutor and NewActionExecutor; ActionChainRunner always calls
 * performAction with type 2.
 */
public interface ActionCallback {

    /**
     * 处理Accessibility事件
     * @param event 事件
     */
    void onAccessibilityEvent(AccessibilityEvent event);

    void onActionFinished(int position);

    /**
     * 执行动作
     * @param type 执行类型
     * @param listener 监听器
     */
    void performAction(int type, ActionStateListener listener);
}
