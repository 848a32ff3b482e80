package app.main.core.event;

/**
 * The ad SDKs are ready.
 */
public class AdInitedEvent {
}
