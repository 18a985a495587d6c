/*
 * Serializable event carrying exactly one non-null MusicSheet for its observers.
 */
package com.velbeno.gifshow.rxbus.event

import com.velbeno.ringtone.entity.MusicSheet

import java.io.Serializable

class DeleteMusicSheetEvent(val musicSheet: MusicSheet) : Serializable
