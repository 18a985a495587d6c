/*
 * Lets a list item decide its own equality for diff callbacks.
 */
package com.kwai.d.a.diff;

public interface ContentComparable {

  boolean contentEquals(Object obj);

}
