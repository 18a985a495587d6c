/*
 * Unchecked exception whose only constructor sets the fixed message "sniff need login".
 */
package com.solmetix.ringtone.floatball.exception;

public class SniffNeedLoginException extends RuntimeException {

  public SniffNeedLoginException(){
    super("sniff need login");
  }

}
