/*
 * Computes a project's duration through the editor SDK, returning 0.001 instead when the project
 * is null.
 */
package com.velbeno.gifshow.duration;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public final class ProjectDurationUtils {
  public static double computeDuration(EditorSdk2.VideoEditorProject project) {
    return project == null ? 0.001 : EditorSdk2Utils.getComputedDuration(project);
  }
}
