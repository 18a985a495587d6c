/*
 * Runtime-retained field marker; KSProjectExclusionStrategy makes Gson skip any field carrying it.
 */
package com.kwai.ksvideorendersdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface  DoNotExpose{
}
