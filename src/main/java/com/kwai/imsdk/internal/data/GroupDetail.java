/*
 * Holder pairing a group's info with its member list; both fields are public and null until
 * assigned.
 */
package com.kwai.imsdk.internal.data;

import java.util.List;

public final class GroupDetail {

    public KwaiGroupInfo group;
    public List<KwaiGroupMember> members;

}
