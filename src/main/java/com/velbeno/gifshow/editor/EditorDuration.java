/*
 * Returns the editor SDK's computed duration for a project, or 0.001 when the project is null, so
 * callers get a positive value even without a project.
 */
package com.velbeno.gifshow.editor;

import android.support.annotation.Nullable;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public final class EditorDuration {
    public static double getSafeDuration(@Nullable EditorSdk2.VideoEditorProject project) {
        if (project != null) {
            return EditorSdk2Utils.getComputedDuration(project);
        } else {
            return 0.001;
        }
    }
}
