/*
 * Loads the player's native libraries in a fixed order: c++_shared, then the FFmpeg libraries
 * through KSFFmpegAARDistribution, then awesomecache and kwaiplayer. Each load goes to a loader
 * set earlier with setSoLoader if there is one. Otherwise it uses ReLinker with the application
 * context, or System.loadLibrary when that context is null.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;
import com.kwai.video.ksffmpegandroid.KSFFmpegAARDistribution;

/**
 *
 * this class init all native sdk
 */
public class IjkMediaPlayerInitConfig
{

    /**
     * volatile makes a loader set on one thread visible to init running on another.
     */
    private static volatile IjkSoLoader sInjectedSoLoader = null;

    public static void setSoLoader(IjkSoLoader loader) {
        sInjectedSoLoader = loader;
    }


    public static void init(final Context _context){

        final Context appContext = _context.getApplicationContext();

        // The loader is read once here, so a setSoLoader call after init starts does not affect
        // this run.
        final IjkSoLoader injectLoader = sInjectedSoLoader;
        final IjkSoLoader libLoader = new IjkSoLoader() {
            @Override
            public void loadLibrary(String libName) {
                if (injectLoader != null) {
                    injectLoader.loadLibrary(libName);
                } else {
                    if (appContext != null) {
                        ReLinker.loadLibrary(appContext, libName);
                    } else {
                        System.loadLibrary(libName);
                    }
                }
            }
        };

        libLoader.loadLibrary("c++_shared");
        // The FFmpeg loads are routed through the same libLoader chain by this adapter.
        KSFFmpegAARDistribution.checkVersionAndLoadFFmpeg("e72e310e5d9ed924424d25079a3c5eca66ef541f", new KSFFmpegAARDistribution.SoLoader(){
            @Override
            public void loadLibrary(String libName) {
                libLoader.loadLibrary(libName);
            }


        });
        libLoader.loadLibrary("awesomecache");
        libLoader.loadLibrary("kwaiplayer");
    }
}
