/*
 * Basic serializable share content made of a caption, site URL, description and image URL, all
 * plain strings.
 */
package com.velbeno.ringtone.entity;

import java.io.Serializable;

public class WebShareModel implements Serializable {
    private static final long serialVersionUID = -6054326196341377595L;
    public String caption;
    public String siteUrl;
    public String desc;
    public String imgUrl;


}
