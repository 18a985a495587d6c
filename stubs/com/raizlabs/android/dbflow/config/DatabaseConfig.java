// Stand-in for DBFlow's per-database settings (DBFlow is not served): accepted and unused, since
// the stand-in keeps every table in one database.
package com.raizlabs.android.dbflow.config;

public final class DatabaseConfig {
  private DatabaseConfig() {}

  public static Builder builder(Class<?> databaseClass) {
    return new Builder();
  }

  public static final class Builder {
    public DatabaseConfig build() {
      return new DatabaseConfig();
    }
  }
}
