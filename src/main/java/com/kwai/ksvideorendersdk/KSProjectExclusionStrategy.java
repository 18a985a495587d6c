/*
 * Gson exclusion strategy that keeps every class but skips each field annotated with DoNotExpose.
 */
package com.kwai.ksvideorendersdk;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class KSProjectExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        return fieldAttributes.getAnnotation(DoNotExpose.class) != null;
    }
}
