package com.kwai.imsdk.internal.util;

import java.math.RoundingMode;

/**
 * Static methods for rounding a {@code int}.
 */
public class IntRounding {

  static void checkUnnecessaryRounding(boolean condition) {
    if (!condition) {
      throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
    }
  }

  /**
   * Returns the rounded result of dividing {@code dividend} by {@code divisor}.
   *
   * @param dividend the value to divide
   * @param divisor the value by which to divide
   * @param mode the mode determining how to round; {@link RoundingMode#CEILING} if {@code null}
   * @return {@code dividend / divisor}, rounded according to {@code mode}
   * @throws ArithmeticException if {@code divisor == 0}
   * @throws ArithmeticException if {@code mode == UNNECESSARY} and {@code dividend/divisor} is not
   * an integer
   */
  public static int divideRounded(int dividend, int divisor, RoundingMode mode) {

    if (mode == null) {
      mode = RoundingMode.CEILING;
    }

    if (divisor == 0) {
      throw new ArithmeticException("/ by zero");
    }

    // Java division truncates toward zero, so -7 / 2 gives div -3 and rem -1.
    int div = dividend / divisor;
    int rem = dividend - divisor * div;

    if (rem == 0) {
      return div;
    }

    // signum is 1 when dividend and divisor share a sign and -1 otherwise. The arithmetic shift
    // spreads the XOR's sign bit into 0 or -1, and OR with 1 turns that into 1 or -1.
    int signum = 1 | ((dividend ^ divisor) >> (Integer.SIZE - 1));

    boolean increment;

    switch (mode) {
      case UNNECESSARY:
        // rem is never zero at this point, so UNNECESSARY always throws.
        checkUnnecessaryRounding(rem == 0);
        increment = false;
        break;
      case DOWN:
        increment = false;
        break;
      case UP:
        increment = true;
        break;
      case CEILING:
        increment = signum > 0;
        break;
      case FLOOR:
        increment = signum < 0;
        break;
      case HALF_EVEN:
      case HALF_DOWN:
      case HALF_UP:
        int absRem = Math.abs(rem);
        // This compares |rem| with |divisor| - |rem| instead of halving the divisor. For 7 / 2 it
        // gives 1 - 1 = 0, an exact tie.
        int cmpRemToHalfDivisor = absRem - (Math.abs(divisor) - absRem);
        if (cmpRemToHalfDivisor == 0) { // exactly half the divisor
          increment =
              (mode == RoundingMode.HALF_UP || ((mode == RoundingMode.HALF_EVEN) & ((div & 1) != 0)));
        } else {
          increment = cmpRemToHalfDivisor > 0; // closer to the higher value
        }
        break;
      default:
        throw new AssertionError();
    }
    // Adding signum moves the result away from zero.
    return increment ? div + signum : div;
  }
}
