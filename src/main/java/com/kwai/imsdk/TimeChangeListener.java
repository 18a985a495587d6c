package com.kwai.imsdk;

/**
 * onTimeChanged is an empty default, so subclasses override it only when needed.
 */
public abstract class TimeChangeListener {

    /**
     * 校准时间发生了变化
     * @param timestamp 最新校准时间
     */
    public void onTimeChanged(long timestamp) {}
}
