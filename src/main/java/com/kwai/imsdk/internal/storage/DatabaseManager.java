package com.kwai.imsdk.internal.storage;

/**
 * The name some callers use for the per-sub-business database: the same DbManager.
 */
public final class DatabaseManager {
    private DatabaseManager() {
    }

    public static DbManager get(String subBiz) {
        return DbManager.get(subBiz);
    }

    public static DbManager getInstance(String subBiz) {
        return DbManager.get(subBiz);
    }
}
