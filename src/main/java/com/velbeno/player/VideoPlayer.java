/*
 * Playback contract: control calls, progress queries and a listener for integer state codes.
 */
package com.velbeno.player;

public interface VideoPlayer {


    void start();

    void setStateListener(StateListener listener);

    void setVolume(float leftVolume, float rightVolume);

    void seekTo(int position);

    float getBufferProgress();

    long getCurrentPosition();

    void pause();

    long getDuration();

    void release();

    interface StateListener {
        void onStateChanged(int state);
    }

}
