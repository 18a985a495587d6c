/*
 * Describes one table: ordered columns with positions, table constraints and indexes, and renders
 * CREATE TABLE and CREATE INDEX statements from them. Columns are kept both in insertion order for
 * SQL and column-name arrays, and by name for position lookups. When hasIdColumn is set, an
 * implicit "_id INTEGER PRIMARY KEY" sits at position 0, so added columns are numbered from 1 and
 * getColumnNames, getColumnIndex and buildCreateTableSql all follow that shift. Equality and
 * hashing use only tableName, which lets AbstractDao2 reject duplicate registrations.
 */
package com.kwai.chat.db.schema;

import android.text.TextUtils;

import com.kwai.chat.db.constraint.Constraint;
import com.kwai.chat.log.TraceAssert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 表定义
 */
public final class TableSchema
{
    //表的列
    private final HashMap<String, Column> columnsByName = new HashMap<String, Column>();
    //表的索引
    public final ArrayList<Index> indexes = new ArrayList<Index>();
    //表名
    public  String tableName;
    /**
     * A final copy of the constructor argument; tableName is public and mutable, but this field
     * keeps the original value.
     */
    public final String name;
    //列（按添加顺序）
    private final ArrayList<Column> columns = new ArrayList<Column>();
    //是否创建FTS表
    private boolean virtual = false;
    /**
     * When true, buildCreateTableSql appends WITHOUT ROWID after the closing parenthesis.
     */
    private boolean withoutRowId = false;
    //sqlite中rowid标志一行，_id是别名。
    private boolean hasIdColumn = true;

    /**
     * Table-level constraints such as UniqueConstraint; each is rendered by toSql and appended
     * after the column list.
     */
    private final ArrayList<Constraint> constraints = new ArrayList<Constraint>();

    /**
     * @param tableName 表名
     */
    public final String getTableName() {
        // Returns the current tableName, which can differ from name if the public field was
        // reassigned.
        return tableName;
    }

    public TableSchema(String tableName)
    {
        //断言不为空
        TraceAssert.ensure(!TextUtils.isEmpty(tableName), "tableName is empty");
        this.tableName = tableName;
        this.name = tableName;
    }

    /**
     * 添加列
     *
     * @param name 名
     * @param type 类型
     */
    public final TableSchema addColumn(String name, String type)
    {
        // A column without a name or type is dropped silently, so the builder chain continues
        // without error.
        Column column = new Column(name, type);
        boolean isValidColumn = !TextUtils.isEmpty(column.name) && !TextUtils.isEmpty(column.type);
        if (isValidColumn)
        {
            if (hasIdColumn)
            {
                // "_id" is rejected because it is already emitted as the primary key; a repeated
                // name keeps the first definition.
                if (!"_id".equals(column.name) && columnsByName.get(column.name) == null)
                {
                    columns.add(column);
                    // Position is the 1-based list size because "_id" occupies index 0: the first
                    // added column gets 1.
                    column.position = columns.size();
                    columnsByName.put(column.name, column);
                }
            }
            else
            {
                if (columnsByName.get(column.name) == null)
                {
                    columns.add(column);
                    // Without the implicit "_id", positions are 0-based: the first added column
                    // gets 0.
                    column.position = columns.size() - 1;
                    columnsByName.put(column.name, column);
                }
            }
        }

        return this;
    }

    /**
     * 添加索引
     */
    public final TableSchema addConstraint(Index con)
    {
        // Indexes go to a separate list from constraints; DbHelper creates them after the table,
        // using buildIndexSql.
        indexes.add(con);
        return this;
    }

    /**
     * 添加unique，等其他约束索引
     */
    public final TableSchema addConstraint(Constraint con)
    {
        constraints.add(con);
        return this;
    }

    /**
     * 获取列名
     *
     * @return 列名
     */
    public final String[] getColumnNames()
    {
        // Extra slot for "_id" when present, so columns (a, b) give ["_id", "a", "b"], matching
        // positions 0, 1 and 2.
        int exec = hasIdColumn ? 1 : 0;
        String[] columnNames = new String[columns.size() + exec];
        for (int i = 0; i < columnNames.length; i++)
        {
            if (hasIdColumn)
            {
                if (i == 0)
                {
                    columnNames[i] = "_id";
                }
                else
                {
                    columnNames[i] = columns.get(i - 1).name;
                }
            }
            else
            {
                columnNames[i] = columns.get(i).name;
            }
        }

        return columnNames;
    }

    /**
     * 根据列名获取列位置
     *
     * @param name 名
     * @return 列位置
     */
    public final int getColumnIndex(String name)
    {
        // "_id" maps to 0 even when hasIdColumn is false, where position 0 belongs to the first
        // added column.
        if ("_id".equals(name))
        {
            return 0;
        }
        // Unknown names return -1, the same sentinel AbstractDao2 uses when no table exists.
        return columnsByName.get(name) != null ? columnsByName.get(name).position : -1;
    }

