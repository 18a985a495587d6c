package com.velbeno.meida.util

import com.lorrenia.commonmodel.entity.Track

/**
 * A track with a null remote id is keyed by its parentId instead; the result may be null.
 */
fun Track.getTrackKey(): Long? = if (isRemoteIdNull) parentId else remoteId
