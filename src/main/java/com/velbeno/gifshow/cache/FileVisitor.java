/*
 * Callback taking an index, a count and a source object, returning a boolean.
 */
package com.velbeno.gifshow.cache;

public interface FileVisitor {
    boolean visit(int index, int count, Object source);
}
