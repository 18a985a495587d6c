/*
 * Declares Monitor.db at version 1 with one table, monitor_data, whose columns are the ones
 * MonitorRecord writes and reads by name.
 */
package com.kwai.chat.kwailink.monitor;

import android.database.sqlite.SQLiteDatabase;

import com.kwai.chat.db.helper.AbstractDao2;
import com.kwai.chat.db.schema.TableSchema;

/**
 * 监控数据库的表结构定义
 */
final class MonitorHelper extends AbstractDao2 {

    public MonitorHelper() {
        // Column names here must match the ContentValues keys in MonitorRecord; numeric columns
        // default to 0, so a numeric field left unset there is stored as 0 and unset text as NULL.
        TableSchema table_1 = new TableSchema("monitor_data");
        table_1.addColumn("userId", " INTEGER DEFAULT 0 ");
        table_1.addColumn("appVersion", " TEXT ");
        table_1.addColumn("sysVersion", " TEXT ");
        table_1.addColumn("linkVersion", " TEXT ");
        table_1.addColumn("clientIp", " TEXT ");
        table_1.addColumn("serverIp", " TEXT ");
        table_1.addColumn("serverPort", " INTEGER DEFAULT 0 ");
        table_1.addColumn("command", " TEXT ");
        table_1.addColumn("errorCode", " INTEGER DEFAULT 0 ");
        table_1.addColumn("cost", " INTEGER DEFAULT 0 ");
        table_1.addColumn("seqId", " INTEGER DEFAULT 0 ");
        table_1.addColumn("apnType", " INTEGER DEFAULT 0 ");
        table_1.addColumn("apnName", " TEXT ");
        table_1.addColumn("timeStamp", " INTEGER DEFAULT 0 ");
        table_1.addColumn("extend", " TEXT ");
        addTable(table_1);
    }

    @Override
    public final int getVersion() {
        return 1;
    }

    @Override
    public final String getName() {
        return "Monitor.db";
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
