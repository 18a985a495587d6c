/*
 * Wraps an Android MediaPlayer behind RxJava Observables, so callers can queue operations that run
 * once a player exists or has finished preparing. prepare builds a new player and wires its
 * platform callbacks to fan out to the listener holders. It completes when the platform reports
 * the player prepared. query and execute park work on the prepared holder until then, while
 * queryWhenAvailable waits only for a player to be built. stop tears the current player down and
 * clears the shared player field, which is how pending and later calls learn there is no live
 * player, and a polling timer reports position and duration while playing.
 */
package com.velbeno.rx;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import com.kwai.utils.weak.listener.WeakListenerHolder;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;

public class MediaPlayerWrapper {

    /**
     * Called from the progress timer with position and duration as read from the player, and only
     * while the player is playing.
     */
    public static interface ProgressListener {
        public void onProgress(MediaPlayer mediaPlayer, long progress, long duration);
    }

    /**
     * Told each time createPlayer builds a new player, after the player field is set;
     * queryWhenAvailable uses this to run work that arrived before any player existed.
     */
    public static interface RealPlayerBuildListener {
        public void onRealPlayerBuild(MediaPlayer mediaPlayer);
    }

    public static interface StartListener {

        public void onStarted(MediaPlayer mediaPlayer);

    }

    public static interface PauseListener {

        public void onPaused(MediaPlayer mediaPlayer);

    }

    WeakListenerHolder<MediaPlayer.OnVideoSizeChangedListener> videoSizeListeners = new WeakListenerHolder<>();

    public WeakListenerHolder<ProgressListener> getProgressListeners() {
        return progressListeners;
    }

    public WeakListenerHolder<StartListener> getStartListeners() {
        return startListeners;
    }

    public WeakListenerHolder<PauseListener> getPauseListeners() {
        return pauseListeners;
    }

    /**
     * Callers fill these holders, and the callbacks that attachListeners installs on the current
     * player forward each platform event to every listener in the matching holder.
     */
    WeakListenerHolder<MediaPlayer.OnPreparedListener> preparedListeners = new WeakListenerHolder<>();
    WeakListenerHolder<MediaPlayer.OnCompletionListener> completionListeners = new WeakListenerHolder<>();
    WeakListenerHolder<MediaPlayer.OnErrorListener> errorListeners = new WeakListenerHolder<>();
    WeakListenerHolder<MediaPlayer.OnBufferingUpdateListener> bufferingUpdateListeners = new WeakListenerHolder<>();
    WeakListenerHolder<MediaPlayer.OnInfoListener> infoListeners = new WeakListenerHolder<>();
    WeakListenerHolder<MediaPlayer.OnSeekCompleteListener> seekCompleteListeners = new WeakListenerHolder<>();
    WeakListenerHolder<ProgressListener> progressListeners = new WeakListenerHolder<>();
    WeakListenerHolder<RealPlayerBuildListener> realPlayerBuildListeners = new WeakListenerHolder<>();
    WeakListenerHolder<StartListener> startListeners = new WeakListenerHolder<>();
    WeakListenerHolder<PauseListener> pauseListeners = new WeakListenerHolder<>();

    /**
     * Main-looper handler; stop clears every pending callback and message on it before tearing the
     * player down.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Started by start and stopped by pause and stop, so polling only runs between a start and the
     * next pause or stop.
     */
    SimplePollingTimer progressTimer = new SimplePollingTimer(100) {
        @Override
        protected Object fetchValue(long startTime) {
            // Position and duration are read in the same poll so listeners get a matching pair.
            long progress = player.getCurrentPosition();
            long duration = player.getDuration();
            return new Pair<Long, Long>(progress, duration);
        }

        @Override
        protected void onValueChanged(long frameIntervalMs, Object value) {
            super.onTick(frameIntervalMs);

            // A tick can land after playback has halted; skipping when there is no player or it is
            // not playing keeps listeners from hearing stale progress.
            if (player == null || !player.isPlaying()) {
                return;
            }

            Pair<Long, Long> p = (Pair<Long, Long>) value;

            for (ProgressListener progressListener : progressListeners.getListeners()) {
                progressListener.onProgress(player, p.first, p.second);
            }
        }
    };

