package com.kwai.imsdk.internal.db;

/**
 * Place of a group (created or edited with the group's details).
 */
public class GroupLocation {
    public String address;
    public double latitude;
    public double longitude;
}
