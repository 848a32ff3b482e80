package app.lib.main.event;

/**
 * The live-streaming SDK is ready.
 */
public class TTLiveInitedEvent {
}
