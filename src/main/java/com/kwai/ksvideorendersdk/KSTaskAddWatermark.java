/*
 * Task input for the watermark call: source, image and output paths plus placement options;
 * strings default to empty.
 */
package com.kwai.ksvideorendersdk;

public class KSTaskAddWatermark extends KSTask {
    public String mSrcVideo = "";
    public String mWatermarkPic = "";
    public String mDstVideo = "";
    public boolean mPadToSquare = false;
    public int mWatermarkOffsetX = 0;
    public int mWatermarkOffsetY = 0;
}
