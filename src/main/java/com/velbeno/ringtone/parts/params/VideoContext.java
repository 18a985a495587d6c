/*
 * Holds a JSONObject and returns its text from toString; an empty object prints as {}. The nested
 * ExifInfo is a Serializable, Gson-mapped snapshot of EXIF tags read from an image file. Its
 * parseFromFile is the only way shown to fill it.
 */
package com.velbeno.ringtone.parts.params;

import android.media.ExifInterface;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public final class VideoContext {
    private JSONObject json = new JSONObject();

    /**
     * Fields are private with no accessors here; their values are set only by parseFromFile and
     * can be read back through Gson or Java serialization by the annotated names.
     */
    public static final class ExifInfo implements Serializable {
        private static final long serialVersionUID = 1;
        @SerializedName("aperture")
        private String mAperture;
        @SerializedName("datetime")
        private String mDatetime;
        @SerializedName("exposure_time")
        private String mExposureTime;
        @SerializedName("flash")
        private int mFlash;
        @SerializedName("focal_length")
        private double mFocalLength;
        @SerializedName("gps_altitude")
        private double mGpsAltitude;
        @SerializedName("gps_altitude_ref")
        private int mGpsAltitudeRef;
        @SerializedName("gps_datestamp")
        private String mGpsDatestamp;
        /**
         * Latitude and longitude are kept as the raw tag strings from getAttribute, with no
         * conversion to decimal degrees.
         */
        @SerializedName("gps_latitude")
        private String mGpsLatitude;
        @SerializedName("gps_latitude_ref")
        private String mGpsLatitudeRef;
        @SerializedName("gps_longitude")
        private String mGpsLongitude;
        @SerializedName("gps_longitude_ref")
        private String mGpsLongitudeRef;
        @SerializedName("gps_processing_method")
        private String mGpsProcessingMethod;
        @SerializedName("gps_timestamp")
        private String mGpsTimestamp;
        @SerializedName("image_length")
        private int mImageLength;
        @SerializedName("image_width")
        private int mImageWidth;
        @SerializedName("iso")
        private String mIso;
        @SerializedName("make")
        private String mMake;
        @SerializedName("model")
        private String mModel;
        @SerializedName("orientation")
        private int mOrientation;
        @SerializedName("white_balance")
        private int mWhiteBalance;

        /**
         * Returns null for a null file and also when ExifInterface throws IOException, which is
         * printed rather than rethrown. A file that opens but lacks a tag still yields an object:
         * missing string tags become null, missing int tags -1 and missing double tags -1.0. For
         * example, an image with only an Orientation tag gives that orientation, null make and
         * model, -1 for flash and sizes, and -1.0 for altitude and focal length.
         */
        public static ExifInfo parseFromFile(File file) {
            if (file != null) {
                try {
                    ExifInfo exifInfo = new ExifInfo();
                    // Opens the file by path; a read failure here skips every field assignment and
                    // falls through to return null.
                    ExifInterface exifInterface = new ExifInterface(file.getPath());
                    exifInfo.mOrientation = exifInterface.getAttributeInt("Orientation", -1);
                    exifInfo.mDatetime = exifInterface.getAttribute("DateTime");
                    exifInfo.mMake = exifInterface.getAttribute("Make");
                    exifInfo.mModel = exifInterface.getAttribute("Model");
                    exifInfo.mFlash = exifInterface.getAttributeInt("Flash", -1);
                    exifInfo.mImageWidth = exifInterface.getAttributeInt("ImageWidth", -1);
                    exifInfo.mImageLength = exifInterface.getAttributeInt("ImageLength", -1);
                    exifInfo.mGpsLatitude = exifInterface.getAttribute("GPSLatitude");
                    exifInfo.mGpsLongitude = exifInterface.getAttribute("GPSLongitude");
                    exifInfo.mGpsLatitudeRef = exifInterface.getAttribute("GPSLatitudeRef");
                    exifInfo.mGpsLongitudeRef = exifInterface.getAttribute("GPSLongitudeRef");
                    exifInfo.mExposureTime = exifInterface.getAttribute("ExposureTime");
                    exifInfo.mAperture = exifInterface.getAttribute("FNumber");
                    exifInfo.mIso = exifInterface.getAttribute("ISOSpeedRatings");
                    // Reads the altitude as a double, with -1.0 when the tag is absent.
                    exifInfo.mGpsAltitude = exifInterface.getAttributeDouble("GPSAltitude", -1.0d);
                    exifInfo.mGpsAltitudeRef = exifInterface.getAttributeInt("GPSAltitudeRef", -1);
                    exifInfo.mGpsTimestamp = exifInterface.getAttribute("GPSTimeStamp");
                    exifInfo.mGpsDatestamp = exifInterface.getAttribute("GPSDateStamp");
                    exifInfo.mWhiteBalance = exifInterface.getAttributeInt("WhiteBalance", -1);
                    exifInfo.mFocalLength = exifInterface.getAttributeDouble("FocalLength", -1.0d);
                    exifInfo.mGpsProcessingMethod = exifInterface.getAttribute("GPSProcessingMethod");
                    return exifInfo;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    @Override
    public final String toString() {
        // Serialises the current JSON object; with nothing added it returns {}.
        return this.json.toString();
    }
}
