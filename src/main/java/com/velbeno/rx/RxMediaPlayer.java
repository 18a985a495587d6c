/*
 * Wraps an IjkMediaPlayer so that callers drive it through Observables that run once a player
 * exists or has prepared. Subscribing to prepareAsync builds the player and routes each of its
 * native callbacks to a private dispatcher, which loops over the matching weak listener holder.
 * The Observables complete by adding one-shot listeners to these same holders, and each listener
 * removes itself after firing. The prepared and preparing flags track the current player's state,
 * and onPrepared2 pauses the player on preparation, so playback begins only through start.
 * progressTimer reports position while the player plays, and release detaches the player and frees
 * it on an IO thread.
 */
package com.velbeno.rx;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import com.kwai.utils.weak.listener.WeakListenerHolder;
import com.velbeno.utility.GlobalConfig;
import com.velbeno.utility.debug.DebugFlags;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 封装 IjkMediaPlayer，以 Observable 的形式提供播放器操作。
 */
public class RxMediaPlayer {

  /**
   * Main-thread handler whose pending callbacks and messages release clears.
   */
  Handler handler = new Handler(Looper.getMainLooper());
  WeakListenerHolder<IMediaPlayer.OnLogEventListener> logEventListeners =
      new WeakListenerHolder<>();
  WeakListenerHolder<IMediaPlayer.OnQosStatListener> qosListeners = new WeakListenerHolder<>();
  WeakListenerHolder<IjkMediaPlayer.OnVideoTextureListener> videoTextureListeners =
      new WeakListenerHolder<>();
  WeakListenerHolder<IMediaPlayer.OnVideoSizeChangedListener> videoSizeListeners =
      new WeakListenerHolder<>();

  /**
   * Null until a subscription to prepareAsync builds one; release sets it back to null before
   * freeing the old instance.
   */
  private IjkMediaPlayer player;

  private SurfaceTexture surfaceTexture;

  private Surface surface;

  /**
   * Set only by onPrepared2 and cleared by onError or a new prepareAsync; runOnPlayer and seekTo
   * gate on it.
   */
  private boolean prepared;

  /**
   * True from the prepareAsync call until onPrepared2 or onError; prepareAsync uses it to join an
   * in-flight preparation instead of rebuilding.
   */
  private boolean preparing;

  /**
   * Read only in createPlayer, so it applies to the next player built.
   */
  private boolean looping;

  public WeakListenerHolder<IMediaPlayer.OnLogEventListener> getLogEventListeners() {
    return logEventListeners;
  }

  WeakListenerHolder<IMediaPlayer.OnSeekCompleteListener> seekCompleteListeners =
      new WeakListenerHolder<>();
  WeakListenerHolder<IMediaPlayer.OnCompletionListener> completionListeners =
      new WeakListenerHolder<>();
  WeakListenerHolder<IMediaPlayer.OnPreparedListener> preparedListeners =
      new WeakListenerHolder<>();
  WeakListenerHolder<IMediaPlayer.OnErrorListener> errorListeners = new WeakListenerHolder<>();
  WeakListenerHolder<IMediaPlayer.OnInfoListener> infoListeners = new WeakListenerHolder<>();
  WeakListenerHolder<IMediaPlayer.OnBufferingUpdateListener> bufferingListeners =
      new WeakListenerHolder<>();
  WeakListenerHolder<OnProgressListener> progressListeners = new WeakListenerHolder<>();
  WeakListenerHolder<OnStartListener> startListeners = new WeakListenerHolder<>();
  WeakListenerHolder<OnPauseListener> pauseListeners = new WeakListenerHolder<>();
  WeakListenerHolder<OnPlayerBuildListener> playerBuildListeners = new WeakListenerHolder<>();

  /**
   * fetchValue runs on the timer thread every 100 ms and packs position and duration into a Pair;
   * onValueChanged runs on the main thread and forwards that Pair only while the player is valid
   * and playing. start starts this timer and pause stops it.
   */
  SimplePollingTimer progressTimer = new SimplePollingTimer(100L) {
    @Override protected Object fetchValue(long elapsedTime) {
      IjkMediaPlayer p = player;
      if (p == null) return null;
      long current = p.getCurrentPosition();
      long duration = p.getDuration();
      return new Pair(current, duration);
    }

    @Override protected void onValueChanged(long elapsedTime, Object latestValue) {
      super.onTick(elapsedTime);
      if (latestValue == null || player == null || !player.isMediaPlayerValid()
          || !player.isPlaying()) return;
      Pair<Long, Long> pair = (Pair) latestValue;
      for (OnProgressListener listener : progressListeners.getListeners()) {
        listener.onProgress(player, pair.first, pair.second);
      }
    }
  };

