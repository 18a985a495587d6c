/*
 * Holds one group member's record so it can be passed between Android components as a Parcelable
 * and stored with Java serialization. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR rebuilds instances through that constructor. Nullable
 * Long timestamps travel as a presence byte followed, only when present, by the long value.
 * Equality and hashing use groupId and userId together, so two records for the same user in the
 * same group match even if their other fields differ.
 */
package com.kwai.imsdk.internal.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.kwai.chat.sdk.utils.StringUtils;

import java.io.Serializable;
import java.util.Arrays;

public class KwaiGroupMember
  implements Parcelable, Serializable
{
  /**
   * Android calls this creator to rebuild members from a Parcel; createFromParcel goes through
   * parseMember to the protected Parcel constructor, and newArray gives an array of the requested
   * size with all slots null.
   */
  public static final Parcelable.Creator<KwaiGroupMember> CREATOR = new Parcelable.Creator()
  {
    public KwaiGroupMember createFromParcel(Parcel parcel)
    {
      return parseMember(parcel);
    }
    
    public KwaiGroupMember[] newArray(int size)
    {
      return newMemberArray(size);
    }
    
    public KwaiGroupMember parseMember(Parcel parcel)
    {
      return new KwaiGroupMember(parcel);
    }
    
    public KwaiGroupMember[] newMemberArray(int size)
    {
      return new KwaiGroupMember[size];
    }
  };
  /**
   * Fixed so that Java-serialized members stay readable; changing it makes existing serialized
   * data fail to load.
   */
  private static final long serialVersionUID = -3557349818440385995L;
  private boolean antiDisturbing = false;
  private int appId;
  private Long createTime;
  private String groupId;
  @NonNull
  private String id;
  private String invitedUserId;
  private Long joinTime;
  private String nickName;
  /**
   * Role starts at 1 for members built by the no-argument or three-argument constructor.
   */
  private int role = 1;
  private int status;
  private Long silenceDeadline;
  private Long updateTime;
  private String userId;
  
  public KwaiGroupMember() {}
  
  /**
   * The reads must follow the same sequence as writeToParcel, because a Parcel has no field names;
   * reading one field out of order shifts every later value.
   */
  protected KwaiGroupMember(Parcel parcel)
  {
    this.id = parcel.readString();
    this.groupId = parcel.readString();
    this.appId = parcel.readInt();
    this.userId = parcel.readString();
    this.nickName = parcel.readString();
    // each nullable Long is preceded by a presence byte
    if (parcel.readByte() == 0) {
      this.joinTime = null;
    } else {
      this.joinTime = Long.valueOf(parcel.readLong());
    }
    this.status = parcel.readInt();
    this.invitedUserId = parcel.readString();
    // A single byte holds the flag, and any nonzero value reads as true.
    this.antiDisturbing = (parcel.readByte() != 0);
    if (parcel.readByte() == 0) {
      this.createTime = null;
    } else {
      this.createTime = Long.valueOf(parcel.readLong());
    }
    if (parcel.readByte() == 0) {
      this.updateTime = null;
    } else {
      this.updateTime = Long.valueOf(parcel.readLong());
    }
    if (parcel.readByte() == 0) {
      this.silenceDeadline = null;
    } else {
      this.silenceDeadline = Long.valueOf(parcel.readLong());
    }
    this.role = parcel.readInt();
  }
  
  /**
   * Sets only appId and the two fields equals and hashCode use; every other field keeps its
   * default, so role is 1, antiDisturbing is false and the Long fields are null.
   */
  public KwaiGroupMember(String groupId, int appId, String userId)
  {
    this.groupId = groupId;
    this.appId = appId;
    this.userId = userId;
  }
  
  public KwaiGroupMember(@NonNull String id, String groupId, int appId, String userId, String nickName, Long joinTime, int status, String invitedUserId, boolean antiDisturbing, Long createTime, Long updateTime, Long silenceDeadline, int role)
  {
    this.id = id;
    this.groupId = groupId;
    this.appId = appId;
    this.userId = userId;
    this.nickName = nickName;
    this.joinTime = joinTime;
    this.status = status;
    this.invitedUserId = invitedUserId;
    this.antiDisturbing = antiDisturbing;
    this.createTime = createTime;
    this.updateTime = updateTime;
    this.silenceDeadline = silenceDeadline;
    this.role = role;
  }
  
  public String getGroupId()
  {
    return this.groupId;
  }
  
  public void setGroupId(String groupId)
  {
    this.groupId = groupId;
  }
  
  public String getUserId()
  {
    return this.userId;
  }
  
  public void setUserId(String userId)
  {
    this.userId = userId;
  }
  
  public String getNickName()
  {
    return this.nickName;
  }
  
  public void setNickName(String nickName)
  {
    this.nickName = nickName;
  }
  
  public Long getJoinTime()
  {
    return this.joinTime;
  }
  
  public void setJoinTime(Long joinTime)
  {
    this.joinTime = joinTime;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
  
  public String getInvitedUserId()
  {
    return this.invitedUserId;
  }
  
  public void setInvitedUserId(String invitedUserId)
  {
    this.invitedUserId = invitedUserId;
  }
  
  public boolean getAntiDisturbing()
  {
    return this.antiDisturbing;
  }
  
  public void setAntiDisturbing(boolean antiDisturbing)
  {
    this.antiDisturbing = antiDisturbing;
  }
  
  public Long getCreateTime()
  {
    return this.createTime;
  }
  
  public void setCreateTime(Long createTime)
  {
    this.createTime = createTime;
  }
  
  public Long getUpdateTime()
  {
    return this.updateTime;
  }
  
  public void setUpdateTime(Long updateTime)
  {
    this.updateTime = updateTime;
  }
  
  public int getRole()
  {
    return this.role;
  }
  
  public void setRole(int role)
  {
    this.role = role;
  }
  
  public int getAppId()
  {
    return this.appId;
  }
  
  public void setAppId(int appId)
  {
    this.appId = appId;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public Long getSilenceDeadline()
  {
    return this.silenceDeadline;
  }
  
  public void setSilenceDeadline(Long silenceDeadline)
  {
    this.silenceDeadline = silenceDeadline;
  }
  
  /**
   * Returns 0 because no field written to the parcel is a file descriptor.
   */
  public int describeContents()
  {
    return 0;
  }
  
  /**
   * Any field added here needs a matching read at the same position in the Parcel constructor.
   */
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.id);
    parcel.writeString(this.groupId);
    parcel.writeInt(this.appId);
    parcel.writeString(this.userId);
    parcel.writeString(this.nickName);
    // A null Long is written as a single 0 byte with no long after it; a joinTime of 1000 is
    // written as byte 1 followed by long 1000.
    if (this.joinTime == null)
    {
      parcel.writeByte((byte)0);
    }
    else
    {
      parcel.writeByte((byte)1);
      parcel.writeLong(this.joinTime.longValue());
    }
    parcel.writeInt(this.status);
    parcel.writeString(this.invitedUserId);
    // Written as 1 for true and 0 for false, matching the nonzero test when read back.
    parcel.writeByte((byte)(this.antiDisturbing ? 1 : 0));
    if (this.createTime == null)
    {
      parcel.writeByte((byte)0);
    }
    else
    {
      parcel.writeByte((byte)1);
      parcel.writeLong(this.createTime.longValue());
    }
    if (this.updateTime == null)
    {
      parcel.writeByte((byte)0);
    }
    else
    {
      parcel.writeByte((byte)1);
      parcel.writeLong(this.updateTime.longValue());
    }
    if (this.silenceDeadline == null)
    {
      parcel.writeByte((byte)0);
    }
    else
    {
      parcel.writeByte((byte)1);
      parcel.writeLong(this.silenceDeadline.longValue());
    }
    parcel.writeInt(this.role);
  }
  
  /**
   * For another member, returns true only when this object's groupId and userId are both non-null
   * and equal to the other's; if either is null here, the result is false.
   */
  public boolean equals(Object o)
  {
    boolean isMember = o instanceof KwaiGroupMember;
    if (isMember) {
      return (this.groupId != null) && (this.groupId.equals(((KwaiGroupMember)o).groupId)) && (this.userId != null) && (this.userId.equals(((KwaiGroupMember)o).userId));
    }
    // Other types fall back to Object's identity comparison.
    return super.equals(o);
  }
  
  /**
   * When both keys are non-empty, the hash comes from the pair, so equal pairs hash alike; if
   * either is null or empty, the identity hash is used instead.
   */
  public int hashCode()
  {
    if ((!StringUtils.isEmpty((CharSequence) this.groupId)) && (!StringUtils.isEmpty((CharSequence) this.userId))) {
      return Arrays.hashCode(new String[] { this.groupId, this.userId });
    }
    return super.hashCode();
  }
}
