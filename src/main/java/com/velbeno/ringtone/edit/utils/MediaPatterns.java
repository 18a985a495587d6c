/*
 * Holds two case-insensitive regexes that match a whole path ending in a video or media extension;
 * each is compiled on first request and reused after that.
 */
package com.velbeno.ringtone.edit.utils;

import java.util.regex.Pattern;

/**
 * Utility class for extension matching.
 */
public class MediaPatterns {

    public static Pattern videoPattern;
    public static Pattern mediaPattern;

    public static Pattern getVideoPattern() {
        if (videoPattern == null) {
            videoPattern = Pattern.compile(".*\\.(mp4|jif|gif)$", Pattern.CASE_INSENSITIVE);
        }
        return videoPattern;
    }

    public static Pattern getMediaPattern() {
        if (mediaPattern == null) {
            // Unlike the video pattern, this one includes wav but not gif.
            mediaPattern = Pattern.compile(".*\\.(3gp|asf|avi|avs|flv|m4v|mkv|mov|mp4|mpeg|wav|wmv|jif)$", Pattern.CASE_INSENSITIVE);
        }
        return mediaPattern;
    }
}
