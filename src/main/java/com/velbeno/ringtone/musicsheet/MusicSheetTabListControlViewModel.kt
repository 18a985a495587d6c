/*
 * Base for paged music-sheet tabs; subclasses only supply createRequest.
 */
package com.velbeno.ringtone.musicsheet

import com.kwai.app.controlviews.v2.PageListControlViewModel2
import com.velbeno.ringtone.entity.MusicSheet

abstract class MusicSheetTabListControlViewModel : PageListControlViewModel2<MusicSheetItemControlViewModel, MusicSheet>() {
    override fun createChild(id: Long): MusicSheetItemControlViewModel {
        // The id must already be in id2DataMap, or the !! throws.
        return MusicSheetItemControlViewModel(id2DataMap[id]!!)
    }
}
