/*
 * Returns userId for groupless music and groupId for all other entries.
 */
package com.velbeno.meida.music

import com.lorrenia.commonmodel.model.Music

fun Music.getDisplayDuration(): Long? {
    return if (isGroupless) userId else groupId
}
