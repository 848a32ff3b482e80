package com.obbevel.kdvideo.invite.model;

/**
 * The config's invite dialog entry; the app reads none of its fields yet.
 */
public class HomeInviteDialogModel {
}
