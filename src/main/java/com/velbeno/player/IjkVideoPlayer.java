/*
 * Drives an ijkplayer IMediaPlayer behind the VideoPlayer contract, using an integer state code
 * plus a target state the caller asked for. Opening a URI releases any previous player, creates a
 * new one, attaches listeners and prepares it asynchronously. Start, pause, seek and volume
 * requests made before preparation are remembered in targetState and the pending fields, then
 * applied by the prepared callback. The StateListener hears every change of state code. Old
 * players are reset and released on a thread pool.
 */
package com.velbeno.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import com.velbeno.player.utils.ThreadPool;
import com.velbeno.utility.GlobalConfig;

import java.io.FileNotFoundException;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkVideoPlayer implements VideoPlayer {

    /**
     * The runtime class name is used, so subclasses log under their own name.
     */
    private String tag = getClass().getSimpleName();
    // states: 0 idle, 1 preparing, 2 replacing, 11 buffering, 12 prepared,
    // 21 playing, 23 paused, 31 completed, -1 error
    private int playerState = 0;
    /**
     * The state the caller asked for. The prepared callback acts on 21 and 23; completion and
     * errors overwrite it with 31 and -1.
     */
    int targetState = 0;
    private Context appContext;
    private IMediaPlayer mediaPlayer = null;
    protected Uri uri;
    /**
     * 0 means no seek is pending.
     */
    private int pendingSeekPosition;
    /**
     * -1 means no volume change is pending.
     */
    private float pendingLeftVolume = -1, pendingRightVolume = -1;
    private float volume = 1f;
    private int bufferPercent;
    private StateListener stateListener;
    private boolean preserveUri = false;
    private int sessionId = -1;
    private IjkVideoPlayer.LoadErrorListener loadErrorListener;


    public IjkVideoPlayer(Context ac) {
        // Only the application context is kept, so a passed Activity is not retained.
        appContext = ac.getApplicationContext();
        resetState();
    }

    private void resetState() {
        targetState = 0;
        setState(0);
    }

    public void setUri(Uri uri) {
        setUriAndOpen(uri, false);
    }

    /**
     * Pending seek and volume belong to the previous media and are dropped, but targetState is
     * kept, so an earlier start() also plays this URI. With a player already open, the listener
     * sees 1, then 0 from the release, then 11.
     */
    public void setUriAndOpen(Uri uri, boolean preserveUri) {
        this.uri = uri;
        pendingSeekPosition = 0;
        pendingLeftVolume = -1;
        pendingRightVolume = -1;
        this.preserveUri = preserveUri;
        setState(1);
        openUri();
    }


    /**
     * Keeps pending seek, volume and preserveUri, unlike setUriAndOpen; the listener sees 2, 0 and
     * 11.
     */
    public void replaceUri(Uri uri) {
        setState(2);
        this.uri = uri;
        openUri();
    }


    protected void openUri() {
        // With no URI the state stays at the 1 or 2 set by the caller.
        if (uri == null) {
            return;
        }

        Log.d(tag, "openUri: " + uri.toString());
        // Passing false keeps targetState and the URI, which this open needs.
        releasePlayer(false);
        try {
            mediaPlayer = createPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

            // Progress from the previous media must not carry over.
            bufferPercent = 0;

            mediaPlayer.setDataSource(appContext, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            // prepareAsync returns at once; the state stays 11 until onPrepared moves it to 12.
            setState(11);
        }catch (IOException ex) {
            Log.w(tag, "Unable to open content: " + uri, ex);
            setState(-1);
            targetState = -1;
            // Routed through the normal error path; mp is null if createPlayer itself threw.
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (RuntimeException ex) {
            Log.w(tag, "Unable to open content: " + uri, ex);
            setState(-1);
            targetState = -1;
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    protected IMediaPlayer createPlayer() {
        return createDefaultPlayer();
    }

    protected IMediaPlayer createDefaultPlayer() {

        // A new player with caching disabled, built from the global context rather than
        // appContext; null when there is no URI.
        return uri != null ? new IjkMediaPlayer.Builder(GlobalConfig.CONTEXT)
                .enableCache(false).build() : null;
    }

    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set first so isInPlaybackState is true and the seek and volume below take effect.
            // For example, seekTo(5000) and start() made while preparing end here as a seek to
            // 5000 followed by state 21.
            setState(12);

            if (pendingSeekPosition != 0) {
                seekTo(pendingSeekPosition);
            }

            if (pendingLeftVolume >= 0 && pendingRightVolume >= 0) {
                setVolume(pendingLeftVolume, pendingRightVolume);
            }

            if (targetState == 21) {
                start();
            } else if (targetState == 23) {
                pause();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = mp -> onCompletion(mp);
      

    private void onCompletion(IMediaPlayer mp) {
        // Setting the target too means a later preparation neither starts nor pauses on its own.
        targetState = 31;
        setState(31);
    }

    private IMediaPlayer.OnInfoListener infoListener = (mp, what, extra) -> onInfo(mp, what,extra);

    private static boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Returning true consumes every info event, and no event changes the state.
        return true;
    }

    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = (mp, width, height, sarNum, sarDen)
            -> onVideoSizeChanged(mp, width, height, sarNum, sarDen);

    private static void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
    }

    protected IMediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> onError2(mp, what, extra);
    
    private boolean onError2(IMediaPlayer mp, int what, int extra) {
        reportError(mp, what, extra, null);
        // Returning true tells the player the error was handled.
        return true;
    }
    
    protected void reportError(IMediaPlayer mp, int what, int extra, Throwable throwable) {
        Log.d(tag, "Error: " + what + "," + extra);


        // The listener path passes no throwable, so the load-error callback fires only for callers
        // passing one whose cause is a FileNotFoundException.
        if(throwable!=null&&loadErrorListener!=null){
            if(throwable.getCause() instanceof FileNotFoundException){
                loadErrorListener.onLoadError(throwable.getCause());
            }
        }
        
        targetState = -1;
        setState(-1);
    }

    protected void releasePlayer(boolean clearTargetState) {
        // With no player nothing changes, not even the state or, for release(), the target.
        if (this.mediaPlayer == null) {
            return;
        }
        final IMediaPlayer oldMediaPlayer = this.mediaPlayer;
        // Nulled first so isInPlaybackState turns false at once.
        this.mediaPlayer = null;
        // release mediaplayer in async fashion
        try {
            // Pause can throw in some player states; the release carries on regardless.
            oldMediaPlayer.pause();
        } catch (Exception ex) {
        }
        // Detached so late callbacks from the old player cannot alter this object's state.
        oldMediaPlayer.setOnPreparedListener(null);
        oldMediaPlayer.setOnVideoSizeChangedListener(null);
        oldMediaPlayer.setOnCompletionListener(null);
        oldMediaPlayer.setOnErrorListener(null);
        oldMediaPlayer.setOnInfoListener(null);
        oldMediaPlayer.setOnBufferingUpdateListener(null);
        oldMediaPlayer.setSurface(null);
        
        // reset and release run off the calling thread.
        ThreadPool.runOnPool(() -> {
            oldMediaPlayer.reset();
            oldMediaPlayer.release();
        });
        setState(0);
        if (clearTargetState) {
            targetState = 0;
            // Forgetting the URI keeps a later openUri from reopening old media.
            uri = null;
            preserveUri = false;
        }
    }

    @Override
    public void start() {
        // Playback states include 31, so start() after completion plays again.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(21);
        }
        targetState = 21;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            // A prepared player that is not playing stays at 12, although the target becomes 23.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setState(23);
            }
        }
        targetState = 23;
    }


    @Override
    public long getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        // -1 until prepared; getCurrentPosition returns 0 instead.
        return -1;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }


    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            seekPlayerTo(mediaPlayer, position);
            pendingSeekPosition = 0;
        } else {
            // Applied in onPrepared; seekTo(0) here only clears a pending seek.
            pendingSeekPosition = position;
        }
    }

    protected void seekPlayerTo(IMediaPlayer mp, int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public float getBufferProgress() {
        long duration = getDuration();
        if(mediaPlayer==null||duration <=0){
            return 0;
        }
        // The player reports whole percent values, so 45 gives 0.45; the result is 0 with no
        // player or no known duration.
        float progress= bufferPercent /100f;
        return progress;
    }

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercent =percent;
        }
    };


    private boolean isInPlaybackState() {
        // 12, 21, 23 and 31 count as ready; 0, 1, 2, 11 and -1 do not.
        return mediaPlayer != null && playerState >= 12;
    }

    protected void setState(int state) {
        // Repeating a state does not notify the listener again.
        if (playerState != state) {
            playerState = state;
            notifyState(playerState);
        }
    }


    protected void notifyState(int playerState) {
        if (stateListener != null) {
            stateListener.onStateChanged(playerState);
        }
    }


    protected int getState() {
        return playerState;
    }


    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Only the left channel is recorded and returned by getVolume.
        volume = leftVolume;
        if (isInPlaybackState()) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
            pendingLeftVolume = -1;
            pendingRightVolume = -1;
        } else {
            pendingLeftVolume = leftVolume;
            pendingRightVolume = rightVolume;
        }
    }

    public float getVolume() {
        return volume;
    }

    /** The list player follows the state codes (1 preparing, 31 completed, -1 error) as positions. */
    public void setPositionListener(com.velbeno.player2.PlayerController.PositionListener listener) {
        // Passing null clears the state listener.
        setStateListener(listener == null ? null : listener::onPosition);
    }

    @Override
    public void release() {
        // Also clears the target and the URI.
        releasePlayer(true);
    }

    @Override
    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public interface LoadErrorListener {
        void onLoadError(Throwable e);
    }
}
