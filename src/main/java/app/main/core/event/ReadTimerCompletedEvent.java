package app.main.core.event;

/**
 * A reading or watching timer ran out and paid its reward.
 */
public class ReadTimerCompletedEvent {
}
