/*
 * Empty marker interface; declares no methods for implementers to provide.
 */
package com.kwai.imsdk;

public interface ImDataMarker {



}
