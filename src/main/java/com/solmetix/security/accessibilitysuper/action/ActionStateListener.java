package com.solmetix.security.accessibilitysuper.action;

/**
 * ActionChainRunner starts the next step from onFinish and treats codes that are multiples of 100
 * as success.
 */
public interface ActionStateListener{


    /**
     * 动作开始前回调
     */
    void onStart(int position);

    /**
     * 动作执行结束回调
     * @param code 结果码
     */
    void onFinish(int code);
}
