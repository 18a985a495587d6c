/*
 * Seeks the owner's player and emits the owner once that seek completes. With no player, or one
 * not yet prepared, the seek waits: a one-time prepared listener registers the seek-complete
 * listener and seeks at that point. Both inner listeners remove themselves after they fire.
 */
package com.velbeno.player2;

import android.media.MediaPlayer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class SeekEmitter implements ObservableOnSubscribe<VideoPlayer> {
    private final VideoPlayer owner;
    private final long position;


    SeekEmitter(VideoPlayer owner, long position) {
        this.owner = owner;
        this.position = position;
    }


    @Override
    public final void subscribe(ObservableEmitter<VideoPlayer> emitter) {
        VideoPlayer videoPlayer = owner;
        // The long position is narrowed to an int of milliseconds at each seekTo call.
        long finalPosition = position;
        MediaPlayer.OnSeekCompleteListener listener = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public final void onSeekComplete(MediaPlayer player) {
                emitter.onNext(videoPlayer);
                emitter.onComplete();

                // Removed after emitting, so later seeks do not reach this already completed
                // emitter.
                videoPlayer.seekCompleteListeners.remove(videoPlayer, this);
            }
        };
        if (videoPlayer.player == null || !videoPlayer.isPrepared()) {
            MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(MediaPlayer player) {
                    // Removes itself first so a later prepare does not repeat this seek.
                    videoPlayer.preparedListeners.remove(videoPlayer, this);

                    videoPlayer.seekCompleteListeners.add(videoPlayer, listener);
                    // Only the waiting path catches seek failures here. In the immediate path, an
                    // exception escapes subscribe and RxJava delivers it as onError.
                    try {
                        videoPlayer.player.seekTo((int) finalPosition);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        emitter.onError(exception);
                    }
                }
            };
            videoPlayer.preparedListeners.add(videoPlayer, preparedListener);
            return;
        }
        // Registered before seekTo so a seek that finishes quickly is not missed.
        videoPlayer.seekCompleteListeners.add(videoPlayer, listener);
        videoPlayer.player.seekTo((int) finalPosition);
    }
}
