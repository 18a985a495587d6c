package com.kwai.app.component.music;

public interface PlayerCallbacks {

    interface PlayListener {
        void onPlayed();
    }

    interface StopListener {
        void onStopped();
    }

    /**
     * Receives the replaced item and its successor. The wildcards accept items with any payload
     * type.
     */
    interface ItemChangeListener {
        void onItemChanged(PlayableItem<?> oldItem, PlayableItem<?> newItem);
    }
}
