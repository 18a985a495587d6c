// Stand-in for DBFlow's WHERE (DBFlow is not served): conditions joined by AND, optional
// ordering; runs on the model's table with the values as parameters.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelTable;

import java.util.ArrayList;
import java.util.List;

public final class Where<T> {
  private final From<T> from;
  private final List<SQLOperator> conditions = new ArrayList<>();
  private String orderBy;

  Where(From<T> from) {
    this.from = from;
  }

  public Where<T> and(SQLOperator... more) {
    for (SQLOperator condition : more) {
      conditions.add(condition);
    }
    return this;
  }

  public Where<T> orderBy(Property<?> property, boolean ascending) {
    orderBy = "`" + property.getColumnName() + "`" + (ascending ? " ASC" : " DESC");
    return this;
  }

  public T querySingle() {
    List<T> list = query(" LIMIT 1");
    return list.isEmpty() ? null : list.get(0);
  }

  public List<T> queryList() {
    return query("");
  }

  @SuppressWarnings("unchecked")
  private List<T> query(String limit) {
    ModelTable table = ModelTable.of(from.table);
    StringBuilder sql = new StringBuilder("SELECT * FROM `").append(table.name).append('`');
    List<String> args = new ArrayList<>();
    for (int i = 0; i < conditions.size(); i++) {
      sql.append(i == 0 ? " WHERE " : " AND ");
      conditions.get(i).appendConditionToQuery(sql, args);
    }
    if (orderBy != null) {
      sql.append(" ORDER BY ").append(orderBy);
    }
    sql.append(limit);
    List<T> result = new ArrayList<>();
    try (Cursor cursor = table.database().rawQuery(sql.toString(), args.toArray(new String[0]))) {
      while (cursor.moveToNext()) {
        result.add((T) table.load(cursor));
      }
    }
    return result;
  }
}
