/*
 * Base class for one database: subclasses supply its name, version and upgrade step, and register
 * TableSchema objects that DbHelper turns into tables and indexes on creation. The first
 * registered table acts as the primary table for column-index lookups. A shared
 * ReentrantReadWriteLock is exposed through lock and unlock methods that swallow every exception,
 * so callers never see lock misuse as an error.
 */
package com.kwai.chat.db.helper;

import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.db.schema.TableSchema;
import com.kwai.chat.log.Logger;
import com.kwai.chat.log.TraceFlagRegistry;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Dao根基类
 */
public abstract class AbstractDao2
{
    //数据库版本号
    public abstract int getVersion();

    //升级
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    //数据库名
    public abstract String getName();

    //操作的表
    final ArrayList<TableSchema> tables = new ArrayList<TableSchema>();

    //读写锁
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(false);

    /**
     * 添加操作表
     */
    public final void addTable(TableSchema td)
    {
        // Duplicate checks use TableSchema.equals, which compares tableName, so a second schema
        // with the same table name is silently dropped.
        if (td != null && !tables.contains(td))
        {
            tables.add(td);
        }
    }

    /**
     * 主表（第一个表）
     */
    public final TableSchema getPrimaryTable()
    {
        // Registration order decides the primary table: the first schema passed to addTable.
        return tables.isEmpty() ? null : tables.get(0);
    }

    /**
     * 根据列名获取列在主表中位置
     *
     * @param columnName 列名
     * @return 列在表中位置
     */
    public final int getColumnIndex(String columnName)
    {
        // Returns -1 when no table is registered; otherwise the primary table's own lookup, where
        // "_id" maps to 0.
        return getPrimaryTable() == null ? -1 : getPrimaryTable().getColumnIndex(columnName);
    }

    /**
     * 降级操作，默认只打印日志
     *
     * @param db         数据库
     * @param oldVersion 老版本
     * @param newVersion 新版本
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only logs; a subclass overrides this to actually migrate data, and DbHelper runs it at
        // most once per helper instance.
        if (TraceFlagRegistry.isVisible("log_control_mydao"))
        {
            Logger.debug("try downgrade database " + this.getName() + " from " + oldVersion + " to " + newVersion);
        }
    }

    /**
     * 获取读锁
     */
    public final void lockRead()
    {
        try
        {
            // Releases one read hold the calling thread may already own before acquiring; if it
            // owns none, the IllegalMonitorStateException is swallowed below.
            unlockRead();
            lock.readLock().lock();
        }
        catch (Exception e)
        {
            //
        }
    }

    /**
     * 解读锁
     */
    public final void unlockRead()
    {
        try
        {
            lock.readLock().unlock();
        }
        catch (Exception e)
        {
            //
        }
    }

    /**
     * 获取写锁
     */
    public final void lockWrite()
    {
        try
        {
            // A ReentrantReadWriteLock cannot upgrade read to write, so one read hold is dropped
            // first; a thread still holding the read lock would block here on itself.
            unlockRead();
            // Returning early keeps the write hold count at one, so a single unlockWrite releases
            // it.
            if (lock.isWriteLockedByCurrentThread())
                return;
            lock.writeLock().lock();
        }
        catch (Exception e)
        {
            //
        }
    }

    /**
     * 解写锁
     */
    public final void unlockWrite()
    {
        try
        {
            // The ownership check means a call from a thread without the write lock is a no-op.
            if (lock.isWriteLockedByCurrentThread())
            {
                lock.writeLock().unlock();
            }
        }
        catch (Exception e)
        {
            //
        }
    }

}
