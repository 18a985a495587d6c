/*
 * Holds a three-value enum that names the kinds of change to a group.
 */
package com.kwai.imsdk.group;

public final class GroupEvents {


    public static enum GroupChangeType {
        CREATE,
        DELETE,
        UPDATE,
    }
}
