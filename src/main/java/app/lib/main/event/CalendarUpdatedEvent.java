package app.lib.main.event;

/**
 * A calendar reminder was added.
 */
public class CalendarUpdatedEvent {
}
