/*
 * Groups listener interfaces for music playback: a change of the current playable item, completion
 * of playback, and readiness to play.
 */
package com.kwai.app.component.music;

public interface MusicCallbacks {
    interface PlayableChangeListener {
        void onChanged(PlayableItem<?> old, PlayableItem<?> newPlayable);
    }

    interface CompletionListener {
        void onComplete();
    }
    interface PreparedListener {
        void onPrepared();
    }
}
