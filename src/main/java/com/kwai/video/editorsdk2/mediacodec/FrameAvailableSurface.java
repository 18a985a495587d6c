/*
 * Gives a video decoder a Surface backed by a GL texture and passes each decoded frame across
 * threads. setupSurface builds a GlTexture, then a SurfaceTexture on its texture id, then a
 * Surface on that. onFrameAvailable raises a flag under the lock, and awaitFrame waits for the
 * flag, clears it and latches the image. attachTexture then draws the image.
 */
package com.kwai.video.editorsdk2.mediacodec;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class FrameAvailableSurface implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Guards frameAvailable, which the frame callback writes and awaitFrame reads on another
     * thread.
     */
    private Object lock = new Object();
    private boolean frameAvailable;
    private SurfaceTexture surfaceTexture;
    private GlTexture glTexture;
    private Surface surface;

    public FrameAvailableSurface(int destColorFormat) {
        setupSurface(destColorFormat);
    }

    private void setupSurface(int destColorFormat) {
        glTexture = new GlTexture(destColorFormat);
        glTexture.setup();
        surfaceTexture = new SurfaceTexture(glTexture.getTextureId());
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    public void release() {
        if (surface != null)
            surface.release();
        if (glTexture != null)
            glTexture.release();
        if (surfaceTexture != null)
            surfaceTexture.release();
        glTexture = null;
        surface = null;
        surfaceTexture = null;
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Waits only once, so a wake-up with no frame, from a timeout or a spurious wake-up, returns
     * false. Object.wait treats 0 as no timeout, and an interrupt becomes a RuntimeException.
     */
    public boolean awaitFrame(int waitTimeMs) {
        synchronized (lock) {
            while (!frameAvailable) {
                try {
                    lock.wait(waitTimeMs);
                    if (!frameAvailable) {
                        return false;
                    }
                } catch (InterruptedException ie) {
                    throw new RuntimeException(ie);
                }
            }
            frameAvailable = false;
        }
        // updateTexImage runs outside the lock, on the thread holding the GL context that owns the
        // texture.
        glTexture.checkGlError("before updateTexImage");
        surfaceTexture.updateTexImage();
        return true;
    }

    public void attachTexture() {
        glTexture.drawFrame(surfaceTexture);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (lock) {
            // Only one frame may be pending, so a second frame that arrives before awaitFrame
            // consumes the first throws.
            if (frameAvailable) {
                throw new RuntimeException(
                        "mFrameAvailable already set, frame could be dropped");
            }
            frameAvailable = true;
            lock.notifyAll();
        }
    }

}
