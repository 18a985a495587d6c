/*
 * A DBFlow model with a string key, two Long time fields and a hit counter, all module-internal.
 */
package com.lorrenia.commonmodel.entity

import com.raizlabs.android.dbflow.structure.BaseModel

class CacheEntry : BaseModel() {
    internal var key: String? = null

    internal var expiresAt: Long = 0
    internal var createdAt: Long = 0
    internal var hits: Int = 0

    companion object {

    }
}
