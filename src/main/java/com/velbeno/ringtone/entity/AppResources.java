/*
 * Copies raw resource ids into constants on a nested holder class, so other code can reach them
 * through this package.
 */
package com.velbeno.ringtone.entity;

public final class AppResources {
  public static final class ResourceIds {
    public static final int idc = R.raw.idc;
    public static final int in_ca = R.raw.in_ca;
    public static final int out_ca = R.raw.out_ca;
    public static final int root_ca = R.raw.root_ca;
    public static final int gtm_analytics = R.raw.gtm_analytics;
    public static final int ssl_list = R.raw.ssl_list;
    public static final int ic_user = R.raw.ic_user;
  }
}
