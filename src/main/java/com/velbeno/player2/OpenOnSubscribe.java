/*
 * Builds a new player, configures it and starts preparing it when the open observable is
 * subscribed, then emits the controller once preparation finishes. Settings come from the
 * controller's fields, setup listeners run on the new player, and forwarders route each native
 * callback back into the controller's listener maps. A data source failure goes both to the
 * subscriber and to the error listeners; otherwise a one-shot prepared listener completes the
 * stream.
 */
package com.velbeno.player2;

import android.media.AudioManager;
import android.text.TextUtils;

import com.velbeno.utility.AppContext;
import com.velbeno.utility.config.DebugConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

final class OpenOnSubscribe implements ObservableOnSubscribe {
    private final MediaPlayerController controller;
    private final String host;
    private final String dataSource;

    OpenOnSubscribe(MediaPlayerController controller, String dataSource) {
        this.controller = controller;
        this.host = null;
        this.dataSource = dataSource;
    }

    @Override
    public void subscribe(final ObservableEmitter emitter) {
        MediaPlayerController controller = this.controller;
        String hostName = this.host;
        final String dataSource = this.dataSource;

        IjkMediaPlayer localPlayer = new IjkMediaPlayer.Builder(AppContext.context)
                .enableCache(false)
                .build();
        localPlayer.setVolume(controller.volume, controller.volume);  // 设置音量
        localPlayer.setLooping(controller.looping);
        localPlayer.setBufferTimeMax(5.f);
        localPlayer.setLogEnabled(false);
        localPlayer.setScreenOnWhilePlaying(true);
        localPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // A Surface takes precedence; the SurfaceTexture is used only when no Surface is set.
        if (controller.surface != null) {
            localPlayer.setSurface(controller.surface);
        } else if (controller.surfaceTexture != null) {
            localPlayer.setSurfaceTexture(controller.surfaceTexture);
        }

        // Setup listeners see the player before it becomes controller.player, so an isPlaying
        // subscriber that is already waiting gets this player while it is still unprepared.
        for (MediaPlayerController.ConfigureListener adapter : controller.playerSetupListeners.allValues()) {
            adapter.onConfigure(localPlayer);
        }
        controller.player = localPlayer;

        // Debug or log builds turn on player logging and register the no-op log listener.
        if (DebugConfig.DEBUG || DebugConfig.LOG) {
            controller.player.setLogEnabled(true);
            IjkMediaPlayer.native_setLogLevel(3);
            controller.logEventListeners.add(controller, NoOpLogEventListener.INSTANCE);
        }

        // Each new player gets the same ten forwarders that ReleaseOnSubscribe clears before
        // freeing it.
        if (controller.player != null) {
            controller.player.setOnCompletionListener(new CompletionForwarder(controller));
            controller.player.setOnPreparedListener(new PreparedForwarder(controller));
            controller.player.setOnErrorListener(new ErrorForwarder(controller));
            controller.player.setOnBufferingUpdateListener(new IjkBufferingDispatcher(controller));
            controller.player.setOnInfoListener(new IjkInfoDispatcher(controller));
            controller.player.setOnSeekCompleteListener(new IjkSeekCompleteDispatcher(controller));
            controller.player.setOnPeriodicalQosStatListener(new QosStatForwarder(controller));
            controller.player.setOnLogEventListener(new LogEventForwarder(controller));
            controller.player.setOnVideoSizeChangedListener(new VideoSizeForwarder(controller));
            controller.player.setOnVideoTextureListener(new VideoTextureForwarder(controller));
        }

        try {
            // With no host, the plain URL is used; otherwise the request carries a Host header.
            if (TextUtils.isEmpty(hostName)) {
                controller.player.setDataSource(dataSource);
            } else {
                Map<String, String> headers = new HashMap<>();
                headers.put("Host", hostName);
                controller.player.setDataSource(dataSource, headers);
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            emitter.onError(e);
            for (IMediaPlayer.OnErrorListener listener : controller.errorListeners.allValues()) {
                listener.onError(controller.player, 0, 0);
            }
            return;
        }
        controller.player.setOption(4, "overlay-format", 842225234L);
        controller.player.setOption(4, "start-on-prepared", 0L);
        controller.player.setOption(4, "framedrop", 150L);
        controller.player.setOption(1, "user-agent", String.format("kwaiplayer/a/sw/%s", IjkMediaPlayer.getVersion()));

        // Emits the controller once and then removes itself, so this open completes on the first
        // prepared event only.
        IMediaPlayer.OnPreparedListener adapter = new IMediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(IMediaPlayer iMediaPlayer) {
                emitter.onNext(controller);
                emitter.onComplete();
                controller.preparedListeners.remove(controller, this);
            }
        };
        // Registered before prepareAsync, so the prepared event cannot arrive before this listener
        // is in the map; disposing the subscription removes it.
        controller.preparedListeners.add(controller, adapter);
        emitter.setCancellable(new RemovePreparedOnCancel(controller, adapter));
        controller.player.prepareAsync();
    }
}