  /**
   * Applied to both channels when createPlayer builds a player.
   */
  private float volume = 1;

  public WeakListenerHolder<OnStartListener> getStartListeners() {
    return startListeners;
  }

  public WeakListenerHolder<OnPauseListener> getPauseListeners() {
    return pauseListeners;
  }

  public WeakListenerHolder<OnProgressListener> getProgressListeners() {
    return progressListeners;
  }

  public WeakListenerHolder<IMediaPlayer.OnSeekCompleteListener> getSeekCompleteListeners() {
    return seekCompleteListeners;
  }

  public WeakListenerHolder<IMediaPlayer.OnPreparedListener> getPreparedListeners() {
    return preparedListeners;
  }

  public WeakListenerHolder<IMediaPlayer.OnCompletionListener> getCompletionListeners() {
    return completionListeners;
  }

  private void onSetupPlayer() {
  }

  /**
   * Applies the surface to the current player at once, and keeps it for later players, where
   * createPlayer prefers it over surfaceTexture.
   */
  public void setSurface(Surface surface) {
    if (player != null) {
      player.setSurface(surface);
    }
    this.surface = surface;
  }

  public synchronized Observable<RxMediaPlayer> prepare(final String dataSource) {
    // Same as prepareAsync without a Host header.
    return prepareAsync(dataSource, null);
  }

  /**
   * Joins a preparation already under way: emits this wrapper on the next prepared callback, and
   * disposing the subscription removes the listener.
   */
  private Observable<RxMediaPlayer> awaitPrepared() {
    return Observable.create(emitter -> {
      IMediaPlayer.OnPreparedListener listener = new IMediaPlayer.OnPreparedListener() {
        @Override public void onPrepared(IMediaPlayer mp) {
          emitter.onNext(RxMediaPlayer.this);
          emitter.onComplete();
          getPreparedListeners().removeListener(RxMediaPlayer.this, this);
        }
      };
      getPreparedListeners().addListener(RxMediaPlayer.this, listener);
      emitter.setCancellable(() -> removePreparedListener2(listener));
    });
  }

  private void removePreparedListener2(IMediaPlayer.OnPreparedListener listener) throws Exception {
    getPreparedListeners().removeListener(RxMediaPlayer.this, listener);
  }

  @SuppressLint("CheckResult")
  public synchronized Observable<RxMediaPlayer> prepareAsync(final String dataSource,
      String hostName) {
    Log.e("RxMediaPlayer",
        "prepareAsync start");
    // Reuse rules: for the same source, a preparing player is awaited and a prepared one is
    // emitted at once. In every other case, including the same source after an error cleared both
    // flags, the old player is released and a new one is built. Here dataSource must be non-null,
    // because equals is called on it.
    if (player != null) {
      if (dataSource.equals(player.getDataSource())) {
        if (preparing) {
          return awaitPrepared();
        } else if (prepared) {
          return Observable.just(this);
        }
      }
      release();
    }

    // These flags change at call time, before anyone subscribes.
    prepared = false;
    preparing = true;

    Log.e("RxMediaPlayer",
        "prepareAsync real call end");

    // Observable.create defers this work until subscription, and each subscription builds a new
    // player.
    return Observable.create(emitter -> {
      player = createPlayer();
      if (DebugFlags.DEBUG || DebugFlags.LOG_ENABLED) {
        getLogEventListeners().addListener(this, (mp, msg) -> Log.e("ksylog", msg));
      }
      // Callbacks are bound before the data source is set, so every later native event reaches the
      // dispatchers.
      bindPlayerListeners();
      try {
        // A non-empty hostName is sent as a Host header with the request for dataSource.
        if (!TextUtils.isEmpty(hostName)) {
          Map<String, String> header = new HashMap<>();
          header.put("Host", hostName);
          player.setDataSource(dataSource, header);
        } else {
          player.setDataSource(dataSource);
        }
      } catch (IOException | IllegalStateException e) {
        e.printStackTrace();
        emitter.onError(e);
        for (IMediaPlayer.OnErrorListener listener : errorListeners.getListeners()) {
          listener.onError(player, 0, 0);
        }
        return;
      }
      onSetupPlayer();
      Log.e("RxMediaPlayer",
          "prepareAsync real call start");

      // Registered before player.prepareAsync, so the prepared callback, which reaches this
      // listener through onPrepared2, cannot be missed.
      IMediaPlayer.OnPreparedListener listener = new IMediaPlayer.OnPreparedListener() {
        @Override public void onPrepared(IMediaPlayer mp) {
          emitter.onNext(RxMediaPlayer.this);
          emitter.onComplete();
          getPreparedListeners().removeListener(RxMediaPlayer.this, this);
        }
      };
      getPreparedListeners().addListener(RxMediaPlayer.this, listener);
      emitter.setCancellable(() -> removePreparedListener(listener));
      player.prepareAsync();
    });
  }

