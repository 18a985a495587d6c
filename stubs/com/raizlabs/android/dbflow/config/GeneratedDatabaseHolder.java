// Stands in for the database holder DBFlow's annotation processor generates; the stand-in FlowManager needs no tables from it.
package com.raizlabs.android.dbflow.config;

public final class GeneratedDatabaseHolder {
}
