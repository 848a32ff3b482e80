package com.obbevel.mygold.permission;

/**
 * A runtime permission to ask for, with the note shown while the system asks.
 */
public class RequestPermissionModel {
    public String permissionName;
    public String permissionTipsTitle;
    public String permissionTipsDesc;
    public int imageResourceId;

    public RequestPermissionModel(String permissionName, String permissionTipsTitle, String permissionTipsDesc, int imageResourceId) {
        this.permissionName = permissionName;
        this.permissionTipsTitle = permissionTipsTitle;
        this.permissionTipsDesc = permissionTipsDesc;
        this.imageResourceId = imageResourceId;
    }
}
