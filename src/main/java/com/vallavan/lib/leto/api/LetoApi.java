/*
 * Annotation kept at runtime on types, carrying a names array that defaults to empty, so it can be
 * read by reflection.
 */
package com.vallavan.lib.leto.api;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Keep
public @interface LetoApi {
    String[] names() default {};
}
