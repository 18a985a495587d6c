package com.lorrenia.commonmodel.entity;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** The columns of the Track table that queries filter on. */
public final class Track_Table {
  public static final Property<Long> serverId = new Property<>(Track.class, "serverId");

  private Track_Table() {}
}
