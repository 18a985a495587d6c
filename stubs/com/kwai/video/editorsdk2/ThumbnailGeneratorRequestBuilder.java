// Stand-in for the video editor SDK's thumbnail request (com.kwai.video.editorsdk2.ThumbnailGeneratorRequestBuilder):
// which timeline position to render.
package com.kwai.video.editorsdk2;

public class ThumbnailGeneratorRequestBuilder {
    private final Request request = new Request();

    public static final class Request {
        double positionSec;
    }

    public ThumbnailGeneratorRequestBuilder setIsHighPriority(boolean highPriority) {
        return this;
    }

    public ThumbnailGeneratorRequestBuilder setPositionByPlaybackPositionSec(double positionSec) {
        request.positionSec = positionSec;
        return this;
    }

    public ThumbnailGeneratorRequestBuilder setProjectRenderFlags(int flags) {
        return this;
    }

    public ThumbnailGeneratorRequestBuilder setTolerance(double toleranceSec) {
        return this;
    }

    public Request build() {
        return request;
    }
}
