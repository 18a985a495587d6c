package com.velbeno.utility;

/** Logging through a replaceable printer; logcat until {@link #setPrinter} is called. */
public final class Log {
  public enum LEVEL {
    VERBOSE(android.util.Log.VERBOSE),
    DEBUG(android.util.Log.DEBUG),
    INFO(android.util.Log.INFO),
    WARN(android.util.Log.WARN),
    ERROR(android.util.Log.ERROR);

    public final int level;

    LEVEL(int level) {
      this.level = level;
    }
  }

  public interface Printer {
    void print(LEVEL level, String tag, String msg, Throwable tr);
  }

  private static Printer printer = (level, tag, msg, tr) -> {
    android.util.Log.println(level.level, tag, msg + (tr == null ? "" : "\n" + android.util.Log.getStackTraceString(tr)));
  };

  public static void setPrinter(Printer p) {
    printer = p;
  }

  private static void out(LEVEL level, String tag, String msg, Throwable tr) {
    if (printer != null) {
      printer.print(level, tag, String.valueOf(msg), tr);
    }
  }

  public static void d(String tag, String msg) {
    out(LEVEL.DEBUG, tag, msg, null);
  }

  public static void debug(String tag, String msg) {
    d(tag, msg);
  }

  public static void log(String tag, String msg) {
    d(tag, msg);
  }

  public static void print(String tag, String msg) {
    d(tag, msg);
  }

  public static void i(String tag, String msg) {
    out(LEVEL.INFO, tag, msg, null);
  }

  public static void info(String tag, String msg) {
    i(tag, msg);
  }

  public static void e(String tag, String msg) {
    out(LEVEL.ERROR, tag, msg, null);
  }

  public static void e(String tag, String msg, Throwable tr) {
    out(LEVEL.ERROR, tag, msg, tr);
  }
}
