package app.events;

/**
 * The video or feed ad with this id paused.
 */
public class PauseEvent {
    public final String id;

    public PauseEvent(String id) {
        this.id = id;
    }
}
