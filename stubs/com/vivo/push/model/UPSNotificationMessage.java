// Stand-in for the vivo push notification message (not served).
package com.vivo.push.model;

public class UPSNotificationMessage {
  private final String title;
  private final String skipContent;

  public UPSNotificationMessage(String title, String skipContent) {
    this.title = title;
    this.skipContent = skipContent;
  }

  public String getTitle() {
    return title;
  }

  public String getSkipContent() {
    return skipContent;
  }
}
