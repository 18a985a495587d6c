/*
 * Empty serializable marker type that carries no data of its own.
 */
package com.velbeno.ringtone.entity;

import java.io.Serializable;

public class AdMobileFeed implements Serializable {
}
