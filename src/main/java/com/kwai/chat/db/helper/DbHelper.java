/*
 * Adapts an AbstractDao2 to SQLiteOpenHelper: create builds every registered table and its indexes
 * in one transaction, while upgrade and downgrade delegate to the dao. A volatile bit set in
 * migrationFlags, updated under synchronized(this), lets each of the three callbacks run its body
 * at most once per helper instance. SQLException from the work is logged rather than rethrown, and
 * the bit is still set afterwards, so a failed migration is not retried by a later callback on the
 * same helper. Each callback is optionally wrapped in a Logger timer.
 */
package com.kwai.chat.db.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kwai.chat.db.schema.Index;
import com.kwai.chat.db.schema.TableSchema;
import com.kwai.chat.log.Logger;
import com.kwai.chat.log.TraceAssert;
import com.kwai.chat.log.TraceFlagRegistry;

/**
 * SQLiteOpenHelper
 */
public final class DbHelper extends SQLiteOpenHelper
{
    //创建表标志
    private static final byte MIGRATION_FLAG_CREATE = 0x1;
    // 升级表数据标志
    private static final byte MIGRATION_FLAG_UPGRADE = 0x2;

    // 降级表数据标志
    private static final byte MIGRATION_FLAG_DOWNGRADE = 0x4;

    // 操作的dao实例
    private AbstractDao2 dao;
    //特殊标记位
    private volatile byte migrationFlags;

    /**
     * 构造
     */
    public DbHelper(AbstractDao2 d, Context context)
    {
        // Database name and version come from the dao, so SQLiteOpenHelper compares getVersion()
        // with the stored version to pick onCreate, onUpgrade or onDowngrade.
        super(context, d.getName(), null, d.getVersion());
        dao = d;
        migrationFlags = 0;
        TraceAssert.ensure(dao != null, "DatabaseHelper is null");
    }

    /**
     * 创建表
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // -1 stands in for "no timer"; Logger ids start at 2, so stopTimer(-1) finds nothing and
        // does nothing.
        Integer traceId = -1;

        if (TraceFlagRegistry.isLocked("log_control_mydao"))
        {
            traceId = Logger.startTimer(" db onCreate " + dao.getClass().getName());
        }

        synchronized (this)
        {
            // Bit test: with flags 0b010 (upgrade done), 0b010 & 0b001 is 0, so creation still
            // runs.
            if ((migrationFlags & MIGRATION_FLAG_CREATE) != MIGRATION_FLAG_CREATE)
            {
                try
                {
                    db.beginTransaction();
                    if (dao.tables != null)
                    {
                        for (int i = 0; i < dao.tables.size(); i++)
                        {
                            TableSchema t = dao.tables.get(i);
                            if (t != null)
                            {
                                String sql = t.buildCreateTableSql();
                                // executeSafely logs and swallows SQLException, so one failing
                                // CREATE does not stop the other tables, and the transaction still
                                // commits whatever succeeded.
                                SqlUtils.executeSafely(db, sql);
                                if (t.indexes != null)
                                {
                                    for (int j = 0; j < t.indexes.size(); j++)
                                    {
                                        Index index = t.indexes.get(j);
                                        // Indexes are created only after their table's CREATE
                                        // statement, since CREATE INDEX needs the table to exist.
                                        sql = t.buildIndexSql(index);
                                        SqlUtils.executeSafely(db, sql);
                                    }
                                }
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                }
                catch (SQLException e)
                {
                    if (TraceFlagRegistry.isEnabled("log_control_mydao"))
                    {
                        Logger.logThrowable(e);
                    }
                }
                finally
                {
                    // endTransaction commits only if setTransactionSuccessful was reached; a
                    // SQLException before that rolls back the whole batch.
                    db.endTransaction();
                }
                // Set after the transaction ends, whether or not an exception was logged, so this
                // helper never re-runs creation.
                migrationFlags = (byte) (migrationFlags | MIGRATION_FLAG_CREATE);
            }
        }

        if (TraceFlagRegistry.isLocked("log_control_mydao"))
        {
            Logger.stopTimer(traceId);
        }
    }

    /**
     * 更新库 更新dao
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Integer traceId = -1;
        if (TraceFlagRegistry.isLocked("log_control_mydao"))
        {
            traceId = Logger.startTimer(" db onUpgrade " + dao.getClass().getName());
        }

        synchronized (this)
        {
            if ((migrationFlags & MIGRATION_FLAG_UPGRADE) != MIGRATION_FLAG_UPGRADE)
            {
                try
                {
                    // The dao performs the schema change; only SQLException is caught, so any
                    // other exception propagates and leaves the upgrade bit unset.
                    dao.onUpgrade(db, oldVersion, newVersion);
                }
                catch (SQLException e)
                {
                    if (TraceFlagRegistry.isEnabled("log_control_mydao"))
                    {
                        Logger.logThrowable(e);
                    }
                }
                migrationFlags = (byte) (migrationFlags | MIGRATION_FLAG_UPGRADE);
            }
        }

        if (TraceFlagRegistry.isLocked("log_control_mydao"))
        {
            Logger.stopTimer(traceId);
        }
    }

    /**
     * dao的数据库操作降级
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Integer traceId = -1;

        if (TraceFlagRegistry.isLocked("log_control_mydao"))
        {
            traceId = Logger.startTimer(" db onDowngrade " + dao.getClass().getName());
        }

        synchronized (this)
        {
            if ((migrationFlags & MIGRATION_FLAG_DOWNGRADE) != MIGRATION_FLAG_DOWNGRADE)
            {
                try
                {
                    // The base dao implementation only logs, so unless overridden a downgrade
                    // leaves the schema unchanged, and SQLiteOpenHelper then records the new
                    // version.
                    dao.onDowngrade(db, oldVersion, newVersion);
                }
                catch (SQLException e)
                {
                    if (TraceFlagRegistry.isEnabled("log_control_mydao"))
                    {
                        Logger.logThrowable(e);
                    }
                }
                migrationFlags = (byte) (migrationFlags | MIGRATION_FLAG_DOWNGRADE);
            }
        }

        if (TraceFlagRegistry.isLocked("log_control_mydao"))
        {
            Logger.stopTimer(traceId);
        }
    }

}
