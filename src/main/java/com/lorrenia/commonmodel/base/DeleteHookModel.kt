package com.lorrenia.commonmodel.base

import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.b.h

abstract class DeleteHookModel : BaseModel() {
    open fun beforeDelete() {}

    /**
     * beforeDelete always runs before the superclass a(), in both overloads.
     */
    final override fun a(): Boolean {
        beforeDelete()
        return super.a()
    }

    final override fun a(databaseWrapper: h): Boolean {
        beforeDelete()
        return super.a(databaseWrapper)
    }
}
