/*
 * Playback control contract covering transport, timing and volume, plus a nested callback that
 * reports the current position in milliseconds.
 */
package com.velbeno.player2;

public interface PlayerController {
    void pause();

    void seekTo(int offset);

    void start();

    void release();

    long getCurrentPosition();

    long getDuration();

    void setVolume(float left, float right);

    float getVolume();

    void setPositionListener(PositionListener listener);

    interface PositionListener {
        void onPosition(int msec);
    }
}
