/*
 * Routes native library loading through a swappable static handler that calls System.loadLibrary
 * by default. setHandler ignores null, so the handler is never null, and setInTestMode installs
 * one that loads nothing, letting code run without native libraries.
 */
package com.kwai.ksvideorendersdk;

public class EditorSDKSoLoader {
    /**
     * Volatile so a handler swapped on one thread is seen by loads on other threads.
     */
    private static volatile Handler handler = new DefaultHandler();

    public static void setHandler(Handler handler) {
        if (handler != null) {
            EditorSDKSoLoader.handler = handler;
        }
    }

    public static void loadLibrary(String libName) {
        handler.loadLibrary(libName);
    }

    public static void setInTestMode() {
        EditorSDKSoLoader.setHandler(new Handler() {
            @Override
            public void loadLibrary(String libName) {
                // Do nothing
            }
        });
    }

    public static class DefaultHandler implements Handler {
        @Override
        public void loadLibrary(String libName) {
            System.loadLibrary(libName);
        }
    }

    public interface Handler {
        void loadLibrary(String libName);
    }
}
