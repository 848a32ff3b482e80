package com.obbevel.mygold.chat;

/**
 * A new message in a chat room, for the chat list and its notice.
 */
public class ChatMessage {
    public String icon;
    public String title;
    public String desc;
    public String roomType;
    public String roomId;
    public String microtime;
}
