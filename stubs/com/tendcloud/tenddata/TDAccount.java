// Stand-in for the TalkingData account types (not served).
package com.tendcloud.tenddata;

public final class TDAccount {
  private TDAccount() {}

  public enum AccountType {
    ANONYMOUS,
    REGISTERED
  }
}
