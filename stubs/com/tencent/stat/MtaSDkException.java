// Stand-in for the Tencent MTA start-up failure (not served).
package com.tencent.stat;

public class MtaSDkException extends Exception {
  public MtaSDkException(String message) {
    super(message);
  }
}
