package app.client.core.util;

public class TimeUtil {
    /**
     * Wall-clock time in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
