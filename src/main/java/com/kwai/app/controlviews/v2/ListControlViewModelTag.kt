/*
 * Holds a constant tag string named after the list view model.
 */
package com.kwai.app.controlviews.v2

object ListControlViewModelTag {
    val tag = "ListControlViewModel2"
}
