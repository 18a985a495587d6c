/*
 * Combines the four values zipped for a QQ share, in the order title, description, share URL and
 * file, into one ShareInfo. The casts rely on the sources emitting exactly those types in that
 * order; a mismatch throws ClassCastException.
 */
package com.velbeno.ringtone.share.channel;

import io.reactivex.functions.Function4;

import com.velbeno.ringtone.share.content.ShareInfo;

import java.io.File;

final class ShareParamsFactory implements Function4 {
  static final Function4 INSTANCE = new ShareParamsFactory();

  private ShareParamsFactory() {
  }

  @Override
  public final Object apply(Object o, Object o2, Object o3, Object o4) {
    String title = (String) o;
    String text = (String) o2;
    String url = (String) o3;
    File file = (File) o4;
    ShareInfo shareInfo = new ShareInfo();
    shareInfo.title = title;
    shareInfo.text = text;
    shareInfo.url = url;
    shareInfo.file = file;
    return shareInfo;
  }
}
