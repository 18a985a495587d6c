// Stand-in for DBFlow's model base (DBFlow is not served): saves, inserts, updates, deletes and
// checks the model's row in its table (see ModelTable).
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class BaseModel {
  public boolean save() {
    ModelTable table = ModelTable.of(getClass());
    return table.save(table.database(), this);
  }

  public boolean save(DatabaseWrapper wrapper) {
    ModelTable table = ModelTable.of(getClass());
    table.database();
    return table.save(wrapper.getDatabase(), this);
  }

  public boolean insert() {
    return save();
  }

  public boolean update() {
    return save();
  }

  public boolean delete() {
    ModelTable table = ModelTable.of(getClass());
    return table.delete(table.database(), this);
  }

  public boolean delete(DatabaseWrapper wrapper) {
    ModelTable table = ModelTable.of(getClass());
    table.database();
    return table.delete(wrapper.getDatabase(), this);
  }

  public boolean exists() {
    ModelTable table = ModelTable.of(getClass());
    return table.exists(table.database(), this);
  }
}
