/*
 * Writes Android log lines under one fixed tag, gating each call on a single static level that
 * setLevel changes. Each method compares that level with its own threshold and, when it passes,
 * puts the caller's tag in a bracketed prefix before handing the text to android.util.Log.
 * Short-named and alternate methods only forward to these. A separate player level is derived
 * lazily from the main level the first time it is read.
 */
package com.v2.clsdk.common;

import android.util.Log;

public class Logger {
  public static final int LEVEL_ALL = 255;
  public static final int LEVEL_ERROR = 6;
  public static final int LEVEL_WARN = 5;
  public static final int LEVEL_INFO = 4;
  public static final int LEVEL_DEBUG = 3;
  public static final int LEVEL_VERBOSE = 2;
  public static final int LEVEL_NONE = 0;
  private static final String TAG = "ClSDK";
  /**
   * Starts at LEVEL_NONE (0), so nothing is logged until setLevel is called. A method logs when
   * level is at least its threshold, so level 4 emits verbose, debug and info output but not warn
   * or error, while LEVEL_ALL (255) passes every threshold.
   */
  private static int level;
  /**
   * -1 means not yet derived; getPlayerLogLevel fills it in once and keeps it.
   */
  private static int playerLevel = -1;

  private Logger() {}

  public static void debug(String tag, String message) {
    if (level >= LEVEL_DEBUG) {
      Log.d(TAG, format(tag, message));
    }
  }

  public static void debug(String tag, String message, Throwable t) {
    if (level >= LEVEL_DEBUG) {
      Log.d(TAG, format(tag, message), t);
    }
  }

  public static void error(String tag, String message) {
    if (level >= LEVEL_ERROR) {
      Log.e(TAG, format(tag, message));
    }
  }

  public static void error(String tag, String message, Throwable t) {
    if (level >= LEVEL_ERROR) {
      Log.e(TAG, format(tag, message), t);
    }
  }

  public static int getLevel() {
    return level;
  }

  /**
   * Reads the frame at index 4 of the current thread's stack trace and formats it as ", method  at
   * (ClassName.java:line)" with a fully qualified class name; with fewer than five frames it logs
   * an error and returns an empty string.
   */
  private static String getCallerInfo() {
    String[] caller = new String[] {"", ""};
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    if (stack.length < 5) {
      error("MyLogger", "Stack is too shallow!!!");
      return "";
    } else {
      caller[0] = ", " + stack[4].getMethodName() + " ";
      caller[1] =
          " at (" + stack[4].getClassName() + ".java:" + stack[4].getLineNumber() + ")";
      return caller[0] + caller[1];
    }
  }

  public static int getPlayerLogLevel() {
    // Derived only on first read: 255 gives 2, 128 gives 1, anything else gives 0. Later setLevel
    // calls do not change the result unless setPlayerLogLevel(-1) resets it first.
    if (playerLevel == -1) {
      int logLevel = getLevel();
      if (logLevel == Logger.LEVEL_ALL) {
        setPlayerLogLevel(2);
        Logger.debug("ClSDK", "Set player log level to 2.");
      } else if (logLevel == 128) {
        setPlayerLogLevel(1);
      } else {
        setPlayerLogLevel(0);
        Logger.debug("ClSDK", "Set player log level to 0.");
      }
    }

    return playerLevel;
  }

  public static void info(String tag, String message) {
    if (level >= LEVEL_INFO) {
      Log.i(TAG, format(tag, message));
    }
  }

  public static void info(String tag, String message, Throwable t) {
    if (level >= LEVEL_INFO) {
      Log.i(TAG, format(tag, message), t);
    }
  }

  /**
   * The logged text is "[tag]" plus the exception's message, a space and the extra message; a null
   * exception message shows as "null", and a null exception throws only when the level check
   * passes.
   */
  public static void warn(String tag, Exception exception, String message) {
    if (level >= LEVEL_WARN) {
      Log.w(TAG, formatWithExtra(tag, exception.getMessage(), message));
    }
  }

