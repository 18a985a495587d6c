// Stand-in for DBFlow's start-up settings (DBFlow is not served): only the context is used; the
// database holder and per-database settings are accepted as the app passes them.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {
  final Context context;

  private FlowConfig(Builder builder) {
    context = builder.context.getApplicationContext();
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  public static final class Builder {
    private final Context context;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder addDatabaseHolder(Class<?> holderClass) {
      return this;
    }

    public Builder addDatabaseConfig(DatabaseConfig config) {
      return this;
    }

    public FlowConfig build() {
      return new FlowConfig(this);
    }
  }
}
