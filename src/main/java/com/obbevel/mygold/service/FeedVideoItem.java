package com.obbevel.mygold.service;

/**
 * A video of a chat message, as its JSON value carries it.
 */
public class FeedVideoItem {
    public String video;
    public String img;
}
