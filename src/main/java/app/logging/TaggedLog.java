/*
 * Routes each call, one per Android log level, with or without a throwable, to the matching
 * android.util.Log method under the caller's tag with a fixed prefix added, and returns that
 * method's result unchanged.
 */
package app.logging;

import android.util.Log;

public class TaggedLog {
  /**
   * Added before every tag so this class's entries can be filtered together, for example tag "Net"
   * becomes "_V_Net".
   */
  private static final String PREFIX = "_V_";

  public static int warn(String tag, String message) {
    return Log.w(prefixedTag(tag), message);
  }

  public static int verbose(String tag, String message) {
    return Log.v(prefixedTag(tag), message);
  }

  /**
   * Plain string concatenation, so a null tag yields "_V_null" rather than throwing.
   */
  private static String prefixedTag(String tag) {
    return PREFIX + tag;
  }

  public static int error(String tag, String message) {
    return Log.e(prefixedTag(tag), message);
  }

  public static int debug(String tag, String message) {
    return Log.d(prefixedTag(tag), message);
  }

  public static int info(String tag, String message) {
    return Log.i(prefixedTag(tag), message);
  }

  /**
   * The throwable overloads pass the exception through, so Log appends its stack trace after the
   * message.
   */
  public static int warn(String tag, String message, Throwable throwable) {
    return Log.w(prefixedTag(tag), message, throwable);
  }

  public static int verbose(String tag, String message, Throwable throwable) {
    return Log.v(prefixedTag(tag), message, throwable);
  }

  public static int error(String tag, String message, Throwable throwable) {
    return Log.e(prefixedTag(tag), message, throwable);
  }

  public static int debug(String tag, String message, Throwable throwable) {
    return Log.d(prefixedTag(tag), message, throwable);
  }

  public static int info(String tag, String message, Throwable throwable) {
    return Log.i(prefixedTag(tag), message, throwable);
  }
}
