package com.solmetix.security.accessibilitysuper.ui.view.scanresult;

/** A line of the repair screen's scan result: a permission found to need fixing. */
public interface ScanResultItem {
}
