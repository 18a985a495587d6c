/*
 * Serializable, cloneable bag of video and image encoder settings mapped from JSON through Gson
 * field names, with defaults for every field except the id and the stored hardware bitrate. Some
 * fields also have setters, while the rest keep their defaults or whatever Gson fills in.
 * getHardwareRecordBitrate derives a bitrate from delay and frame size unless a stored value
 * applies.
 */
package com.velbeno.ringtone.parts.params;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EncodeConfig implements Serializable, Cloneable {
    /**
     * The same serialVersionUID value appears on EncodeConfigResponse.
     */
    private static final long serialVersionUID = -3467331090557395647L;
    @SerializedName("allowHardwareEncodeTest")
    boolean mAllowHardwareEncodeTest = false;
    /**
     * Used as an integer divisor in getHardwareRecordBitrate, so 0 makes that method throw
     * ArithmeticException.
     */
    @SerializedName("delay")
    int mDelay = 50;
    @SerializedName("forceDisableOpenglSync")
    boolean mForceDisableOpenglSync = false;
    @SerializedName("gopSize")
    int mGopSize = 40;
    @SerializedName("hardwareEncode")
    boolean mHardwareEncode = false;
    /**
     * Has no default, so it stays 0 unless Gson fills it, and a value of 0 always falls back to
     * the derived bitrate.
     */
    @SerializedName("recordBitrate")
    int mHardwareRecordBitrate;
    @SerializedName("height")
    int mHeight = 960;
    @SerializedName("iQuantFactor")
    float mIQuantFactor = 0.71f;
    @SerializedName("id")
    long mId;
    @SerializedName("imageMaxHeight")
    int mImageMaxHeight = 1920;
    @SerializedName("imageMaxWidth")
    int mImageMaxWidth = 1080;
    @SerializedName("maxQdiff")
    int mMaxQdiff = 4;
    @SerializedName("meCmp")
    int mMeCmp = 1;
    @SerializedName("meMethod")
    int mMeMethod = 7;
    @SerializedName("meRange")
    int mMeRange = 16;
    @SerializedName("meSubpelQuality")
    int mMeSubpelQuality = 5;
    @SerializedName("qcompress")
    float mQcompress = 0.6f;
    @SerializedName("scenechangeThreshold")
    int mScenechangeThreshold = 40;
    @SerializedName("use265Encode")
    boolean mUse265Encode = false;
    @SerializedName("videoBitrate")
    int mVideoBitrate = 240000;
    @SerializedName("videoQmax")
    int mVideoQmax = 30;
    @SerializedName("videoQmin")
    int mVideoQmin = 10;
    /**
     * Only a width of exactly 720 lets a stored hardware bitrate take effect.
     */
    @SerializedName("width")
    int mWidth = 540;
    @SerializedName("x264Params")
    String mX264Params = "";

    /**
     * Every field is a primitive or a String, so changes made through the copy's setters never
     * reach the original; on the unexpected CloneNotSupportedException it returns null.
     */
    @Override
    public EncodeConfig clone() {
        EncodeConfig encodeConfig = null;
        try {
            encodeConfig = (EncodeConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return encodeConfig;
    }

    public long getId() {
        return this.mId;
    }

    public int getVideoBitrate() {
        return this.mVideoBitrate;
    }

    public int getVideoQmin() {
        return this.mVideoQmin;
    }

    public int getVideoQmax() {
        return this.mVideoQmax;
    }

    public int getDelay() {
        return this.mDelay;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public int getMaxQdiff() {
        return this.mMaxQdiff;
    }

    public int getMeCmp() {
        return this.mMeCmp;
    }

    public int getMeRange() {
        return this.mMeRange;
    }

    public void setMeRange(int meRange) {
        this.mMeRange = meRange;
    }

    public int getScenechangeThreshold() {
        return this.mScenechangeThreshold;
    }

    public int getMeMethod() {
        return this.mMeMethod;
    }

    public int getMeSubpelQuality() {
        return this.mMeSubpelQuality;
    }

    public float getIQuantFactor() {
        return this.mIQuantFactor;
    }

    public float getQcompress() {
        return this.mQcompress;
    }

    public int getGopSize() {
        return this.mGopSize;
    }

    public void setGopSize(int gopSize) {
        this.mGopSize = gopSize;
    }

    public String getX264Params() {
        return this.mX264Params;
    }

    public boolean isUse265Encode() {
        return this.mUse265Encode;
    }

    public void setX264Params(String x264Params) {
        this.mX264Params = x264Params;
    }

    public void setUse265Encode(boolean use265Encode) {
        this.mUse265Encode = use265Encode;
    }

    public boolean isUseHardwareEncode() {
        return this.mHardwareEncode;
    }

    public boolean isAllowHardwareEncodeTest() {
        return this.mAllowHardwareEncodeTest;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setUseHardwareEncode(boolean useHardwareEncode) {
        this.mHardwareEncode = useHardwareEncode;
    }

    /**
     * Returns the stored value only when it is positive and the width is exactly 720; otherwise it
     * computes (500 / delay) * width * height in int arithmetic. With the defaults, 500 / 50 = 10,
     * then 10 * 540 = 5400, then 5400 * 960 = 5,184,000. The division truncates, so a delay of 300
     * gives 1 and a delay above 500 gives 0; products above Integer.MAX_VALUE wrap around.
     */
    public int getHardwareRecordBitrate() {
        if (this.mHardwareRecordBitrate <= 0 || this.mWidth != 720) {
            return (((500 / this.mDelay) * this.mWidth) * this.mHeight) * 1;
        }
        return this.mHardwareRecordBitrate;
    }

    public boolean isForceDisableOpenglSync() {
        return this.mForceDisableOpenglSync;
    }

    public void setForceDisableOpenglSync(boolean forceDisableOpenglSync) {
        this.mForceDisableOpenglSync = forceDisableOpenglSync;
    }

    public int getImageMaxWidth() {
        return this.mImageMaxWidth;
    }

    public int getImageMaxHeight() {
        return this.mImageMaxHeight;
    }
}
