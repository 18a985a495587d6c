/*
 * Reads UTF-8 JSON from a directory or the app's assets, starts a fix activity with a type extra,
 * and measures the status bar and the full display height. The methods share no state. Each
 * failure is printed and then reported as null or 0 rather than thrown.
 */
package com.solmetix.security.accessibilitysuper.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class AndroidUtils {
    /**
     * A missing file returns null before any stream is opened. On success the returned reader owns
     * the open FileInputStream, so the caller must close it.
     */
    public static JsonReader readJsonFromFile(final String pathName, final String filePath) {
        try {
            final File jsonLogicRuleFile = new File(pathName, filePath);
            if (!jsonLogicRuleFile.exists()) {
                return null;
            }
            // The catch blocks cover the file vanishing after the exists check and an unsupported
            // charset name. Both cases yield null.
            final InputStreamReader isr = new InputStreamReader(new FileInputStream(jsonLogicRuleFile), "UTF-8");
            return new JsonReader(isr);
        }
        catch (FileNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
        catch (UnsupportedEncodingException ex2) {
            ex2.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure, such as an unknown asset name, prints the trace and returns null. On success
     * the caller must close the reader.
     */
    public static JsonReader readJsonFromAssets(final Context context, final String fileName) {
        final AssetManager assets = context.getResources().getAssets();
        try {
            return new JsonReader(new InputStreamReader(assets.open(fileName), "UTF-8"));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void startFixActivity(final Context context, final Class cls, final int n) {
        final Intent intent = new Intent(context, cls);
        // Together the flags reuse an existing instance and allow a non-Activity context. The fix
        // kind travels as the int extra "fixtype".
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fixtype", n);
        context.startActivity(intent);
    }

    public static int getStatusBarHeight(final Context context) {
        final Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimen, so the height falls back
        // to 0 instead of throwing.
        final int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize = 0;
        if (identifier > 0) {
            dimensionPixelSize = resources.getDimensionPixelSize(identifier);
        }
        return dimensionPixelSize;
    }

    public static int getRealScreenHeight(final Context context) {
        final Display defaultDisplay = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int heightPixels = 0;
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            // getRealMetrics is found and invoked by reflection to fill displayMetrics. If that
            // fails, the result stays 0.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(defaultDisplay, displayMetrics);
            heightPixels = displayMetrics.heightPixels;
            return heightPixels;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return heightPixels;
        }
    }
}
