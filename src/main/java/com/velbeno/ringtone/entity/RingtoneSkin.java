/*
 * Holds a single skin value for a feed, as a string.
 */
package com.velbeno.ringtone.entity;

import java.io.Serializable;

public class RingtoneSkin implements Serializable {

    public String feedSkin;
}
