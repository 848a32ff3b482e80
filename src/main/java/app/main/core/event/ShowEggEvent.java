package app.main.core.event;

/**
 * A hidden reward (egg) is due on the video feed.
 */
public class ShowEggEvent {
}
