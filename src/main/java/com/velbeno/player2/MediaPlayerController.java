/*
 * Owns at most one IjkMediaPlayer and exposes it through observables and listener maps. open
 * builds a player through OpenOnSubscribe, or reuses one for the same source. start and pause wait
 * for a prepared player, while isPlaying waits only for a player to exist. Native callbacks arrive
 * through the forwarder classes, which set the prepared and preparing flags and fan out to the
 * maps. release detaches the player at once and frees it on the io scheduler.
 */
package com.velbeno.player2;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.util.Pair;
import android.view.Surface;

import com.kwai.g.a.multimap.WeakMultiMap;
import com.velbeno.utility.PeriodicTask;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public final class MediaPlayerController {
  public interface PauseListener {
    void onPause();
  }

  public interface StartListener {
    void onStart();
  }

  public interface ConfigureListener {
    void onConfigure(IjkMediaPlayer player);
  }

  /**
   * Null before the first open and after release; OpenOnSubscribe stores a new player here only
   * after the setup listeners have run.
   */
  IjkMediaPlayer player;

  Surface surface;
  SurfaceTexture surfaceTexture;

  /**
   * PreparedForwarder sets prepared, openInternal sets preparing, and ErrorForwarder clears both;
   * openInternal reads them to decide whether to reuse the current player.
   */
  boolean prepared;
  boolean preparing;

  /**
   * Read when a player is built, so loop() affects only opens that happen later.
   */
  boolean looping;

  WeakMultiMap<IjkMediaPlayer.OnVideoTextureListener> videoTextureListeners =
      new WeakMultiMap<>();
  WeakMultiMap<IMediaPlayer.OnVideoSizeChangedListener> videoSizeListeners =
      new WeakMultiMap<>();
  WeakMultiMap<IMediaPlayer.OnQosStatListener> qosStatListeners = new WeakMultiMap<>();
  WeakMultiMap<IMediaPlayer.OnLogEventListener> logEventListeners = new WeakMultiMap<>();

  WeakMultiMap<IMediaPlayer.OnPreparedListener> preparedListeners = new WeakMultiMap<>();
  WeakMultiMap<IMediaPlayer.OnCompletionListener> completionListeners =
      new WeakMultiMap<>();
  WeakMultiMap<IMediaPlayer.OnErrorListener> errorListeners = new WeakMultiMap<>();
  WeakMultiMap<IMediaPlayer.OnBufferingUpdateListener> bufferingListeners =
      new WeakMultiMap<>();
  WeakMultiMap<IMediaPlayer.OnInfoListener> infoListeners = new WeakMultiMap<>();
  WeakMultiMap<IMediaPlayer.OnSeekCompleteListener> seekCompleteListeners =
      new WeakMultiMap<>();

  WeakMultiMap<Object> positionListeners = new WeakMultiMap<>();
  /**
   * Run on each newly built player; isPlaying waits here when no player exists yet.
   */
  WeakMultiMap<ConfigureListener> playerSetupListeners = new WeakMultiMap<>();

  WeakMultiMap<StartListener> startListeners = new WeakMultiMap<>();
  WeakMultiMap<PauseListener> pauseListeners = new WeakMultiMap<>();

  Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Started by StartAction and stopped by PauseAction and release. compute pairs the position with
   * the duration, and publish returns early unless the player exists, is valid and is playing.
   */
  PeriodicTask periodicTask =
      new PeriodicTask() {
        @Override
        protected final Object compute() {
          long position = player.getCurrentPosition();
          long duration = player.getDuration();
          return new Pair<>(position, duration);
        }

        @Override
        protected final void publish(Object object) {
          if (player == null || !player.isMediaPlayerValid() || !player.isPlaying()) {
            return;
          }
          Pair<Long, Long> range = (Pair<Long, Long>) object;
          for (Object listener : positionListeners.allValues()) {
            long position = range.first;
            long duration = range.second;
          }
        }
      };
  float volume = 1.0f; // 默认 1.0f 表示正常的音量

  public final WeakMultiMap<StartListener> getStartListeners() {
    return startListeners;
  }

  public final WeakMultiMap<PauseListener> getPauseListeners() {
    return pauseListeners;
  }

  public final WeakMultiMap<IMediaPlayer.OnCompletionListener> getCompletionListeners() {
    return completionListeners;
  }

  public final synchronized Observable<MediaPlayerController> open(String result) {
    return openInternal(result);
  }

  @SuppressLint("CheckResult")
  private synchronized Observable<MediaPlayerController> openInternal(final String dataSource) {
    if (player != null) {
      if (dataSource.equals(player.getDataSource())) {
        if (preparing) {
          return Observable.create(new PrepareOnSubscribe(this));
        }
        if (prepared) {
          return Observable.just(this);
        }
      }
      release();
    }

    prepared = false;
    preparing = true;

    return Observable.create(new OpenOnSubscribe(this, dataSource));
  }

  public final synchronized boolean isPrepared() {
    return prepared;
  }

  public final synchronized Observable<MediaPlayerController> start() {
    return runOnPlayer(new StartAction(this));
  }

  public final synchronized Observable<MediaPlayerController> pause() {
    return runOnPlayer(new PauseAction(this));
  }

  @MainThread
  public final synchronized void release() {
    handler.removeCallbacksAndMessages(null);
    periodicTask.stop();
    if (player != null) {
      final IjkMediaPlayer localPlayer = this.player;
      this.player = null;
      localPlayer.pause();
      Observable.create(new ReleaseOnSubscribe(this, localPlayer))
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .subscribe(NoOpConsumer.INSTANCE, NoOpSecondConsumer.INSTANCE);
    }
  }

  public final MediaPlayerController loop() {
    looping = true;
    return this;
  }

  public final synchronized Observable<Boolean> isPlaying() {
    // Goes through the configure path, so it emits at once whenever a player exists, prepared or
    // not.
    Function apply = PlayingPredicate.INSTANCE;
    return Observable.create(new ConditionalConfigureOnSubscribe(this, apply));
  }

  private Observable<MediaPlayerController> runOnPlayer(Consumer consumer) {
    Function apply = new ApplyThenReturn(this, consumer);
    return Observable.create(new ConditionalOpOnSubscribe(this, apply));
  }
}
