package app.lib.main.event;

/**
 * The main screen switched tabs.
 */
public class TabChangedEvent {
}
