// Stand-in for the Leto mini-game SDK's statistic events (not served): the one Leto reports.
package com.pelnefen.game.base.statistic;

public enum StatisticEvent {
    LETO_SDK_INIT
}