    /**
     * Keeps the surface so createPlayer can apply it to players built later, and hands it to the
     * current player at once if there is one.
     */
    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
        this.surface = surface;
    }

    /**
     * Applied by createPlayer to each new player; changing these fields does not touch a player
     * that already exists.
     */
    private float volume = 1.0f;
    private Surface surface;
    private MediaPlayer player;

    /**
     * prepared is set by the prepare callback and read by query and seekTo to decide whether to
     * run now or wait; stop leaves it untouched, but query still waits because stop clears player.
     */
    private boolean prepared;
    private boolean preparing;
    private boolean looping;

    /**
     * 异步准备
     */

    @SuppressLint("CheckResult")
    public synchronized Observable<MediaPlayerWrapper> prepare(final String path) {
        // Only the lines before Observable.create run under the lock; the create body runs when
        // the caller subscribes. Any old player is stopped first, and blockingFirst waits for that
        // stop to finish, so the new player never overlaps the old one.
        Log.e("SystemMediaPlayer", "prepareAsync start");
        if (player != null) {
            stop().blockingFirst();
        }
        // Cleared before the new player exists, so queued query calls wait for this prepare rather
        // than run against the previous player's state.
        prepared = false;

        preparing = true;

        Log.e("SystemMediaPlayer", "prepareAsync real call end");
        return Observable.create(emitter -> {
            // createPlayer assigns the field before it fires the build listeners, so a stop that
            // waited for a player releases this one and clears the field, and the prepare fails.
            createPlayer();
            if (player == null) {
                emitter.onError(new IllegalStateException("stopped before prepare"));
                return;
            }
            // Installs the fan-out callbacks before setDataSource, so errors and the prepared
            // event reach the holders.
            attachListeners();

            try {
                player.setDataSource(path);
            } catch (IOException e) {
                e.printStackTrace();
                emitter.onError(e);

                // Error listeners get 0 for both codes here, because the failure came from a
                // thrown exception and not from a platform callback.
                for (MediaPlayer.OnErrorListener listener : errorListeners.getListeners()) {
                    listener.onError(player, 0, 0);
                }
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                emitter.onError(e);

                for (MediaPlayer.OnErrorListener listener : errorListeners.getListeners()) {
                    listener.onError(player, 0, 0);
                }
                return;
            }
            Log.e("SystemMediaPlayer", "prepareAsync real call start");

            MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    preparing = false;
                    prepared = true;
                    emitter.onNext(MediaPlayerWrapper.this);
                    emitter.onComplete();
                }
            };

            // Registered before prepareAsync so the prepared event cannot fire before anyone
            // listens. The cancellable removes it on dispose, and the RxJava create emitter
            // disposes itself after onComplete or onError, so the listener is also removed once
            // the prepare ends.
            getPreparedListeners().addListener(this, preparedListener);
            emitter.setCancellable(() -> {
                getPreparedListeners().removeListener(this, preparedListener);
            });

            try {
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);

                for (MediaPlayer.OnErrorListener listener : errorListeners.getListeners()) {
                    listener.onError(player, 0, 0);
                }
            }
        });
    }

    /**
     * Builds the player with the stored volume, looping and surface, publishes it in the player
     * field, then tells build listeners; prepare reads the field afterwards rather than the return
     * value.
     */
    private MediaPlayer createPlayer() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.setLooping(this.looping);
        mediaPlayer.setScreenOnWhilePlaying(true);

        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }

        player = mediaPlayer;
        for (RealPlayerBuildListener realPlayerBuildListener : realPlayerBuildListeners.getListeners()) {
            realPlayerBuildListener.onRealPlayerBuild(mediaPlayer);
        }

        return mediaPlayer;
    }

    /**
     * A new player gets fresh callbacks here while the holders stay the same, so listeners
     * registered earlier keep receiving events across players.
     */
    private void attachListeners() {
        if (player != null) {
            player.setOnCompletionListener((mediaPlayer) -> {
                for (MediaPlayer.OnCompletionListener listener : completionListeners.getListeners()) {
                    listener.onCompletion(mediaPlayer);
                }
            });
            player.setOnPreparedListener((mediaPlayer) -> {
                for (MediaPlayer.OnPreparedListener listener : preparedListeners.getListeners()) {
                    listener.onPrepared(mediaPlayer);
                }
            });
            // Stops the player on any platform error, then forwards the error. Returning false
            // lets the platform go on to call the completion callback, so completion listeners
            // also run after an error.
            player.setOnErrorListener((mp, what, extra) -> {
                try {
                    player.stop();
                } catch (IllegalStateException ignored) {
                    // Stopping is not allowed in the error state; the listeners are still told.
                }
                for (MediaPlayer.OnErrorListener listener : errorListeners.getListeners()) {
                    listener.onError(mp, what, extra);
                }
                return false;
            });
            player.setOnBufferingUpdateListener((mp, percent) -> {
                for (MediaPlayer.OnBufferingUpdateListener listener : bufferingUpdateListeners.getListeners()) {
                    listener.onBufferingUpdate(mp, percent);
                }
            });
            player.setOnInfoListener((mp, what, extra) -> {
                for (MediaPlayer.OnInfoListener listener : infoListeners.getListeners()) {
                    listener.onInfo(mp, what, extra);
                }
                return false;
            });
            player.setOnSeekCompleteListener((mp) -> {
                for (MediaPlayer.OnSeekCompleteListener listener : seekCompleteListeners.getListeners()) {
                    listener.onSeekComplete(mp);
                }
            });
            player.setOnVideoSizeChangedListener((mp, width, height) -> {
                for (MediaPlayer.OnVideoSizeChangedListener listener : videoSizeListeners.getListeners()) {
                    listener.onVideoSizeChanged(mp, width, height);
                }
            });
        }
    }

    /**
     * Cleared before stop and release so the old player cannot call back into holders that the
     * next player will use.
     */
    private void detachListeners() {
        if (player != null) {
            player.setOnCompletionListener(null);
            player.setOnPreparedListener(null);
            player.setOnErrorListener(null);
            player.setOnBufferingUpdateListener(null);
            player.setOnInfoListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnVideoSizeChangedListener(null);
        }
    }

    public synchronized boolean isPrepared() {
        return prepared;
    }

    /**
     * Goes through execute, so a start called before prepare finishes waits and runs when the
     * prepared event arrives; the progress timer and start listeners follow the platform start.
     */
    public synchronized Observable<MediaPlayerWrapper> start() {

        return execute(mediaPlayer -> {
            mediaPlayer.start();

            progressTimer.start();

            for (StartListener listener : startListeners.getListeners()) {
                listener.onStarted(mediaPlayer);
            }
        });
    }

    /**
     * Also waits for prepare; stopping the timer here is what ends progress reports while paused.
     */
    public synchronized Observable<MediaPlayerWrapper> pause() {
        return execute(mediaPlayer -> {
            mediaPlayer.pause();
            progressTimer.stop();

            for (PauseListener listener : pauseListeners.getListeners()) {
                listener.onPaused(mediaPlayer);
            }

        });
    }

    /**
     * Uses executeWhenAvailable, so it needs only a built player, not a prepared one, and a stop
     * with no player waits for the next createPlayer. Volume drops to zero and callbacks are cut
     * before the field is cleared. Errors from stop or release are printed and ignored, so release
     * is still tried after a failed stop.
     */
    public synchronized Observable<MediaPlayerWrapper> stop() {
        handler.removeCallbacksAndMessages(null);
        return executeWhenAvailable(mediaPlayer -> {
            progressTimer.stop();

            mediaPlayer.setVolume(0, 0);
            detachListeners();
            player = null;
            try {
                mediaPlayer.stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                mediaPlayer.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Waits only for a built player, so it can answer false before preparing finishes.
     */
    public synchronized Observable<Boolean> isPlaying() {
        return queryWhenAvailable((mediaPlayer -> mediaPlayer.isPlaying()));
    }

    public synchronized Observable<Long> duration() {
        return query((mediaPlayer -> (long) mediaPlayer.getDuration()));
    }

    /**
     * If the player is prepared, the seek starts at once; otherwise it waits for the prepared
     * event. The position is cast to int milliseconds, so 1500L seeks to 1500, and the seek
     * listener removes itself after emitting.
     */
    public synchronized Observable<MediaPlayerWrapper> seekTo(long positionMs) {
        return Observable.create(emitter -> {
            MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    emitter.onNext(MediaPlayerWrapper.this);
                    emitter.onComplete();
                    getSeekCompleteListeners().removeListener(MediaPlayerWrapper.this, this);
                }
            };

            if (player != null && isPrepared()) {
                getSeekCompleteListeners().addListener(this, seekCompleteListener);
                player.seekTo((int) positionMs);
            } else {
                // The prepared listener unregisters itself first so it runs only once, then arms
                // the seek listener before seeking so the completion event is not missed.
                getPreparedListeners().addListener(MediaPlayerWrapper.this, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        getPreparedListeners().removeListener(MediaPlayerWrapper.this, this);
                        getSeekCompleteListeners().addListener(MediaPlayerWrapper.this, seekCompleteListener);
                        try {
                            player.seekTo((int) positionMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }
                });
            }
        });
    }

    public Observable<Integer> getVideoWidth() {
        return query(MediaPlayer::getVideoWidth);
    }

    public Observable<Integer> getVideoHeight() {
        return query(MediaPlayer::getVideoHeight);
    }

    /**
     * Runs api at once when a player is built and prepared; otherwise it parks api on the prepared
     * holder and runs it with the player that the callback hands over. An exception from api in
     * the immediate path leaves the create body, and RxJava routes it to onError.
     */
    protected <R> Observable<R> query(final Function<MediaPlayer, R> api) {
        return Observable.create(emitter -> {
            if (player == null || !isPrepared()) {
                // The lambda's player parameter is the one passed by the callback and shadows the
                // field.
                MediaPlayer.OnPreparedListener listener = (player) -> {
                    try {
                        R value = api.apply(player);
                        emitter.onNext(value);
                        emitter.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                };
                emitter.setCancellable(() -> {
                    getPreparedListeners().removeListener(MediaPlayerWrapper.this, listener);
                });
                getPreparedListeners().addListener(MediaPlayerWrapper.this, listener);
                return;
            }

            R value = api.apply(player);
            emitter.onNext(value);
            emitter.onComplete();
        });
    }

    /**
     * Adapts a void action to query, emitting this wrapper once the action has run.
     */
    protected Observable<MediaPlayerWrapper> execute(final Consumer<MediaPlayer> rpcApi) {
        return query(new Function<MediaPlayer, MediaPlayerWrapper>() {
            @Override
            public MediaPlayerWrapper apply(MediaPlayer mediaPlayer) throws Exception {
                rpcApi.accept(mediaPlayer);
                return MediaPlayerWrapper.this;
            }
        });
    }

    /**
     * Like query, but it waits only for createPlayer through the build listeners, not for
     * preparing; the cancellable unregisters the waiting listener on dispose or after it emits.
     */
    protected <R> Observable<R> queryWhenAvailable(final Function<MediaPlayer, R> api) {
        return Observable.create(emitter -> {
            if (player == null) {
                RealPlayerBuildListener listener = (mp) -> {
                    try {
                        R value = api.apply(mp);
                        emitter.onNext(value);
                        emitter.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                };
                emitter.setCancellable(() -> {
                    realPlayerBuildListeners.removeListener(MediaPlayerWrapper.this, listener);
                });
                realPlayerBuildListeners.addListener(this, listener);
            } else {
                R value = api.apply(player);
                emitter.onNext(value);
                emitter.onComplete();
            }
        });
    }

    /**
     * Void-action form of queryWhenAvailable, used by stop so teardown can run on a player that is
     * not yet prepared.
     */
    protected Observable<MediaPlayerWrapper> executeWhenAvailable(final Consumer<MediaPlayer> rpcApi) {
        return queryWhenAvailable(new Function<MediaPlayer, MediaPlayerWrapper>() {
            @Override
            public MediaPlayerWrapper apply(MediaPlayer mediaPlayer) throws Exception {
                rpcApi.accept(mediaPlayer);
                return MediaPlayerWrapper.this;
            }
        });
    }

    public WeakListenerHolder<MediaPlayer.OnSeekCompleteListener> getSeekCompleteListeners() {
        return seekCompleteListeners;
    }

    public WeakListenerHolder<MediaPlayer.OnPreparedListener> getPreparedListeners() {
        return preparedListeners;
    }

    public WeakListenerHolder<MediaPlayer.OnErrorListener> getErrorListeners() {
        return errorListeners;
    }

    public WeakListenerHolder<MediaPlayer.OnCompletionListener> getCompletionListeners() {
        return completionListeners;
    }

}
