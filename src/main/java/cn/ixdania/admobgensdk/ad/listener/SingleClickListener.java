/*
 * Click listener that drops quick repeats: onClick forwards to onSingleClick unless the same view
 * id was accepted less than 250 milliseconds before.
 */
package cn.ixdania.admobgensdk.ad.listener;

import android.view.View;

/**
 * 一种控制快速点击的点击监听
 */

public abstract class SingleClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private int lastViewId = 0;

    @Override
    public final void onClick(View v) {
        long curClickTime = System.currentTimeMillis();
        // A click on a different id always passes and resets the timer. For example, clicks on one
        // id at 0, 200 and 300 ms pass at 0 and 300, because a rejected click does not move
        // lastClickTime.
        if (lastViewId != v.getId()) {
            lastViewId = v.getId();
            lastClickTime = curClickTime;
            onSingleClick(v);
        } else if (curClickTime - lastClickTime > 250) {
            lastClickTime = curClickTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
