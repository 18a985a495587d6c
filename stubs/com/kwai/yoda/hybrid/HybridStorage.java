// Stand-in for the Yoda web container SDK: keeps hybrid configs across starts, one serialized
// file per key under the app's files dir.
package com.kwai.yoda.hybrid;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public final class HybridStorage {
    private HybridStorage() {
    }

    private static File file(Context context, String key) {
        File dir = new File(context.getFilesDir(), "yoda_storage");
        dir.mkdirs();
        return new File(dir, key);
    }

    public static synchronized Object load(Context context, String key) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> loadMap(Context context, String key) {
        Object value = load(context, key);
        return value instanceof Map ? (Map<K, V>) value : null;
    }

    public static synchronized void save(Context context, String key, Object value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            file(context, key).delete();
        }
    }
}
