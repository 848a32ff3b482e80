package app.main.core.event;

/**
 * The feed pauses its ads while something covers it.
 */
public class AdPauseEvent {
}
