package com.lorrenia.commonmodel.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/** Base of the stored download records. */
public class BaseDownloadModel extends BaseModel {}
