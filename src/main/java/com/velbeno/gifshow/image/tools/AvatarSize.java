package com.velbeno.gifshow.image.tools;

/** Pixel size requested when an avatar image is decoded (width and height). */
public enum AvatarSize {
  BIG(200);

  public final int size;

  AvatarSize(int size) {
    this.size = size;
  }
}
