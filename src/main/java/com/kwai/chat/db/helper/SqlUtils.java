/*
 * Static SQL helpers: one runs a statement while logging and swallowing SQLException, the other
 * builds the "?" list for an IN clause or a multi-value bind.
 */
package com.kwai.chat.db.helper;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.kwai.chat.log.Logger;
import com.kwai.chat.log.TraceFlagRegistry;

public final class SqlUtils
{

    /**
     * 执行sql，SQLException只记录不抛出
     *
     * @param db  db
     * @param sql sql
     */
    public static void executeSafely(SQLiteDatabase db, String sql)
    {
        // Null databases and null or empty SQL are ignored silently, which lets callers pass a
        // null built by buildIndexSql.
        if (db == null || TextUtils.isEmpty(sql))
            return;

        try
        {
            db.execSQL(sql);
        }
        catch (SQLException e)
        {
            if (TraceFlagRegistry.isEnabled("log_control_mydao"))
            {
                Logger.logError("safeExecuteSQL", e);
            }
        }
    }

    public static String placeholders(int len)
    {
        // Zero or negative counts yield an empty string rather than an exception.
        if (len <= 0)
        {
            return "";
        }
        else
        {
            // Capacity is exact: len 3 gives "?,?,?", which is 3*2-1 = 5 chars.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++)
            {
                sb.append(",?");
            }
            return sb.toString();
        }
    }
}
