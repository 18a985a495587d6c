// Stand-in for DBFlow's FROM (DBFlow is not served).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.List;

public final class From<T> {
  final Class<T> table;

  From(Class<T> table) {
    this.table = table;
  }

  public Where<T> where(SQLOperator... conditions) {
    return new Where<>(this).and(conditions);
  }

  public Where<T> orderBy(Property<?> property, boolean ascending) {
    return new Where<>(this).orderBy(property, ascending);
  }

  public T querySingle() {
    return new Where<>(this).querySingle();
  }

  public List<T> queryList() {
    return new Where<>(this).queryList();
  }
}
