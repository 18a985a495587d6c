package com.kwai.app.common.utils;

/** Another name of {@link DimensionUtils}. */
public final class DisplayUtils extends DimensionUtils {
}
