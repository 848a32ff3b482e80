package app.main.core.event;

/**
 * The content SDK behind the video feed is ready.
 */
public class ServiceInitedEvent {
}
