package com.velbeno.gifshow.push;

/**
 * The vendor push channels. mName keys the saved token and travels as the "provider" extra;
 * mType is the provider code sent to the push backend when a token is registered.
 */
public enum PushChannel {
  HUAWEI("huawei", 1),
  MEIZU("meizu", 2),
  OPPO("oppo", 3),
  VIVO("vivo", 4),
  XIAOMI("xiaomi", 5);

  public final String mName;
  public final int mType;

  PushChannel(String name, int type) {
    mName = name;
    mType = type;
  }

  /** The channel whose mName is {@code name}, or null when none is. */
  public static PushChannel parsePushChannel(String name) {
    for (PushChannel channel : values()) {
      if (channel.mName.equals(name)) {
        return channel;
      }
    }
    return null;
  }
}
