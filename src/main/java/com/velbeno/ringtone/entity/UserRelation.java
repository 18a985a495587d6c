/*
 * Two flags relating one user to another: whether a fan and whether following.
 */
package com.velbeno.ringtone.entity;

import java.io.Serializable;

/**
 * des:用户与用户的关系
 */

public class UserRelation implements Serializable {

    private static final long serialVersionUID = 8287334826373916179L;

    public boolean isFan;
    public boolean isFollowing;
}
