/*
 * Returns a project's computed duration in the editor's units, or 0.001 when the project is null.
 */
package com.velbeno.gifshow.edit.duration;

import android.support.annotation.Nullable;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

/**
 * 计算时长的帮助类
 */

public final class DurationUtils {
    public static double getDuration(@Nullable EditorSdk2.VideoEditorProject editorProject) {
        return editorProject != null ? EditorSdk2Utils.getComputedDuration(editorProject) : 0.001;
    }
}
