/*
 * On each subscription, builds a new MediaPlayer from the owner's volume, looping and surface
 * settings, stores it as owner.player and wakes callers that were waiting for a player. It then
 * attaches the owner's dispatchers, sets the data source and starts asynchronous preparation. The
 * Observable emits the owner only when PreparedEmitterListener gets the prepared callback. A
 * second subscription replaces owner.player with another new player.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import java.io.IOException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class PrepareEmitter implements ObservableOnSubscribe<VideoPlayer> {
    private final VideoPlayer owner;
    private final String uri;


    PrepareEmitter(VideoPlayer owner, String uri) {
        this.owner = owner;
        this.uri = uri;
    }


    @Override
    public final void subscribe(ObservableEmitter<VideoPlayer> emitter) {
        MediaPlayer player = new MediaPlayer();
        // The owner's single volume, 1 by default, is applied to both the left and right channels.
        player.setVolume(owner.volume, owner.volume);
        player.setLooping(owner.looping);
        player.setScreenOnWhilePlaying(true);
        // With no surface yet, the player is created without video output.
        if (owner.surface != null) {
            player.setSurface(owner.surface);
        }
        // owner.player is set before the created listeners run, so a release that waited for a
        // player releases this one and clears owner.player, and the prepare fails.
        owner.player = player;
        // Waiting callers, such as a release or isPlaying subscribed before this point, run here
        // with the new player.
        for (VideoPlayer.PlayerCreatedListener createdListener :
                owner.playerCreatedListeners.allValues()) {
            createdListener.onPlayerCreated(player);
        }
        if (owner.player == null) {
            emitter.onError(new IllegalStateException("released before prepare"));
            return;
        }
        // The dispatchers are attached only after the null check, so a player released during the
        // created callbacks gets none. Each dispatcher reads the owner's maps at callback time.
        owner.player.setOnBufferingUpdateListener(new BufferingDispatcher(owner));
        owner.player.setOnCompletionListener(new CompletionDispatcher(owner));
        owner.player.setOnErrorListener(new ErrorDispatcher(owner));
        owner.player.setOnInfoListener(new InfoDispatcher(owner));
        owner.player.setOnPreparedListener(new PreparedDispatcher(owner));
        owner.player.setOnSeekCompleteListener(new SeekCompleteDispatcher(owner));
        owner.player.setOnVideoSizeChangedListener(new VideoSizeDispatcher(owner));
        // If setting the data source fails, the emitter errors first. Error listeners are then
        // called with what and extra both 0, and prepareAsync is never reached.
        try {
            owner.player.setDataSource(uri);
        } catch (IOException | IllegalStateException exception) {
            exception.printStackTrace();
            emitter.onError(exception);
            for (MediaPlayer.OnErrorListener listener : owner.errorListeners.allValues()) {
                listener.onError(owner.player, 0, 0);
            }
            return;
        }
        // The listener is registered before prepareAsync so the prepared callback cannot arrive
        // first. Its cancel action removes it when the subscriber disposes or the Observable ends.
        MediaPlayer.OnPreparedListener listener = new PreparedEmitterListener(owner, emitter);
        owner.preparedListeners.add(owner, listener);
        emitter.setCancellable(new PreparedCancelAction2(owner, listener));
        owner.player.prepareAsync();
    }
}
