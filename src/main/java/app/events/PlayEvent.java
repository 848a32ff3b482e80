package app.events;

/**
 * A video or a feed ad started playing: its source kind, ad info JSON, id and length in ms.
 */
public class PlayEvent {
    public final String scene;
    public final String kind;
    public final String json;
    public final String id;
    public final int duration;

    public PlayEvent(String scene, String kind, String json, String id, int duration) {
        this.scene = scene;
        this.kind = kind;
        this.json = json;
        this.id = id;
        this.duration = duration;
    }
}
