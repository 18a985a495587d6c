package com.trello.rxlifecycle2;

/**
 * A lifecycle error of this type ends a binding instead of failing it.
 */
public class OutsideLifecycleException extends IllegalStateException {

  /**
   * Being an IllegalStateException, it is also caught by any handler written for that type.
   */
  public OutsideLifecycleException(String detailMessage) {
    super(detailMessage);
  }
}
