/*
 * Serializable home tab description, with style starting at 1 unless set.
 */
package com.velbeno.ringtone.entity;

import java.io.Serializable;

public class HomeTab implements Serializable {
  public String name;
  public String url;
  public int type;
  public int style = 1;
}
