// Stand-in for ijkplayer's native-library loader hook (not served): the one member its caller uses.
package tv.danmaku.ijk.media.player;

public interface IjkSoLoader {
  void loadLibrary(String libName);
}
