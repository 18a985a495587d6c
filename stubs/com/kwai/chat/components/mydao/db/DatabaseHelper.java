// Stand-in for the Kwai chat SDK's database helper name (com.kwai.chat.components.mydao.db.DatabaseHelper):
// a schema (AbstractDao2) that names its database file.
package com.kwai.chat.components.mydao.db;

import com.kwai.chat.db.helper.AbstractDao2;
import com.kwai.chat.db.schema.TableSchema;

public abstract class DatabaseHelper extends AbstractDao2 {
    public abstract String getDatabaseName();

    public TableSchema getFirstTableProperty() {
        return getPrimaryTable();
    }

    public void tryLockWrite() {
        lockWrite();
    }

    public void tryUnlockWrite() {
        unlockWrite();
    }
}
