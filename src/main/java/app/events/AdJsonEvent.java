package app.events;

/**
 * Ad info JSON (or an ad id) of the feed ad now on screen.
 */
public class AdJsonEvent {
    public final String json;

    public AdJsonEvent(String json) {
        this.json = json;
    }
}
