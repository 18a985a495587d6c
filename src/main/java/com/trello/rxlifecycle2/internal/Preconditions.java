package com.trello.rxlifecycle2.internal;

/**
 * Static convenience methods that help a method or constructor check whether it was invoked
 * correctly.
 */
public final class Preconditions {

  /**
   * Ensures that an object reference passed as a parameter to the calling method is not null.
   * @param reference an object reference
   * @param errorMessage the exception message to use if the check fails
   * @return the non-null reference that was validated
   * @throws NullPointerException if {@code reference} is null
   */
  public static <T> T checkNotNull(T reference, String errorMessage) {
    // Returning the reference lets a caller check and assign in one expression; errorMessage is
    // used only when the check fails.
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
