/*
 * Cancellable that removes a pending player-created listener from its VideoPlayer. RxJava runs it
 * when the Observable is disposed or terminates, so a player created later does not emit to a
 * finished subscriber.
 */
package com.velbeno.player2;

import io.reactivex.functions.Cancellable;

final class PlayerCreatedCancelAction implements Cancellable {
    private final VideoPlayer owner;
    private final VideoPlayer.PlayerCreatedListener listener;


    PlayerCreatedCancelAction(VideoPlayer owner, VideoPlayer.PlayerCreatedListener listener) {
        this.owner = owner;
        this.listener = listener;
    }


    @Override
    public final void cancel() {
        VideoPlayer videoPlayer = owner;
        VideoPlayer.PlayerCreatedListener playerCreatedListener = listener;
        // Removes the listener by the same owner key it was added under in WhenCreatedEmitter.
        videoPlayer.playerCreatedListeners.remove(videoPlayer, playerCreatedListener);
    }
}
