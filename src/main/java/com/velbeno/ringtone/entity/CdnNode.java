package com.velbeno.ringtone.entity;

import java.io.Serializable;

/**
 * One copy of a file on a CDN: the CDN's name and the file's url there.
 */
public class CdnNode implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cdn;
    private String url;

    public String getCdn() {
        return cdn;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
