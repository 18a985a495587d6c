package com.lorrenia.commonmodel.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** The columns of the Music table that queries filter on. */
public final class Music_Table {
  public static final Property<Long> id = new Property<>(Music.class, "id");
  public static final Property<Long> net_id = new Property<>(Music.class, "onlineId");
  public static final Property<Long> local_id = new Property<>(Music.class, "localId");

  private Music_Table() {}
}
