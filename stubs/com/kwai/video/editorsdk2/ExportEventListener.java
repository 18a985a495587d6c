// Stand-in for the video editor SDK's export callback (com.kwai.video.editorsdk2.ExportEventListener).
package com.kwai.video.editorsdk2;

import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

public interface ExportEventListener {
    void onFinished(ExportTask task, EditorSdk2.RenderRange[] renderRanges);

    void onProgress(ExportTask task, double progress);

    void onError(ExportTask task);

    void onCancelled(ExportTask task);
}