    @Override
    public final boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TableSchema t = (TableSchema) o;

        if (tableName != null)
        {
            // Only tableName is compared; columns, indexes and constraints are ignored.
            return tableName.equals(t.tableName);
        }
        else
        {
            return t.tableName == null;
        }
    }

    @Override
    public final int hashCode()
    {
        // Consistent with equals; changing the public tableName after the schema is put into a
        // hashed collection changes its hash.
        return (tableName != null ? tableName.hashCode() : 0);
    }

    /**
     * 获得索引列
     *
     * @return HashSet<String> 索引列名
     */
    @Deprecated
    public final HashSet<String> getIndexedColumns()
    {
        //索引列集合
        HashSet<String> indexedColumns = null;
        // Returns null, not an empty set, when there are no indexes, so callers must check for
        // null.
        if (indexes != null && !indexes.isEmpty())
        {
            indexedColumns = new HashSet<String>();
            for (int i = 0; i < indexes.size(); i++)
            {
                Index idx = indexes.get(i);
                if (idx != null && !idx.columns.isEmpty())
                {
                    // Only the first column of each index is recorded; for index (a, b) only "a"
                    // is added.
                    indexedColumns.add(idx.columns.get(0));
                }
            }
        }
        return indexedColumns;
    }

    /**
     * 创建表sql
     *
     * @return sql
     */
    public final String buildCreateTableSql()
    {
        // Rough capacity estimate; StringBuilder grows if the statement exceeds it.
        int columnsLen = columns.size() * 20 + constraints.size() * 20 + tableName.length() + 60;
        StringBuilder b = new StringBuilder(columnsLen);
        if (virtual)
        {
            // The FTS branch never emits "_id", since a virtual table has its own rowid.
            b.append(" CREATE VIRTUAL TABLE ")
                    .append(tableName)
                    .append(" USING FTS4 (");
        }
        else
        {
            b.append(" CREATE TABLE ").append(tableName).append("(");
            if (hasIdColumn)
            {
                // The trailing comma here joins the implicit key to the first added column, since
                // the loop below adds no comma before index 0.
                b.append("_id INTEGER PRIMARY KEY ,");
            }
        }

        for (int i = 0; i < columns.size(); i++)
        {
            if (i > 0)
            {
                b.append(",");
            }
            Column c = columns.get(i);
            // The column's own constraint text follows the type; columns body TEXT, unique (a, b)
            // and table msg give " CREATE TABLE msg(_id INTEGER PRIMARY KEY ,body TEXT
            // <constraint>, UNIQUE (a,b));".
            b.append(c.name).append(" ").append(c.type).append(" ").append(c.getConstraintSql());
        }
        //约束
        for (int i = 0; i < constraints.size(); i++)
        {
            String sql = constraints.get(i).toSql();
            // Constraints that render null or empty, such as a UniqueConstraint with no columns,
            // are skipped so no dangling comma is produced.
            if (!TextUtils.isEmpty(sql))
            {
                b.append(",").append(sql);
            }
        }

        b.append(")");

        if (withoutRowId)
        {
            b.append(" WITHOUT ROWID ");
        }

        return b.append(";").toString();
    }

    /**
     * 创建表索引sql
     *
     * @param idx 索引
     * @return sql
     */
    public final String buildIndexSql(Index idx)
    {
        if (idx != null)
        {
            // Capacity estimate includes the partial-index WHERE text when present.
            int allocSize = 128 + idx.columns.size() * 10;
            allocSize += idx.where != null ? idx.where.length() : 0;

            StringBuilder b = new StringBuilder(allocSize);
            if (idx.unique)
            {
                //注意空格
                b.append(" CREATE UNIQUE INDEX ").append(" IF NOT EXISTS ").append(idx.getIndexName());
            }
            else
            {
                // IF NOT EXISTS makes re-running creation harmless for an index that already
                // exists.
                b.append(" CREATE INDEX ").append(" IF NOT EXISTS ").append(idx.getIndexName());
            }

            b.append(" ON ").append(tableName);
            b.append("(");
            // Columns come from the Index as given; an index on (a, b) of table msg gives "... ON
            // msg(a,b)".
            b.append(TextUtils.join(",", idx.columns));
            b.append(")");

            // An empty where string is treated like null, so no WHERE is emitted.
            if (!TextUtils.isEmpty(idx.where))
            {
                b.append(" WHERE ").append(idx.where);
            }
            return b.toString();
        }
        // A null Index yields null, which SqlUtils.executeSafely ignores.
        return null;
    }

}
