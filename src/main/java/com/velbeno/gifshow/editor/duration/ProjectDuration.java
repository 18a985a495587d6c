/*
 * Returns the editor SDK's computed duration for a project, or 0.001 rather than zero when the
 * project is null.
 */
package com.velbeno.gifshow.editor.duration;

import android.support.annotation.Nullable;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public final class ProjectDuration {
    public static double getDuration(@Nullable EditorSdk2.VideoEditorProject project) {
        return project != null ? EditorSdk2Utils.getComputedDuration(project) : 0.001;
    }
}
