/*
 * Holds a table-level SQLite UNIQUE constraint over one or more columns and renders it as the
 * clause that TableSchema.buildCreateTableSql appends after the column definitions.
 */
package com.kwai.chat.db.constraint;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * sqlite中的表级unique约束（可包含多列）
 */
public final class UniqueConstraint extends Constraint
{

    //参与unique约束的列
    private List<String> columns;

    /**
     * Sets the inherited type code for this constraint kind; the columns list stays null until a
     * non-empty name is added.
     */
    public UniqueConstraint()
    {
        //unique约束类型
        this.type = 1;
    }

    /**
     * 添加一个参与联合unique约束的列
     *
     * @param column 列名
     */
    public final void addColumn(String column)
    {
        // Null or empty names are ignored, so calling this with only blank names leaves the
        // constraint rendering nothing.
        if (!TextUtils.isEmpty(column))
        {
            if (columns == null)
            {
                columns = new ArrayList<String>();
            }
            // Duplicates are not filtered, so adding "a" twice renders " UNIQUE (a,a)".
            columns.add(column);
        }
    }

    @Override
    public final String toSql()
    {
        // With no columns this returns null, and buildCreateTableSql skips empty results, so an
        // empty constraint adds nothing to the table SQL.
        if (columns != null)
        {
            StringBuilder b = new StringBuilder(columns.size() * 10 + 16);
            // The leading space matters because the caller appends this directly after a comma;
            // columns a and b give " UNIQUE (a,b)".
            b.append(" UNIQUE (").append(TextUtils.join(",", columns)).append(")");
            return b.toString();
        }
        return null;
    }

}
