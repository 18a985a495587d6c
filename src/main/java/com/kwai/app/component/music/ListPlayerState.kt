package com.kwai.app.component.music

/**
 * Playback states of a list player, from idle through loading and playing.
 */
enum class ListPlayerState {
    IDLE,   // 初始化完成

    LOADING,    // 预加载
    PLAYING,    // 正在播放
    PAUSING,    // 正在暂停中
    STOP,       // 播放停止

    ERROR,   // 出错了
}
