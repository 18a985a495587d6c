package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.content.Context;
import android.graphics.Rect;

/**
 * 引导策略
 */
public interface GuideStrategy {

    /**
     * 显示指定了 Target 的引导View
     *
     * @param anchorRect     The specified target area in px.
     * @param guidePermissionId 当前引导的权限项
     */
    void show(Rect anchorRect, int guidePermissionId); // 显示引导


    /**
     * 隐藏引导View，just hide
     */
    void hide(); // 隐藏引导


    /**
     * 添加引导策略所需资源
     * @param ctx 上下文环境
     */
    void attach(Context ctx); // 添加引导策略所需资源

    /**
     * 释放引导资源
     */
    void release(); // 释放引导所需资源
}
