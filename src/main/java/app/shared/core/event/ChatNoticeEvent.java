package app.shared.core.event;

/**
 * A new chat message in a room, for the notice of the chat list.
 */
public class ChatNoticeEvent {
    public String type;
    public String icon;
    public String title;
    public String desc;
    public String action;
    public String roomType;
    public String roomId;
}
