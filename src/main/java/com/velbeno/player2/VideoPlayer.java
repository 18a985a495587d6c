/*
 * Wraps one Android MediaPlayer behind RxJava Observables, so playback calls can be made before
 * the player exists or is prepared. Package classes read and change its package-private fields
 * directly, and register listeners in maps keyed by this instance. prepare builds a new player on
 * subscription. Calls that need only a player wait on playerCreatedListeners, and calls that need
 * a prepared player wait on preparedListeners. An existing player is released and waited for
 * before a new prepare.
 */
package com.velbeno.player2;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Surface;

import com.kwai.g.a.multimap.WeakMultiMap;
import com.velbeno.utility.PeriodicTask;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public final class VideoPlayer {
    /**
     * Current player: set by PrepareEmitter and cleared by ReleaseConsumer, so it is null before
     * the first prepare subscription and after a release.
     */
    MediaPlayer player;
    Surface surface;
    /**
     * Set false with preparing true by prepare(); PreparedEmitterListener reverses both.
     */
    boolean prepared;
    boolean preparing;
    /**
     * Copied onto each new player when PrepareEmitter creates it.
     */
    boolean looping;
    /**
     * Each MediaPlayer callback map is drained by the matching dispatcher, which PrepareEmitter
     * attaches to every new player.
     */
    WeakMultiMap<MediaPlayer.OnVideoSizeChangedListener> videoSizeListeners =
            new WeakMultiMap<>();
    WeakMultiMap<MediaPlayer.OnPreparedListener> preparedListeners = new WeakMultiMap<>();
    WeakMultiMap<MediaPlayer.OnCompletionListener> completionListeners = new WeakMultiMap<>();
    WeakMultiMap<MediaPlayer.OnErrorListener> errorListeners = new WeakMultiMap<>();
    WeakMultiMap<MediaPlayer.OnBufferingUpdateListener> bufferingListeners = new WeakMultiMap<>();
    WeakMultiMap<MediaPlayer.OnInfoListener> infoListeners = new WeakMultiMap<>();
    WeakMultiMap<MediaPlayer.OnSeekCompleteListener> seekCompleteListeners = new WeakMultiMap<>();
    /**
     * Fed by progressTimer with position and duration.
     */
    WeakMultiMap<ProgressListener> progressListeners = new WeakMultiMap<>();
    /**
     * Called by PrepareEmitter right after player is set, before the data source is applied.
     */
    WeakMultiMap<PlayerCreatedListener> playerCreatedListeners = new WeakMultiMap<>();
    WeakMultiMap<ResetListener> resetListeners = new WeakMultiMap<>();
    WeakMultiMap<StartListener> startListeners = new WeakMultiMap<>();
    WeakMultiMap<PauseListener> pauseListeners = new WeakMultiMap<>();

    /**
     * Bound to the main looper; release removes everything pending on it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * compute reads position and duration from the player; publish passes them on only while a
     * player exists and is playing. ReleaseConsumer cancels the timer.
     */
    PeriodicTask progressTimer = new PeriodicTask() {
        @Override
        protected final Object compute() {
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            return new Pair<>(position, duration);
        }

        @Override
        protected final void publish(Object data) {
            if (player != null && player.isPlaying()) {
                //noinspection unchecked
                Pair<Long, Long> pair = (Pair<Long, Long>) data;
                for (ProgressListener listener : progressListeners.allValues()) {
                    listener.onProgress(player, pair.first, pair.second);
                }
            }
        }
    };
    /**
     * Full volume by default; applied to both channels of each new player.
     */
    float volume = 1;


    // region Listener
    public final WeakMultiMap<ResetListener> getResetListeners() {
        // Returns the live map, so callers add and remove listeners on it directly.
        return resetListeners;
    }

    public final WeakMultiMap<StartListener> getStartListeners() {
        return startListeners;
    }

    public final WeakMultiMap<PauseListener> getPauseListeners() {
        return pauseListeners;
    }

    public final WeakMultiMap<ProgressListener> getProgressListeners() {
        return progressListeners;
    }

    public final WeakMultiMap<MediaPlayer.OnErrorListener> getErrorListeners() {
        return errorListeners;
    }

    public final WeakMultiMap<MediaPlayer.OnCompletionListener> getCompletionListeners() {
        return completionListeners;
    }
    // endregion Listener


    // region Operation
    @SuppressLint("CheckResult")
    public final synchronized Observable<VideoPlayer> prepare(String uri) {
        // When a player exists, release emits at once, so blockingFirst returns after the old
        // player is stopped and released.
        if (player != null) {
            // shall we wait for callback?
            release().blockingFirst();
        }
        // The flags are reset when prepare is called, not on subscription, so isPrepared reads
        // false right away.
        prepared = false;
        preparing = true;
        // Nothing is created until subscription, and each subscription builds a new MediaPlayer.
        return Observable.create(new PrepareEmitter(this, uri));
    }

    public final synchronized boolean isPrepared() {
        return prepared;
    }

    public final synchronized Observable<VideoPlayer> start() {
        // The synchronized lock only covers building the Observable; the action runs once the
        // player is prepared, possibly after this method returns.
        return runOnPlayer(new PlaybackStarter(this));
    }

    public final synchronized Observable<VideoPlayer> pause() {
        return runOnPlayer(new PlaybackPauser(this));
    }

    public final synchronized Observable<VideoPlayer> release() {
        // Passing null removes every pending callback and message from the handler.
        handler.removeCallbacksAndMessages(null);
        // Release waits only for a player to exist, not for preparation, and then emits this
        // VideoPlayer.
        return callWhenCreated(new WhenCreatedConsumerMapper(this, new ReleaseConsumer(this)));
    }

    public final synchronized Observable<Boolean> isPlaying() {
        // Needs only a created player, so it answers before preparation finishes.
        return callWhenCreated(MediaPlayer::isPlaying);
    }

    public final synchronized Observable<Long> getDuration() {
        // Waits for a prepared player before reading the duration.
        return callOnPlayer(DurationMapper.INSTANCE);
    }

    public final synchronized Observable<VideoPlayer> seekTo(long position) {
        return Observable.create(new SeekEmitter(this, position));
    }
    // endregion Operation


    // region Call
    private <R> Observable<R> callOnPlayer(Function<MediaPlayer, R> mapper) {
        // Emits the mapper's result once a player exists and is prepared, then completes.
        return Observable.create(new WhenPreparedEmitter(this, mapper));
    }

    private Observable<VideoPlayer> runOnPlayer(Consumer<MediaPlayer> consumer) {
        Function<MediaPlayer, VideoPlayer> mapper = new ConsumerThenReturnMapper(this, consumer);
        return callOnPlayer(mapper);
    }

    /**
     * Emits the mapper's result as soon as a player exists, prepared or not.
     */
    private <R> Observable<R> callWhenCreated(Function<MediaPlayer, R> mapper) {
        return Observable.create(new WhenCreatedEmitter(this, mapper));
    }
    // endregion Call


    // region Interface
    public interface PlayerCreatedListener {
        /**
         * Receives each newly created player before its data source is set.
         */
        void onPlayerCreated(MediaPlayer player);
    }

    public interface ResetListener {
        void onReset();
    }

    public interface StartListener {
        void onStart();
    }

    public interface PauseListener {
        void onPause();
    }

    public interface ProgressListener {
        /**
         * Position and duration are the player's millisecond values.
         */
        void onProgress(MediaPlayer player, long currentPosition, long duration);
    }
    // endregion Interface
}
