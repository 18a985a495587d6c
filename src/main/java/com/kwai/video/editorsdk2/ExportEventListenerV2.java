package com.kwai.video.editorsdk2;

/**
 * Adds a per-segment encoded callback to the base export listener.
 */
public interface ExportEventListenerV2 extends ExportEventListener {

  /**
   * called when a segment has been encoded
   * @param task current task
   * @param encodeSeg encoded segment
   */
  public void onSegmentEncoded(
      ExportTask task,
      EncodedSegmentInfo encodeSeg);
}
