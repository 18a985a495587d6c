/*
 * Returns onlineId when it is non-null, otherwise localId, which may be null.
 */
package com.velbeno.meida.util

import com.lorrenia.commonmodel.model.Music

fun Music.getTrackKey(): Long? = if (onlineId == null) localId else onlineId
