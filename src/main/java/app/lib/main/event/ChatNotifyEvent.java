package app.lib.main.event;

/**
 * An in-app notice shown as a floating banner after delay seconds; type 0 coin, 1 red packet,
 * 2 and 3 notice. A tap goes to its action.
 */
public class ChatNotifyEvent {
    public int type;
    public String title;
    public String content;
    public int duration;
    public int delay;
    public String action;
    public String param0;
    public String param1;
}
