// Stand-in for the Leto mini-game SDK's game records and files (not served): the recent (type 1)
// and favourite (type 2) games are kept in memory, newest first; the host-app user is kept in the
// app's file THIRD_USER_INFO.
package com.pelnefen.game.base.util;

import android.content.Context;

import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.bean.ThirdUser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameUtil {
    private static final String THIRD_USER_INFO = "THIRD_USER_INFO";
    private static final Map<Integer, List<GameModel>> records = new HashMap<>();

    private GameUtil() {}

    /** The file's text (UTF-8), "" when it cannot be read. */
    public static String loadStringFromFile(Context context, File file) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                text.append(text.length() > 0 ? "\n" : "").append(line);
            }
        } catch (IOException e) {
            return "";
        }
        return text.toString().trim();
    }

    public static synchronized void saveGameRecord(Context context, String userId, int type, GameModel game) {
        removeGame(context, type, game.getId());
        List<GameModel> list = records.get(type);
        if (list == null) {
            records.put(type, list = new ArrayList<>());
        }
        list.add(0, game);
    }

    public static synchronized void removeGame(Context context, int type, String gameId) {
        List<GameModel> list = records.get(type);
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId().equals(gameId)) {
                list.remove(i);
            }
        }
    }

    public static synchronized List<GameModel> getRecentApps(Context context) {
        return copy(1);
    }

    public static synchronized List<GameModel> getFavorites(Context context) {
        return copy(2);
    }

    private static List<GameModel> copy(int type) {
        List<GameModel> list = records.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Forgets the game records. */
    public static synchronized void clearAllFiles(Context context) {
        records.clear();
    }

    public static void setThirdUserInfo(Context context, String id, String nickname) {
        try (OutputStream out = context.openFileOutput(THIRD_USER_INFO, Context.MODE_PRIVATE)) {
            out.write((id + "\n" + nickname).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            context.deleteFile(THIRD_USER_INFO);
        }
    }

    /** The host-app user set, null when none is. */
    public static ThirdUser getThirdUserInfo(Context context) {
        File file = context.getFileStreamPath(THIRD_USER_INFO);
        if (!file.exists()) {
            return null;
        }
        String[] parts = loadStringFromFile(context, file).split("\n", 2);
        return new ThirdUser(parts[0], parts.length > 1 ? parts[1] : "");
    }

    public static void deleteThirdUserInfo(Context context) {
        deleteFile(context, THIRD_USER_INFO);
    }

    public static void deleteFile(Context context, String name) {
        context.deleteFile(name);
    }
}
