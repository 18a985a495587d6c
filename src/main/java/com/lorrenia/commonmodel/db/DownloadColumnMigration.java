/*
 * Declares a migration on SyncRecord whose b() first runs the parent's b(), then queues one
 * INTEGER column definition for is_download in list a and the bare column name in list b.
 */
package com.lorrenia.commonmodel.db;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.c_2;
import com.lorrenia.commonmodel.model.SyncRecord;

import java.util.ArrayList;

/**
 * Adds the INTEGER column {@code is_download}.
 */
public final class DownloadColumnMigration extends com.raizlabs.android.dbflow.sql.a.a_2<SyncRecord> {
    public DownloadColumnMigration(Class<SyncRecord> modelClass) {
        super(modelClass);
    }

    @Override
    public final void b() {
        super.b();
        SQLiteType columnType = SQLiteType.INTEGER;
        // Both lists are created together only when a is null, so testing a alone guards the
        // appends to both.
        if (this.a == null) {
            this.a = new ArrayList();
            this.b = new ArrayList();
        }
        this.a.add(((c_2) ((c_2) new c_2().b((Object) c_2.b("is_download"))).b()).a(columnType));
        this.b.add("is_download");
    }
}
