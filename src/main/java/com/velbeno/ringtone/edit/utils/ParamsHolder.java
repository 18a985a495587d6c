/*
 * Keeps one shared decode configuration in a mutable static field.
 */
package com.velbeno.ringtone.edit.utils;

import com.velbeno.ringtone.parts.params.DecodeConfig;

public final class ParamsHolder {

    public static DecodeConfig params;

}
