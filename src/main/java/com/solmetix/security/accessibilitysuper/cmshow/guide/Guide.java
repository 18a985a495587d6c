package com.solmetix.security.accessibilitysuper.cmshow.guide;

import android.content.Context;
import android.graphics.Rect;

/**
 * 该接口提供权限修复引导能力
 */
public interface Guide {
    /**
     * 隐藏引导
     */
    void show();

    /**
     * 按目标区域与权限类型展示引导
     */
    void position(Rect rect, int type);

    /**
     * 销毁资源
     */
    void dismiss();

    /**
     * 关联上下文
     */
    void attach(Context context);
}
