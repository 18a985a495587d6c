/*
 * Source-only int constants for a group member's role, which lint checks through IntDef; zero
 * marks a role that is not known.
 */
package com.kwai.imsdk.internal.constants;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * provide some common roles here
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({GroupMemberRole.UNKNOWN_ROLE, GroupMemberRole.COMMON, GroupMemberRole.ADMIN, GroupMemberRole.MANAGER})
public @interface GroupMemberRole {

  int UNKNOWN_ROLE = 0;
  int COMMON = 1; //普通用户
  int ADMIN = 2; //群主
  int MANAGER = 3; //管理员


}
