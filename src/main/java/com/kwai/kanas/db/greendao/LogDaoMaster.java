/*
 * Sets up the greenDAO schema, version 1, for the single LOG_RECORD table. The master wraps an
 * Android SQLiteDatabase, registers LogRecordDao, and hands out LogDaoSession objects that share
 * its database and DAO config map. The nested open helpers create the table on first open, and on
 * any version change they drop it and create it again, so stored rows are lost on upgrade.
 */
package com.kwai.kanas.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class LogDaoMaster extends AbstractDaoMaster
{

    public LogDaoMaster(SQLiteDatabase sqlitedatabase)
    {
        this(((Database) (new StandardDatabase(sqlitedatabase))));
    }

    private LogDaoMaster(Database database)
    {
        // Schema version 1 here matches the 1 that SchemaOpenHelper passes to DatabaseOpenHelper;
        // keep both in step when the table changes.
        super(database, 1);
        registerDaoClass(LogRecordDao.class);
    }

    public static void createAllTables(Database database)
    {
        LogRecordDao.createTable(database);
    }

    public static void dropAllTables(Database database)
    {
        LogRecordDao.dropTable(database);
    }

    public final LogDaoSession createSession()
    {
        // Session identity scope means that loading the same key twice in one session returns the
        // same LogRecord object.
        return new LogDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public final AbstractDaoSession newSession()
    {
        return createSession();
    }

    @Override
    public final AbstractDaoSession newSession(IdentityScopeType identityscopetype)
    {
        return new LogDaoSession(db, identityscopetype, daoConfigMap);
    }


    public static class UpgradeOpenHelper extends SchemaOpenHelper
    {

        @Override
        public void onUpgrade(Database database, int i, int j)
        {
            (new StringBuilder("Upgrading schema from version ")).append(i).append(" to ").append(j).append(" by dropping all tables");
            // The drop must come first because createTable issues a plain CREATE TABLE that would
            // fail on an existing table; every buffered row is discarded.
            dropAllTables(database);
            onCreate(database);
        }

        public UpgradeOpenHelper(Context context, String s)
        {
            super(context, s);
        }
    }


    public abstract static class SchemaOpenHelper extends DatabaseOpenHelper
    {

        @Override
        public void onCreate(Database database)
        {
            createAllTables(database);
        }

        public SchemaOpenHelper(Context context, String s)
        {
            super(context, s, 1);
        }
    }

}