  private void removePreparedListener(IMediaPlayer.OnPreparedListener listener) throws Exception {
    getPreparedListeners().removeListener(RxMediaPlayer.this, listener);
  }

  /**
   * Builds a player with caching off, a 5 buffer limit and the music stream, then copies over the
   * stored volume, looping and surface. Build listeners fire here, before the field is assigned,
   * which is how callOnPlayer subscriptions waiting for a player complete.
   */
  private IjkMediaPlayer createPlayer() {
    IjkMediaPlayer player =
        new IjkMediaPlayer.Builder(GlobalConfig.CONTEXT).enableCache(false).build();
    player.setVolume(volume, volume);
    player.setLooping(looping);
    player.setBufferTimeMax(5);
    player.setScreenOnWhilePlaying(true);
    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    if (surface != null) {
      player.setSurface(surface);
    } else if (surfaceTexture != null) {
      player.setSurfaceTexture(surfaceTexture);
    }
    for (OnPlayerBuildListener listener : playerBuildListeners.getListeners()) {
      listener.onRealPlayerBuild(player);
    }
    return player;
  }

  /**
   * Each native callback is sent to the matching private dispatcher below.
   */
  private void bindPlayerListeners() {
    if (player != null) {
      player.setOnCompletionListener(this::onCompletion);
      player.setOnPreparedListener(this::onPrepared2);
      player.setOnErrorListener(this::onError);
      player.setOnBufferingUpdateListener(this::onBufferingUpdate);
      player.setOnInfoListener(this::onInfo);
      player.setOnSeekCompleteListener(this::onSeekComplete2);
      player.setOnPeriodicalQosStatListener(this::onQosStat);
      player.setOnLogEventListener(this::onLogEvent);
      player.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
      player.setOnVideoTextureListener(this::onVideoTextureAvailable);
    }
  }

  private void onCompletion(IMediaPlayer player) {
    for (IMediaPlayer.OnCompletionListener listener : completionListeners.getListeners()) {
      listener.onCompletion(player);
    }
  }

  /**
   * Pauses the player as soon as it prepares, so playback waits for start. The flags change before
   * the listeners run, so a listener that calls isPrepared already sees true.
   */
  private void onPrepared2(IMediaPlayer player) {
    player.pause();
    preparing = false;
    prepared = true;
    for (IMediaPlayer.OnPreparedListener listener : preparedListeners.getListeners()) {
      listener.onPrepared(player);
    }
  }

  /**
   * Resets both flags, so the next prepareAsync for the same source rebuilds the player. Example:
   * if A returns false, B returns true and C comes after them, then C is skipped and true goes
   * back to the player as handled.
   */
  private boolean onError(IMediaPlayer player, int what, int extra) {
    preparing = false;
    prepared = false;
    // once a listener handles the error, the remaining listeners are skipped
    boolean intercepted = false;
    for (IMediaPlayer.OnErrorListener listener : errorListeners.getListeners()) {
      if (intercepted || listener.onError(player, what, extra)) {
        intercepted = true;
      }
    }
    return intercepted;
  }

  private void onBufferingUpdate(IMediaPlayer mp, int percent) {
    for (IMediaPlayer.OnBufferingUpdateListener listener :
        bufferingListeners.getListeners()) {
      listener.onBufferingUpdate(mp, percent);
    }
  }

  /**
   * Returns false whatever the listeners return.
   */
  private boolean onInfo(IMediaPlayer mp, int what, int extra) {
    for (IMediaPlayer.OnInfoListener listener : infoListeners.getListeners()) {
      listener.onInfo(mp, what, extra);
    }
    return false;
  }

  private void onSeekComplete2(IMediaPlayer mp) {
    for (IMediaPlayer.OnSeekCompleteListener listener : seekCompleteListeners.getListeners()) {
      listener.onSeekComplete(mp);
    }
  }

