package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.wire.Message$Builder;
import com.sigmob.wire.internal.Internal;

import java.util.List;

/**
 * Mutable counterpart of RvConfig. Its fields are public and settable without the chained setters,
 * and nothing here checks value ranges.
 */
public final class RvConfig$Builder extends Message$Builder<RvConfig, RvConfig$Builder> {
    public RvEndpointsConfig endpoints;

    public Integer cacheTop;

    /**
     * 静音按钮设置
     */
    public Integer ifMute;

    /**
     * 关闭按钮设置
     */
    public Integer showClose;

    public Float finished;

    public Integer loadExpired;

    public Integer loadTimeout;

    /**
     * 视频关闭按钮位置
     */
    public Integer videoClosePosition;

    public Integer endcardClosePosition;

    /**
     * 静音按钮位置
     */
    public Integer mutePostion;

    public Integer loadPeriodTime;

    public Integer skipPercent;

    public Integer screen_capture;

    public List<Integer> screen_capture_times;

    /**
     * 倒计时时间，代表多少秒后可关闭
     */
    public Integer skipSeconds;

    public Boolean enableExitOnVideoClose;

    /**
     * Starts every scalar field at its RvConfig default, so a decoded message lacking a tag takes
     * that default (cacheTop 1, the rest 0 or false). endpoints has no default and stays null.
     */
    public RvConfig$Builder() {
        cacheTop = RvConfig.DEFAULT_CACHETOP;
        ifMute = RvConfig.DEFAULT_IFMUTE;
        showClose = RvConfig.DEFAULT_SHOWCLOSE;
        finished = RvConfig.DEFAULT_FINISHED;
        loadExpired = RvConfig.DEFAULT_LOADEXPIRED;
        loadTimeout = RvConfig.DEFAULT_LOADTIMEOUT;
        videoClosePosition = RvConfig.DEFAULT_VIDEOCLOSEPOSITION;
        endcardClosePosition = RvConfig.DEFAULT_ENDCARDCLOSEPOSITION;
        mutePostion = RvConfig.DEFAULT_MUTEPOSTION;
        loadPeriodTime = RvConfig.DEFAULT_LOADPERIODTIME;
        skipPercent = RvConfig.DEFAULT_SKIPPERCENT;
        screen_capture = RvConfig.DEFAULT_SCREEN_CAPTURE;
        skipSeconds = RvConfig.DEFAULT_SKIPSECONDS;
        enableExitOnVideoClose = RvConfig.DEFAULT_ENABLEEXITONVIDEOCLOSE;
        // This list must be mutable, because decode appends each tag-14 value with add() instead
        // of going through the setter.
        screen_capture_times = Internal.newMutableList();
    }

    public RvConfig$Builder endpoints(RvEndpointsConfig endpoints) {
        this.endpoints = endpoints;
        return this;
    }

    public RvConfig$Builder cacheTop(Integer cacheTop) {
        this.cacheTop = cacheTop;
        return this;
    }

    /**
     * 静音按钮设置
     */
    public RvConfig$Builder ifMute(Integer ifMute) {
        this.ifMute = ifMute;
        return this;
    }

    /**
     * 关闭按钮设置
     */
    public RvConfig$Builder showClose(Integer showClose) {
        this.showClose = showClose;
        return this;
    }

    public RvConfig$Builder finished(Float finished) {
        this.finished = finished;
        return this;
    }

    public RvConfig$Builder loadExpired(Integer loadExpired) {
        this.loadExpired = loadExpired;
        return this;
    }

    public RvConfig$Builder loadTimeout(Integer loadTimeout) {
        this.loadTimeout = loadTimeout;
        return this;
    }

    /**
     * 视频关闭按钮位置
     */
    public RvConfig$Builder videoClosePosition(Integer videoClosePosition) {
        this.videoClosePosition = videoClosePosition;
        return this;
    }

    public RvConfig$Builder endcardClosePosition(Integer endcardClosePosition) {
        this.endcardClosePosition = endcardClosePosition;
        return this;
    }

    /**
     * 静音按钮位置
     */
    public RvConfig$Builder mutePostion(Integer mutePostion) {
        this.mutePostion = mutePostion;
        return this;
    }

    public RvConfig$Builder loadPeriodTime(Integer loadPeriodTime) {
        this.loadPeriodTime = loadPeriodTime;
        return this;
    }

    public RvConfig$Builder skipPercent(Integer skipPercent) {
        this.skipPercent = skipPercent;
        return this;
    }

    public RvConfig$Builder screen_capture(Integer screen_capture) {
        this.screen_capture = screen_capture;
        return this;
    }

    /**
     * Keeps the caller's list itself. Later add() calls on builder.screen_capture_times change
     * that list, and they fail if the list is unmodifiable.
     */
    public RvConfig$Builder screen_capture_times(List<Integer> screen_capture_times) {
        Internal.checkElementsNotNull(screen_capture_times);
        this.screen_capture_times = screen_capture_times;
        return this;
    }

    /**
     * 倒计时时间，代表多少秒后可关闭
     */
    public RvConfig$Builder skipSeconds(Integer skipSeconds) {
        this.skipSeconds = skipSeconds;
        return this;
    }

    public RvConfig$Builder enableExitOnVideoClose(Boolean enableExitOnVideoClose) {
        this.enableExitOnVideoClose = enableExitOnVideoClose;
        return this;
    }

    @Override
    public RvConfig build() {
        // build() applies no defaults of its own, so a field set to null stays null in the
        // message. Unknown fields gathered on the builder are attached.
        return new RvConfig(endpoints, cacheTop, ifMute, showClose, finished, loadExpired, loadTimeout, videoClosePosition, endcardClosePosition, mutePostion, loadPeriodTime, skipPercent, screen_capture, screen_capture_times, skipSeconds, enableExitOnVideoClose, super.buildUnknownFields());
    }
}
