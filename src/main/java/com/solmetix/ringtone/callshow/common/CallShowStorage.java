package com.solmetix.ringtone.callshow.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The call-show settings (global switch, whether a call show is set, its video and audio) and the
 * torch tempo file that PhoneStatusHandler reads (call_show dir, ".flushTempo", comma-separated ms).
 */
public final class CallShowStorage {
    private static final String PREFS = "call_show_settings";

    public static final class Settings2 {
        public boolean openCallShow;
        public boolean setCallShow;
        public String videoPath;
        public String audioPath;
    }

    public static Settings2 loadSettings(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Settings2 s = new Settings2();
        s.openCallShow = sp.getBoolean("openCallShow", false);
        s.setCallShow = sp.getBoolean("setCallShow", false);
        s.videoPath = sp.getString("videoPath", "");
        s.audioPath = sp.getString("audioPath", "");
        return s;
    }

    public static void saveSettings(Context context, Settings2 s) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("openCallShow", s.openCallShow)
                .putBoolean("setCallShow", s.setCallShow)
                .putString("videoPath", s.videoPath)
                .putString("audioPath", s.audioPath)
                .apply();
    }

    private static File tempoFile(Context context) {
        return new File(context.getDir("call_show", Context.MODE_PRIVATE), ".flushTempo");
    }

    /**
     * Writes the beat times (ms) that fall inside the video, then the video's duration, so the
     * pattern restarts with each loop of the video.
     */
    public static void writeFlushTempo(Context context, List<Long> beats, long duration) {
        StringBuilder sb = new StringBuilder();
        for (Long beat : beats) {
            if (beat != null && beat >= 0 && beat < duration) {
                sb.append(beat).append(',');
            }
        }
        sb.append(duration);
        try (FileOutputStream out = new FileOutputStream(tempoFile(context))) {
            out.write(sb.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void clearFlushTempo(Context context) {
        tempoFile(context).delete();
    }
}
