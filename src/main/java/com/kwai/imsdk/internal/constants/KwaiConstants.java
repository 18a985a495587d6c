/*
 * Static helpers that test ints against fixed codes and build string keys; the message-type checks
 * and isRecoverableError all rest on the inclusive 100 to 199 range test.
 */
package com.kwai.imsdk.internal.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KwaiConstants {
  /**
   * Joins with an underscore, e.g. ("a", 3) gives "a_3"; a null source gives "null_3" by string
   * concatenation.
   */
  public static String joinWithIndex(String source,int index) {
    return source+"_"+index;
  }
  public static boolean isStatusTwo(int status) {
    return 2 == status;
  }
  public static boolean isStatusMinusOne(int status) {
    return -1 == status;
  }
  public static boolean isTypeOne(int type) {
    return type == 1;
  }
  public static boolean isStatusZero(int status) {
    return status == 0;
  }
  public static boolean isStatusFour(int status) {
    return status == 4;
  }
  public static boolean isStateOne(int state){
    return state==1;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface TypingStatus {
  }

  public static boolean isCodeHundred(int Code){
    return Code==100;
  }

  public static boolean isCodeHundredOne(int Code){
    return Code==101;
  }

  public static boolean isNormalState(int code){
    // Delegates to isCodeHundred, so only 100 counts as normal.
    return isCodeHundred(code);
  }

  public static boolean isCodeEleven(int Code){
    return Code==11;
  }
  // a code in the 1xx range other than 198
  public static boolean isRecoverableError(int code) {
    // E.g. 150 gives true, while 198 and 200 give false.
    return !isCodeOneNinetyEight(code) && isCodeInHundredRange(code);
  }
  public static boolean isCodeOneNinetyEight(int Code){
    return Code==198;
  }

  public static boolean isCodeInHundredRange(int code) {
    // Both ends are inclusive: 100 and 199 pass, while 99 and 200 fail.
    return code >= 100 && code <= 199;
  }

  /** Message types 100-199 are the SDK's own messages, never shown in a conversation. */
  public static boolean isInvisibleMsgType(int msgType) {
    return isCodeInHundredRange(msgType);
  }

  public static boolean isInternalMsgType(int msgType) {
    // Same test as isInvisibleMsgType, so the two agree for every value.
    return isCodeInHundredRange(msgType);
  }

  /** Key of a conversation in the caches, e.g. ("42", 0) gives "42_0". */
  public static String getSessionKey(String target, int targetType) {
    return joinWithIndex(target, targetType);
  }
}
