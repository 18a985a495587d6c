package com.velbeno.ringtone.musicsheet

import com.velbeno.ringtone.entity.MusicSheet
import java.io.Serializable

class UpdateMusicSheetEvent(val musicSheet: MusicSheet) : Serializable
