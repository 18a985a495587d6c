// Stand-in for the ijkplayer (Kwai fork) player interface, which is not served: only the members
// the project calls, written from its callers.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import java.io.IOException;
import java.util.Map;
import org.json.JSONObject;

public interface IMediaPlayer {
  int MEDIA_ERROR_UNKNOWN = 1;
  int MEDIA_INFO_BUFFERING_START = 701;
  int MEDIA_INFO_BUFFERING_END = 702;

  void setDataSource(String path) throws IOException;

  void setDataSource(String path, Map<String, String> headers) throws IOException;

  void setDataSource(Context context, Uri uri) throws IOException;

  void prepareAsync() throws IllegalStateException;

  void start() throws IllegalStateException;

  void pause() throws IllegalStateException;

  void stop() throws IllegalStateException;

  void reset();

  void release();

  void seekTo(long msec) throws IllegalStateException;

  boolean isPlaying();

  long getCurrentPosition();

  long getDuration();

  int getVideoWidth();

  int getVideoHeight();

  String getDataSource();

  void setVolume(float left, float right);

  void setLooping(boolean looping);

  boolean isLooping();

  void setSurface(Surface surface);

  void setAudioStreamType(int streamType);

  void setScreenOnWhilePlaying(boolean screenOn);

  void setOnPreparedListener(OnPreparedListener listener);

  void setOnCompletionListener(OnCompletionListener listener);

  void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

  void setOnSeekCompleteListener(OnSeekCompleteListener listener);

  void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

  void setOnErrorListener(OnErrorListener listener);

  void setOnInfoListener(OnInfoListener listener);

  interface OnPreparedListener {
    void onPrepared(IMediaPlayer mp);
  }

  interface OnCompletionListener {
    void onCompletion(IMediaPlayer mp);
  }

  interface OnBufferingUpdateListener {
    void onBufferingUpdate(IMediaPlayer mp, int percent);
  }

  interface OnSeekCompleteListener {
    void onSeekComplete(IMediaPlayer mp);
  }

  interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
  }

  interface OnErrorListener {
    boolean onError(IMediaPlayer mp, int what, int extra);
  }

  interface OnInfoListener {
    boolean onInfo(IMediaPlayer mp, int what, int extra);
  }

  interface OnQosStatListener {
    void onQosStat(IMediaPlayer mp, JSONObject qos);
  }

  interface OnLogEventListener {
    void onLogEvent(IMediaPlayer mp, String message);
  }
}
