package com.lorrenia.commonmodel.model;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** The columns of the DownloadPictureModel table that queries filter and sort on. */
public final class DownloadPictureModel_Table {
  public static final Property<Long> id = new Property<>(DownloadPictureModel.class, "id");
  public static final Property<String> path = new Property<>(DownloadPictureModel.class, "path");

  private DownloadPictureModel_Table() {}
}
