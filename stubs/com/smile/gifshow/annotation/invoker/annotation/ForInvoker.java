// Stands in for the invoker annotation an annotation processor used to find registration methods;
// here it only marks them.
package com.smile.gifshow.annotation.invoker.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ForInvoker {
  String methodId();
}
