/*
 * Maps LogRecord objects to rows of the LOG_RECORD table for greenDAO. Static methods create and
 * drop the table. The bind methods write an entity's fields into an insert or update statement by
 * column position. The read methods rebuild an entity or its key from a cursor, starting at a
 * given column offset. greenDAO writes the generated id back through updateKeyAfterInsert after an
 * insert.
 */
package com.kwai.kanas.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LogRecordDao
    extends AbstractDao
{

    public static final String TABLENAME = "LOG_RECORD";

    /**
     * Ordinals 0 to 3 are column positions: bindValues uses ordinal+1 as the statement index and
     * readEntity uses offset+ordinal, so reordering columns means changing all three together.
     */
    public static class Properties
    {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Content = new Property(1, byte[].class, "content", false, "CONTENT");
        public static final Property FirstUploadFailedTime = new Property(2, Long.class, "firstUploadFailedTime", false,
                "FIRST_UPLOAD_FAILED_TIME");
        public static final Property UploadFailedCount = new Property(3, Integer.class, "uploadFailedCount", false,
                "UPLOAD_FAILED_COUNT");
    }

    public LogRecordDao(DaoConfig daoconfig, LogDaoSession daosession)
    {
        super(daoconfig, daosession);
    }

    public static void createTable(Database database)
    {
        // CONTENT is NOT NULL, so a LogRecord with null content cannot be inserted; the two
        // failure columns accept null.
        database.execSQL((new StringBuilder("CREATE TABLE ")).append("").append("\"LOG_RECORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CONTENT\" BLOB NOT NULL ,\"FIRST_UPLOAD_FAILED_TIME\" INTEGER,\"UPLOAD_FAILED_COUNT\" INTEGER);").toString());
    }

    public static void dropTable(Database database)
    {
        // IF EXISTS lets this run even if the table was never created.
        database.execSQL((new StringBuilder("DROP TABLE IF EXISTS \"")).append("LOG_RECORD").append("\"").toString());
    }

    @Override
    protected void bindValues(SQLiteStatement sqlitestatement, Object obj)
    {
        LogRecord logrecord = (LogRecord) obj;
        // Bindings are cleared because statements are reused; a null field is then left unbound,
        // which SQLite treats as NULL, and a null recordId lets AUTOINCREMENT choose the id.
        sqlitestatement.clearBindings();
        Long recordId = logrecord.recordId;
        if(recordId != null)
            sqlitestatement.bindLong(1, recordId);
        sqlitestatement.bindBlob(2, logrecord.content);
        Long firstUploadFailedTime = logrecord.firstUploadFailedTime;
        if(firstUploadFailedTime != null)
            sqlitestatement.bindLong(3, firstUploadFailedTime);
        Integer uploadFailedCount = logrecord.uploadFailedCount;
        if(uploadFailedCount != null)
            sqlitestatement.bindLong(4, uploadFailedCount.intValue());
    }

    @Override
    protected void bindValues(DatabaseStatement databasestatement, Object obj)
    {
        LogRecord logrecord = (LogRecord) obj;
        // Same binding scheme as the SQLiteStatement overload; keep both identical so either
        // statement type writes the same row.
        databasestatement.clearBindings();
        Long recordId = logrecord.recordId;
        if(recordId != null)
            databasestatement.bindLong(1, recordId);
        databasestatement.bindBlob(2, logrecord.content);
        Long firstUploadFailedTime = logrecord.firstUploadFailedTime;
        if(firstUploadFailedTime != null)
            databasestatement.bindLong(3, firstUploadFailedTime);
        Integer uploadFailedCount = logrecord.uploadFailedCount;
        if(uploadFailedCount != null)
            databasestatement.bindLong(4, uploadFailedCount.intValue());
    }

    @Override
    public Object getKey(Object obj)
    {
        LogRecord logrecord = (LogRecord) obj;
        if(logrecord != null)
            return logrecord.recordId;
        else
            return null;
    }

    @Override
    public boolean hasKey(Object obj)
    {
        return ((LogRecord) obj).recordId != null;
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        return true;
    }

    @Override
    public Object readEntity(Cursor cursor, int offset)
    {
        // Columns are read relative to offset, so the entity can start mid-cursor. The nullable
        // numeric columns are checked with isNull first, because getLong and getInt would turn
        // NULL into 0.
        return new LogRecord(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)),
                cursor.getBlob(offset + 1),
                cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2)),
                cursor.isNull(offset + 3) ? null : Integer.valueOf(cursor.getInt(offset + 3)));
    }

    @Override
    public void readEntity(Cursor cursor, Object obj, int offset)
    {
        LogRecord logrecord = (LogRecord) obj;
        logrecord.recordId = cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
        logrecord.content = cursor.getBlob(offset + 1);
        logrecord.firstUploadFailedTime = cursor.isNull(offset + 2) ? null : Long.valueOf(cursor.getLong(offset + 2));
        logrecord.uploadFailedCount = cursor.isNull(offset + 3) ? null : Integer.valueOf(cursor.getInt(offset + 3));
    }

    @Override
    public Object readKey(Cursor cursor, int offset)
    {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    protected Object updateKeyAfterInsert(Object obj, long l)
    {
        ((LogRecord) obj).recordId = Long.valueOf(l);
        return Long.valueOf(l);
    }

}