  public static void warn(String tag, OutOfMemoryError error, String message) {
    if (level >= LEVEL_WARN) {
      Log.w(TAG, formatWithExtra(tag, error.getMessage(), message));
    }
  }

  /**
   * Any level above zero counts as enabled, even one too low for every threshold, such as 1.
   */
  public static boolean isEnabled() {
    return level > LEVEL_NONE;
  }

  public static void setLevel(int level) {
    Logger.level = level;
    // Written with Log.v regardless of the current level.
    Log.v(TAG, String.format("Set log level to %s", level));
  }

  public static void setPlayerLogLevel(int level) {
    playerLevel = level;
  }

  public static void verbose(String tag, String message) {
    if (level >= LEVEL_VERBOSE) {
      Log.v(TAG, format(tag, message));
    }
  }

  public static void verbose(String tag, String message, Throwable t) {
    if (level >= LEVEL_VERBOSE) {
      Log.v(TAG, format(tag, message), t);
    }
  }

  // Logs only when the level is set to the special value 10087
  public static void debugTagged(String tag, String message) {
    // 10087 also exceeds every threshold, so at that level all other methods log as well.
    if (level == 10087) {
      Log.d(TAG, format(tag, message));
    }
  }

  public static void warn(String tag, String message) {
    if (level >= LEVEL_WARN) {
      Log.w(TAG, format(tag, message));
    }
  }

  public static void warn(String tag, String message, Throwable t) {
    if (level >= LEVEL_WARN) {
      Log.w(TAG, format(tag, message), t);
    }
  }

  /**
   * Unlike the tagged overloads, the single-argument forms log the message as is, with no
   * bracketed prefix.
   */
  public static void debug(String message) {
    if (level >= LEVEL_DEBUG) {
      Log.d(TAG, message);
    }
  }

  public static void d(String message) {
    debug(message);
  }

  public static void d(String tag, String message) {
    debug(tag, message);
  }

  public static void log(String message) {
    debug(message);
  }

  public static void log(String tag, String message) {
    debug(tag, message);
  }

  public static void verbose(String message) {
    if (level >= LEVEL_VERBOSE) {
      Log.v(TAG, message);
    }
  }

  public static void info(String message) {
    if (level >= LEVEL_INFO) {
      Log.i(TAG, message);
    }
  }

  public static void i(String tag, String message) {
    info(tag, message);
  }

  public static void logInfo(String tag, String message) {
    info(tag, message);
  }

  public static void warn(String message) {
    if (level >= LEVEL_WARN) {
      Log.w(TAG, message);
    }
  }

  public static void w(String tag, String message) {
    warn(tag, message);
  }

  public static void error(String message) {
    if (level >= LEVEL_ERROR) {
      Log.e(TAG, message);
    }
  }

  public static void error(String message, Throwable t) {
    if (level >= LEVEL_ERROR) {
      Log.e(TAG, message, t);
    }
  }

  /**
   * Only reorders arguments to match error(tag, message, throwable).
   */
  public static void error(String tag, Throwable t, String message) {
    error(tag, message, t);
  }

  public static void e(String message) {
    error(message);
  }

  public static void e(String tag, String message) {
    error(tag, message);
  }

  public static void logError(String tag, String message) {
    error(tag, message);
  }

  public static void logError(String tag, Throwable t, String message) {
    error(tag, message, t);
  }

  /**
   * Produces "[tag]message" with no space between the parts; StringBuilder writes a null tag or
   * message as "null".
   */
  private static String format(String tag, String message) {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    builder.append(tag);
    builder.append("]");
    builder.append(message);
    return builder.toString();
  }

  private static String formatWithExtra(String tag, String message, String extra) {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    builder.append(tag);
    builder.append("]");
    builder.append(message);
    builder.append(" ");
    builder.append(extra);
    return builder.toString();
  }
}
