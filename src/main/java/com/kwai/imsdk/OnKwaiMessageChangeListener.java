/*
 * Base listener for message changes: subclasses implement onMessagesChanged, which takes a change
 * type and a non-null list, and the filter rule chooses visible-only or all data.
 */
package com.kwai.imsdk;

import android.support.annotation.NonNull;

import com.kwai.imsdk.msg.BaseMsg;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 消息变化回调从这里走
 */
public abstract class OnKwaiMessageChangeListener {

    /**
     * Defaults to VISIBLE; being private with only a getter, it keeps that value.
     */
    private int filterRule = FilterRule.VISIBLE;

    /**
     * 定义客户端数据 过滤规则
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterRule {

        /**
         * 用户可见的数据
         */
        int VISIBLE = 0;

        /**
         * 包括用户可见数据和不可见数据
         */
        int ALL = 1;
    }



    public int getFilterRule() {
        return this.filterRule;
    }

    /*
     * changeType参照{@link KwaiIMConstants.MessageUpdateType}取值
     */
    public abstract void onMessagesChanged(@KwaiIMConstants.MessageUpdateType int changeType, @NonNull List<BaseMsg> list);
}
