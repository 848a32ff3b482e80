package app.shared.core.event;

/**
 * Posted sticky once the app config is known, fetched or from the cache or defaults.
 */
public class EventMOrSConfigRefresh {
}
