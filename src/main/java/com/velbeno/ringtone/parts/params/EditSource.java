package com.velbeno.ringtone.parts.params;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * CLASS retention: kept in class files but not visible to reflection at runtime.
 */
@Retention(RetentionPolicy.CLASS)
public @interface EditSource {

    int SOURCE_LOCAL = 0;
    int SOURCE_SNIFF = 1;
    int SOURCE_66ATLAS = 2;
}
