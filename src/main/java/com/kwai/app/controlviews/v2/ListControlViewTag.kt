/*
 * Holds the prefix for the PerfTracer section names in ListControlView's adapter binding.
 */
package com.kwai.app.controlviews.v2

object ListControlViewTag {
    val tag = "ListControlView2"
}
