/*
 * Declares a final class with no members of its own; all behaviour comes from its superclass.
 */
package com.velbeno;

import com.b.a.a.b;

public final class BaseImpl extends b {
}