  private void onQosStat(IMediaPlayer mp, JSONObject qos) {
    for (IMediaPlayer.OnQosStatListener listener : qosListeners.getListeners()) {
      listener.onQosStat(mp, qos);
    }
  }

  private void onLogEvent(IMediaPlayer mp, String msg) {
    for (IMediaPlayer.OnLogEventListener listener : logEventListeners.getListeners()) {
      listener.onLogEvent(mp, msg);
    }
  }

  private void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
    for (IMediaPlayer.OnVideoSizeChangedListener listener : videoSizeListeners.getListeners()) {
      listener.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
    }
  }

  private void onVideoTextureAvailable(IMediaPlayer mp, SurfaceTexture st, int textureId) {
    for (IjkMediaPlayer.OnVideoTextureListener listener : videoTextureListeners.getListeners()) {
      listener.onVideoTextureAvailable(mp, st, textureId);
    }
  }

  /**
   * Clears every callback bound by bindPlayerListeners, so a player being released no longer calls
   * into this wrapper.
   */
  private void unbindPlayerListeners(IjkMediaPlayer player) {
    player.setOnCompletionListener(null);
    player.setOnPreparedListener(null);
    player.setOnErrorListener(null);
    player.setOnBufferingUpdateListener(null);
    player.setOnInfoListener(null);
    player.setOnSeekCompleteListener(null);
    player.setOnPeriodicalQosStatListener(null);
    player.setOnLogEventListener(null);
    player.setOnVideoSizeChangedListener(null);
    player.setOnVideoTextureListener(null);
  }

  public synchronized boolean isPrepared() {
    return prepared;
  }

  /**
   * Runs only once the player has prepared, through consumeOnPlayer, and nothing happens until the
   * caller subscribes.
   */
  public synchronized Observable<RxMediaPlayer> start() {
    return consumeOnPlayer(player -> {
      player.start();
      progressTimer.start();
      for (OnStartListener listener : startListeners.getListeners()) {
        listener.onStart(player);
      }
    });
  }

  public synchronized Observable<RxMediaPlayer> pause() {
    return consumeOnPlayer(player -> {
      player.pause();
      // Stopping resets the timer's clock; start restarts it from zero.
      progressTimer.stop();
      for (OnPauseListener listener : pauseListeners.getListeners()) {
        listener.onPause(player);
      }
    });
  }

  @MainThread
  public synchronized void release() {
    // The field is cleared synchronously, so calls made after this see no player while the old one
    // is freed on an IO thread; its result and any error are discarded.
    handler.removeCallbacksAndMessages(null);
    progressTimer.stop();
    if (player != null) {
      final IjkMediaPlayer p = player;
      player = null;
      p.pause();
      releasePlayerAsync(p)
          .subscribeOn(Schedulers.io())
          .subscribe(new Consumer() {
            @Override public void accept(Object o) throws Exception {
              ignoreValue(o);
            }
          }, new Consumer<Throwable>() {
            @Override public void accept(Throwable e) throws Exception {
              ignoreError(e);
            }
          });
    }
  }

  private static void ignoreValue(Object o) throws Exception {
  }

  private static void ignoreError(Object e) throws Exception {
  }

  private Observable releasePlayerAsync(IjkMediaPlayer player) {
    // tryOnError avoids throwing if the subscription was already disposed.
    return Observable.create(emitter -> {
      try {
        unbindPlayerListeners(player);
        player.release();
        emitter.onNext(player);
        emitter.onComplete();
      } catch (Exception e) {
        e.printStackTrace();
        emitter.tryOnError(e);
      }
    });
  }

  /**
   * Stored only; it takes effect on the next player createPlayer builds.
   */
  public RxMediaPlayer setLooping(boolean looping) {
    this.looping = looping;
    return this;
  }

  public synchronized Observable<Boolean> isPlaying() {
    // Needs only an existing player, not a prepared one; with no player it waits for the next
    // build.
    return callOnPlayer(player -> player.isMediaPlayerValid() && player.isPlaying());
  }

  public synchronized Observable<Long> getDuration() {
    // Waits for preparation, so a player still preparing gives its duration once it is ready.
    return runOnPlayer(IjkMediaPlayer::getDuration);
  }

  /**
   * Emits this wrapper when the seek completes. A prepared player seeks at once; otherwise the
   * seek runs after the next prepared callback, on whatever player the field then holds.
   */
  public synchronized Observable<RxMediaPlayer> seekTo(final long position) {
    return Observable.create(emitter -> {
      IMediaPlayer.OnSeekCompleteListener listener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
          emitter.onNext(RxMediaPlayer.this);
          emitter.onComplete();
          getSeekCompleteListeners().removeListener(RxMediaPlayer.this, this);
        }
      };
      if (player != null && isPrepared()) {
        getSeekCompleteListeners().addListener(RxMediaPlayer.this, listener);
        player.seekTo(position);
      } else {
        getPreparedListeners().addListener(RxMediaPlayer.this,
            new IMediaPlayer.OnPreparedListener() {
              @Override public void onPrepared(IMediaPlayer mp) {
                getPreparedListeners().removeListener(RxMediaPlayer.this, this);
                getSeekCompleteListeners().addListener(RxMediaPlayer.this, listener);
                try {
                  player.seekTo(position);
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
    return runOnPlayer(IjkMediaPlayer::getVideoWidth);
  }

  public Observable<Integer> getVideoHeight() {
    return runOnPlayer(IjkMediaPlayer::getVideoHeight);
  }

  /**
   * Applies the function at once when a prepared player exists. Otherwise a one-shot prepared
   * listener applies it to the prepared player, and the cancellable removes that listener on
   * dispose. An exception thrown on the immediate path reaches the subscriber as onError through
   * Observable.create.
   */
  protected <R> Observable<R> runOnPlayer(Function<IjkMediaPlayer, R> functionWithPlayer) {
    return Observable.create(emitter -> {
      if (player != null && isPrepared()) {
        emitter.onNext(functionWithPlayer.apply(player));
        emitter.onComplete();
      } else {
        IMediaPlayer.OnPreparedListener listener = new IMediaPlayer.OnPreparedListener() {
          @Override public void onPrepared(IMediaPlayer mp) {
            try {
              emitter.onNext(functionWithPlayer.apply((IjkMediaPlayer) mp));
              emitter.onComplete();
            } catch (Exception e) {
              e.printStackTrace();
              emitter.onError(e);
            }
            getPreparedListeners().removeListener(RxMediaPlayer.this, this);
          }
        };
        emitter.setCancellable(() -> removePreparedListener3(listener));
        getPreparedListeners().addListener(RxMediaPlayer.this, listener);
      }
    });
  }

  private void removePreparedListener3(IMediaPlayer.OnPreparedListener listener) throws Exception {
    getPreparedListeners().removeListener(RxMediaPlayer.this, listener);
  }

  protected Observable<RxMediaPlayer> consumeOnPlayer(Consumer<IjkMediaPlayer> consumer) {
    // Adapts a Consumer to runOnPlayer by emitting this wrapper after the consumer runs.
    return runOnPlayer(player -> {
      consumer.accept(player);
      return this;
    });
  }

  /**
   * Like runOnPlayer, but gated on the player existing rather than on preparation; a waiting
   * subscription completes in createPlayer via the build listeners.
   */
  protected <R> Observable<R> callOnPlayer(Function<IjkMediaPlayer, R> functionWithPlayer) {
    return Observable.create(emitter -> {
      if (player != null) {
        emitter.onNext(functionWithPlayer.apply(player));
        emitter.onComplete();
      } else {
        OnPlayerBuildListener buildListener = player -> {
          try {
            emitter.onNext(functionWithPlayer.apply(player));
            emitter.onComplete();
          } catch (Exception e) {
            e.printStackTrace();
            emitter.onError(e);
          }
        };
        emitter.setCancellable(() -> removePlayerBuildListener(buildListener));
        playerBuildListeners.addListener(RxMediaPlayer.this, buildListener);
      }
    });
  }

  private void removePlayerBuildListener(OnPlayerBuildListener buildListener) throws Exception {
    playerBuildListeners.removeListener(RxMediaPlayer.this, buildListener);
  }

  /**
   * The values come from getCurrentPosition and getDuration, sampled by progressTimer.
   */
  public interface OnProgressListener {
    void onProgress(IMediaPlayer player, long progress, long duration);
  }

  public interface OnStartListener {
    void onStart(IjkMediaPlayer player);
  }

  public interface OnPauseListener {
    void onPause(IjkMediaPlayer player);
  }

  /**
   * Called by createPlayer for each newly built player, before a data source is set.
   */
  public interface OnPlayerBuildListener {
    void onRealPlayerBuild(IjkMediaPlayer player);
  }

}
