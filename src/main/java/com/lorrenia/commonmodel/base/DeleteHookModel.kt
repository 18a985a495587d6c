/*
 * Wraps both DBFlow delete overloads so every deletion first runs a subclass hook. Marking them
 * final keeps subclasses from bypassing the hook.
 */
package com.lorrenia.commonmodel.base

import com.raizlabs.android.dbflow.structure.BaseModel
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper

abstract class DeleteHookModel : BaseModel() {
    /**
     * The default hook does nothing, so subclasses override only when needed.
     */
    open fun beforeDelete() {}

    /**
     * beforeDelete always runs before the superclass delete(), in both overloads.
     */
    final override fun delete(): Boolean {
        beforeDelete()
        return super.delete()
    }

    final override fun delete(databaseWrapper: DatabaseWrapper): Boolean {
        beforeDelete()
        return super.delete(databaseWrapper)
    }
}
