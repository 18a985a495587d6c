/*
 * Wraps one music sheet as a list item view model.
 */
package com.velbeno.ringtone.musicsheet

import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.entity.MusicSheet

class MusicSheetItemControlViewModel(musicSheet: MusicSheet) : SimpleItemViewModel<MusicSheet>(musicSheet)
