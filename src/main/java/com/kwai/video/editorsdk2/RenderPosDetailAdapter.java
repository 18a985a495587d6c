/*
 * Exposes render and playback positions by reading fields of the wrapped
 * EditorSdk2.PrivateRenderPosDetail on each call. Nothing is copied at construction, so later
 * changes to that object show through.
 */
package com.kwai.video.editorsdk2;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

class RenderPosDetailAdapter implements RenderPosDetail {
    private EditorSdk2.PrivateRenderPosDetail privateDetail = null;
    RenderPosDetailAdapter(EditorSdk2.PrivateRenderPosDetail privateDetail) {
        this.privateDetail = privateDetail;
    }

    public double getRenderPositionSec() {
        return privateDetail.renderPosSec;
    }
    public double getPlaybackPositionSec() {
        return privateDetail.playbackPtsSec;
    }
    public int getTrackAssetIndex() {return privateDetail.trackAssetIndex;}
    public double getTrackAssetOriginalPtsSec() { return privateDetail.trackAssetOriginalPtsSec;}
}
