// Stands in for the Azeroth logger's marker for exception type codes (0 unknown, 1 crash,
// 2 exception, 3 ANR, 4 native crash, 5 OOM).
package com.kwai.middleware.azeroth.logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ExceptionType {
}
