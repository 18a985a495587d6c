// Stand-in for the ijkplayer (Kwai fork) player, which is not served: hands the work to
// android.media.MediaPlayer. Only the members the project calls; native options are accepted and
// ignored, and QoS/log/texture listeners are kept but never fired (the platform player has none).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import java.io.IOException;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
  public static final int OPT_CATEGORY_FORMAT = 1;
  public static final int OPT_CATEGORY_CODEC = 2;
  public static final int OPT_CATEGORY_SWS = 3;
  public static final int OPT_CATEGORY_PLAYER = 4;
  public static final int SDL_FCC_RV32 = 0x32335652;
  public static final int IJK_LOG_SILENT = 8;

  public interface OnVideoTextureListener {
    void onVideoTextureAvailable(IMediaPlayer mp, SurfaceTexture surface, int textureId);
  }

  public static class Builder {
    private final Context context;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder enableCache(boolean enable) {
      return this;
    }

    public IjkMediaPlayer build() {
      return new IjkMediaPlayer(context);
    }
  }

  private final Context context;
  private final MediaPlayer player = new MediaPlayer();
  private String dataSource;
  private boolean valid = true;
  private OnVideoTextureListener videoTextureListener;
  private OnQosStatListener qosStatListener;
  private OnLogEventListener logEventListener;

  public IjkMediaPlayer() {
    this(null);
  }

  public IjkMediaPlayer(Context context) {
    this.context = context;
  }

  public static String getVersion() {
    return "android-mediaplayer";
  }

  public static void native_setLogLevel(int level) {}

  public void setOption(int category, String name, long value) {}

  public void setOption(int category, String name, String value) {}

  public void setBufferTimeMax(float seconds) {}

  public void setLogEnabled(boolean enabled) {}

  public boolean isMediaPlayerValid() {
    return valid;
  }

  public void setSurfaceTexture(SurfaceTexture texture) {
    player.setSurface(texture == null ? null : new Surface(texture));
  }

  public void setOnVideoTextureListener(OnVideoTextureListener listener) {
    videoTextureListener = listener;
  }

  public void setOnPeriodicalQosStatListener(OnQosStatListener listener) {
    qosStatListener = listener;
  }

  public void setOnLogEventListener(OnLogEventListener listener) {
    logEventListener = listener;
  }

  @Override
  public void setDataSource(String path) throws IOException {
    dataSource = path;
    player.setDataSource(path);
  }

  @Override
  public void setDataSource(String path, Map<String, String> headers) throws IOException {
    dataSource = path;
    if (context != null && headers != null) {
      player.setDataSource(context, Uri.parse(path), headers);
    } else {
      player.setDataSource(path);
    }
  }

  @Override
  public void setDataSource(Context ctx, Uri uri) throws IOException {
    dataSource = uri.toString();
    player.setDataSource(ctx, uri);
  }

  @Override
  public void prepareAsync() {
    player.prepareAsync();
  }

  @Override
  public void start() {
    player.start();
  }

  @Override
  public void pause() {
    player.pause();
  }

  @Override
  public void stop() {
    player.stop();
  }

  @Override
  public void reset() {
    player.reset();
    dataSource = null;
  }

  @Override
  public void release() {
    valid = false;
    player.release();
  }

  @Override
  public void seekTo(long msec) {
    player.seekTo((int) msec);
  }

  @Override
  public boolean isPlaying() {
    return valid && player.isPlaying();
  }

  @Override
  public long getCurrentPosition() {
    return valid ? player.getCurrentPosition() : 0;
  }

  @Override
  public long getDuration() {
    return valid ? player.getDuration() : 0;
  }

  @Override
  public int getVideoWidth() {
    return player.getVideoWidth();
  }

  @Override
  public int getVideoHeight() {
    return player.getVideoHeight();
  }

  @Override
  public String getDataSource() {
    return dataSource;
  }

  @Override
  public void setVolume(float left, float right) {
    player.setVolume(left, right);
  }

  @Override
  public void setLooping(boolean looping) {
    player.setLooping(looping);
  }

  @Override
  public boolean isLooping() {
    return player.isLooping();
  }

  @Override
  public void setSurface(Surface surface) {
    player.setSurface(surface);
  }

  @Override
  public void setAudioStreamType(int streamType) {
    player.setAudioStreamType(streamType);
  }

  @Override
  public void setScreenOnWhilePlaying(boolean screenOn) {
    player.setScreenOnWhilePlaying(screenOn);
  }

  @Override
  public void setOnPreparedListener(final OnPreparedListener listener) {
    player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
  }

  @Override
  public void setOnCompletionListener(final OnCompletionListener listener) {
    player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
  }

  @Override
  public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
    player.setOnBufferingUpdateListener(
        listener == null ? null : (mp, percent) -> listener.onBufferingUpdate(this, percent));
  }

  @Override
  public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
    player.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
  }

  @Override
  public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
    player.setOnVideoSizeChangedListener(
        listener == null ? null : (mp, w, h) -> listener.onVideoSizeChanged(this, w, h, 1, 1));
  }

  @Override
  public void setOnErrorListener(final OnErrorListener listener) {
    player.setOnErrorListener(
        listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
  }

  @Override
  public void setOnInfoListener(final OnInfoListener listener) {
    player.setOnInfoListener(
        listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
  }
}
