package com.obbevel.kdvideo.invite.model;

/**
 * The invite entry on the video tab: shown when enabled, as a Lottie icon that posts its action.
 */
public class HomePageInviteModel {
    public boolean enable;
    public String icon;
    public String action;
}
