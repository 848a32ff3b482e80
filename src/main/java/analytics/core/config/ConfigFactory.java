package analytics.core.config;

import analytics.core.EventRecord;

/**
 * Builds the event record for a numbered event; the number is its name.
 */
public class ConfigFactory {
    public static EventRecord create(int index) {
        return new EventRecord.Builder().setName(String.valueOf(index)).build();
    }
}
