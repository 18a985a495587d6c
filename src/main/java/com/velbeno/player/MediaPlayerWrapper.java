/*
 * Wraps an IjkMediaPlayer behind the Player interface and keeps the reported status separate from
 * the state the caller asked for (playState). Opening a uri releases any current player and builds
 * a new one that prepares asynchronously. Seek, volume and start calls made before preparation are
 * recorded and then replayed by the prepared listener. release detaches all listeners and hands
 * the native player to a ReleaseTask on the thread pool. Each status change reaches the listener
 * only when the value actually differs.
 */
package com.velbeno.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.velbeno.playback.Player;
import com.velbeno.player.utils.ThreadPool;
import com.velbeno.utility.AppGlobals;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaPlayerWrapper implements Player {
    /**
     * Last percentage from the buffering listener; reset to 0 whenever a new player is opened.
     */
    int bufferPercent;
    private IMediaPlayer mediaPlayer;
    private Context appContext;
    private Player.PlayerListener listener;
    private String tag = getClass().getSimpleName();
    public Uri uri;
    // Status codes: 0 idle, 11 preparing, 12 prepared, 21 started, 23 paused, 31 completed, -1 error.
    private int status = 0;
    /**
     * Position saved before the player is prepared; 0 means none, so a seek to 0 made before
     * preparation is not replayed.
     */
    int pendingSeek;
    /**
     * Requested state, as opposed to status: 21 after start, 23 after pause, -1 after an open
     * failure, and 0 after construction or a full release.
     */
    int playState = 0;
    /**
     * -1 means no volume is pending; both channels must be 0 or more for the prepared listener to
     * apply them.
     */
    float pendingLeftVolume = -1;
    float pendingRightVolume = -1;
    private boolean opened;
    private int pendingRequest = -1;

    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = NoOpVideoSizeListener.INSTANCE;
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public final void onPrepared(IMediaPlayer mp) {
            // Status is set to 12 first so that isInPlaybackState is true, which lets seekTo,
            // setVolume and start below act on the player instead of recording the request again.
            setStatus(12);
            if (pendingSeek != 0) {
                seekTo(pendingSeek);
            }

            if (pendingLeftVolume >= 0 && pendingRightVolume >= 0) {
                setVolume(pendingLeftVolume, pendingRightVolume);
            }


            // Playback begins only if start was requested before preparation finished; otherwise
            // status stays at 12, because the player is built with start-on-prepared set to 0.
            if (playState == 21) {
                start();
            }
        }
    };
    private IMediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
    private IMediaPlayer.OnInfoListener infoListener = NoOpInfoListener.INSTANCE;
    public IMediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public final void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercent = percent;
        }
    };

    public MediaPlayerWrapper(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        playState = 0;
        setStatus(0);
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
        // Pending seek and volume are cleared here but not in setDataSourceAndOpen, which carries
        // them over to the new source.
        this.pendingSeek = 0;
        pendingLeftVolume = -1;
        pendingRightVolume = -1;
        opened = false;
        // Status 1 marks this path and 2 marks setDataSourceAndOpen; each is reported only if it
        // differs from the current status.
        setStatus(1);
        openUri();
    }

    public final void setDataSourceAndOpen(Uri uri) {
        setStatus(2);
        this.uri = uri;
        openUri();
    }

    private void openUri() {
        if (this.uri == null)
            return;

        String result = uri.toString();

        new StringBuilder("openUri: ").append(result);

        // Passing false tears down the previous player but keeps uri and playState, so a start
        // requested earlier still takes effect after the new prepare.
        release(false);
        IjkMediaPlayer player = null;
        try {
            if (uri != null) {
                player = new IjkMediaPlayer.Builder(AppGlobals.context).enableCache(false).build();
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
                // start-on-prepared 0 keeps the player from starting on its own; starting happens
                // only through the playState check in the prepared listener.
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            }
            mediaPlayer = player;

            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            bufferPercent = 0;
            // The data source uses the application context from the constructor, while the player
            // is built with AppGlobals.context.
            mediaPlayer.setDataSource(appContext, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            setStatus(11);
        } catch (IOException ex) {
            new StringBuilder("Unable to open content: ").append(uri);
            // Both catch blocks do the same thing: status and playState become -1 and the error
            // listener is called directly; mediaPlayer may be null here if building the player
            // threw.
            setStatus(-1);
            playState = -1;
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (RuntimeException ex) {
            new StringBuilder("Unable to open content: ").append(uri);
            setStatus(-1);
            playState = -1;
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            IMediaPlayer temp = mediaPlayer;
            // The field is cleared before teardown, so isInPlaybackState reports false from this
            // point on.
            mediaPlayer = null;
            try {
                // Exceptions from pause are ignored so that listener removal and the release task
                // still run.
                temp.pause();
            } catch (Exception e) {
                // ignored
            }

            temp.setOnPreparedListener(null);
            temp.setOnVideoSizeChangedListener(null);
            temp.setOnCompletionListener(null);
            temp.setOnErrorListener(null);
            temp.setOnInfoListener(null);
            temp.setOnBufferingUpdateListener(null);
            temp.setSurface(null);
            // The native release is handed to ThreadPool.runOnPool instead of being run inline.
            ThreadPool.runOnPool(new ReleaseTask(temp));
            setStatus(0);
            // Only the public release() passes true; openUri passes false so that its target state
            // survives.
            if (clearTargetState) {
                playState = 0;
                uri = null;
                opened = false;
            }
        }
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setStatus(21);
        }
        // Recorded even when not yet prepared; for example, start() during status 11 sets only
        // playState to 21, and the prepared listener calls start again later.
        playState = 21;
    }

    @Override
    public final void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setStatus(23);
            }
        }
        // Recorded even if nothing was playing, so a pause before preparation cancels an earlier
        // pending start.
        playState = 23;
    }

    @Override
    public final long getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        // -1 while not in a playback state, for example during status 11.
        return -1;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public final void seekTo(int pos) {
        if (isInPlaybackState()) {
            doSeek(mediaPlayer, pos);
            pendingSeek = 0;
        } else {
            // Kept until the prepared listener replays it through this same method.
            pendingSeek = pos;
        }
    }

    public void doSeek(IMediaPlayer mp, int pos) {
        mediaPlayer.seekTo(pos);
    }

    @Override
    public float getBufferProgress() {
        long duration = getDuration();
        // Zero with no player or zero duration.
        if (mediaPlayer == null || duration == 0) {
            return 0;
        }
        // For example, bufferPercent 45 gives 0.45; a duration of -1 passes the check above, so an
        // unprepared player with a non-null mediaPlayer still returns the stored percentage.
        return (float) bufferPercent / 100;
    }

    private boolean isInPlaybackState() {
        // Any status of 12 or above counts as playback; 0, 1, 2, 11 and -1 do not.
        return mediaPlayer != null && status >= 12;
    }

    public final void setStatus(int status) {
        // Repeated values are dropped, so the setStatus(0) in the constructor reports nothing,
        // since status already starts at 0.
        if (status == this.status) {
            return;
        }
        this.status = status;

        if (listener != null) {
            listener.onStatusChanged(this.status);
        }
    }

    public final int getStatus() {
        return status;
    }

    @Override
    public final void setVolume(float leftVolume, float rightVolume) {
        if (isInPlaybackState()) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
            pendingLeftVolume = -1;
            pendingRightVolume = -1;
        } else {
            // Replayed in the prepared listener, but only if both values are 0 or more.
            pendingLeftVolume = leftVolume;
            pendingRightVolume = rightVolume;
        }
    }

    @Override
    public final void release() {
        release(true);
    }

    @Override
    public final void setListener(Player.PlayerListener listener) {
        this.listener = listener;
    }
}
