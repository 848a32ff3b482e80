/*
 * Static logging helpers for plain messages or messages with one or three attached values.
 */
package util.pool;

public final class LogHelper {

  public static void logMessage(String message) {

  }

  public static void logWithValue(String message, Object value) {

  }

  public static void logWithValues(String message, Object value1, Object value2, Object value3) {

  }

  public static void logEmpty() {
  }
}
